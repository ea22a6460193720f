/*
 * Builds the order types the popup offers for a market, an after-hours flag and an option type,
 * with each type switched on or off by the feature strategy. updateFilter rebuilds the inherited
 * mData whenever the combined key of those three inputs changes. resolveOrderType then picks a
 * preferred code if the rebuilt list has it, or falls back to the first entry. The market branches
 * are chained with else-if, so at most one of them runs.
 */
package com.fentalor.stock.module.trade.views;

import android.content.Context;
import android.text.TextUtils;

import com.fentalor.stock.utils.MarketTypeChecker;
import com.yx.basic.common.SingleManager;

import app.feature2.TradePermissions;
import app.feature2.TradeFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderTypeSelector extends OrderTypePopup {
    /**
     * Key built by concatenating the three inputs as strings. For example, "hk", true and null
     * give "hktruenull".
     */
    private String currentFilter;

    public OrderTypeSelector(Context context) {
        super(context);
    }

    private boolean isFilterChanged(String market, boolean afterHour, String optionType) {
        // Market matching here is case-sensitive, so "hk" and "HK" yield different keys even
        // though both build the same list.
        String filter = market + afterHour + optionType;
        return !TextUtils.equals(currentFilter, filter);
    }

    private static List<OrderType> buildOrderTypes(String market, boolean afterHour, String optionType) {
        List<OrderType> types = new ArrayList<>();
        TradePermissions features = SingleManager.getFeatureStrategy();
        // The isTarget flag only affects the us branch.
        boolean isTarget = Objects.equals(optionType, "33") || Objects.equals(optionType, "43");
        if ("hk".equalsIgnoreCase(market)) {//hkStock
            // In the after-hours case LMT is added without checking any feature switch, so this
            // path always yields exactly one type.
            if (afterHour) {//暗盘 只能选标准限价方式
                types.add(OrderType.ofCode("LMT"));
            } else {
                if (features.isEnabled(TradeFeature.ORDER_LIMIT_HK)) {
                    types.add(OrderType.ofCode("ELMT"));
                }
                if (features.isEnabled(TradeFeature.ORDER_BIDDING_LIMIT_HK)) {
                    types.add(OrderType.ofCode("AL"));
                }
                if (features.isEnabled(TradeFeature.ORDER_NORMAL_LIMIT_HK)) {
                    types.add(OrderType.ofCode("LMT"));
                }
                if (features.isEnabled(TradeFeature.ORDER_SPECIAL_LIMIT_HK)) {
                    types.add(OrderType.ofCode("SP"));
                }
            }
        } else if ("us".equalsIgnoreCase(market)) {//usStock
            if (features.isEnabled(TradeFeature.ORDER_LIMIT_US)) {
                types.add(OrderType.ofCode("LMT"));
            }
            // Option types "33" and "43" get no market order
            if (features.isEnabled(TradeFeature.ORDER_MARKET_US) && !isTarget) {
                types.add(OrderType.ofCode("MKT"));
            }
        } else if ("usoption".equalsIgnoreCase(market)) {//美股期权
            if (features.isEnabled(TradeFeature.OPTION_ORDER_LIMIT)) {
                types.add(OrderType.ofCode("LMT"));
            }
            if (features.isEnabled(TradeFeature.OPTION_ORDER_MARKET)) {
                types.add(OrderType.ofCode("MKT"));
            }
        } else if (MarketTypeChecker.instance.isAShareMarket(market)) {//cnStock
            if (features.isEnabled(TradeFeature.ORDER_LIMIT_CN)) {
                types.add(OrderType.ofCode("LMT"));
            }
        } else if ("cryptoosl".equalsIgnoreCase(market)) {
            if (features.isEnabled(TradeFeature.ORDER_LIMIT_CRYPTOS_OSL)) {
                types.add(OrderType.ofCode("LMT"));
            }
            if (features.isEnabled(TradeFeature.ORDER_MARKET_CRYPTOS_OSL)) {
                types.add(OrderType.ofCode("MKT"));
            }
        }
        return types;
    }

    /**
     * The list is scanned in order. With mData [ELMT, LMT] and a preferred code "AL", the method
     * returns "ELMT". It expects mData to be non-empty, because get(0) throws
     * IndexOutOfBoundsException on an empty list.
     */
    public String resolveOrderType(String defaultByFeature) {
        for (OrderType type : mData) {
            if (Objects.equals(type.getCode(), defaultByFeature)) {
                return defaultByFeature;
            }
        }
        return mData.get(0).getCode();
    }

    public boolean updateFilter(String market, boolean afterHour, String optionType) {
        if (!isFilterChanged(market, afterHour, optionType)) {
            return false;
        } else {
            // The key is recomputed and stored before the rebuild, so the next call with the same
            // inputs returns false.
            currentFilter = market + afterHour + optionType;
            this.mData.clear();
            this.mData.addAll(buildOrderTypes(market, afterHour, optionType));
            return true;
        }
    }
}
