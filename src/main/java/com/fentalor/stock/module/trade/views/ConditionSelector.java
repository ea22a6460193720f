/*
 * Builds the list of trigger conditions that the popup offers for a market and gives each
 * condition code its display label. setMarket rebuilds the inherited mData only when the market
 * differs from the last one it was given, and returns whether it did. buildConditions chooses the
 * codes and their display order for each market, and the feature strategy gates code "5" for hk
 * and us. ConditionItem.of resolves each label from a string resource when the item is created.
 */
package com.fentalor.stock.module.trade.views;

import android.content.Context;
import android.text.TextUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.MarketTypeChecker;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.SingleManager;

import app.feature2.TradePermissions;
import app.feature2.TradeFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConditionSelector extends OrderTypePopup {

    /**
     * Market used for the last rebuild. It starts as null, so a first setMarket(null) counts as
     * unchanged and leaves mData as it is.
     */
    private String currentMarket;

    public ConditionSelector(Context context) {
        super(context);
    }

    private boolean isMarketChanged(String market) {
        return !TextUtils.equals(currentMarket, market);
    }

    /**
     * The adds run in display order. A market that matches none of the checks gets an empty list.
     */
    private static List<ConditionItem> buildConditions(String market) {
        List<ConditionItem> items = new ArrayList<>();
        if ("hk".equalsIgnoreCase(market)) {
            items.add(ConditionItem.of("2"));
            items.add(ConditionItem.of("1"));
            items.add(ConditionItem.of("6"));
            items.add(ConditionItem.of("0"));
            items.add(ConditionItem.of("12"));
            // The feature strategy is read again on every rebuild, so the list follows the
            // permissions in force at that moment.
            TradePermissions features = SingleManager.getFeatureStrategy();
            if (features.isEnabled(TradeFeature.ORDER_MARKET_HK)) {
                items.add(ConditionItem.of("5"));
            }
            items.add(ConditionItem.of("3"));
            items.add(ConditionItem.of("4"));
        }
        if ("us".equalsIgnoreCase(market)) {//美股
            items.add(ConditionItem.of("1"));
            items.add(ConditionItem.of("6"));
            items.add(ConditionItem.of("0"));
            items.add(ConditionItem.of("12"));
            TradePermissions features = SingleManager.getFeatureStrategy();
            if (features.isEnabled(TradeFeature.ORDER_MARKET_US)) {
                items.add(ConditionItem.of("5"));
            }
            items.add(ConditionItem.of("3"));
        }
        if (MarketTypeChecker.instance.isAShareMarket(market)) {//中国A股
            items.add(ConditionItem.of("2"));
            items.add(ConditionItem.of("1"));
            items.add(ConditionItem.of("6"));
            items.add(ConditionItem.of("0"));
            items.add(ConditionItem.of("12"));
            items.add(ConditionItem.of("3"));
            items.add(ConditionItem.of("4"));
        }
        return items;
    }

    /**
     * Every branch returns code "12", unknown markets included, so the result does not depend on
     * the market. Each call also builds a new item.
     */
    public static ConditionItem defaultCondition(String market) {
        if ("hk".equalsIgnoreCase(market)) {//hkStock
            return ConditionItem.of("12");
        }
        if ("us".equalsIgnoreCase(market)) {//usStock
            return ConditionItem.of("12");
        }
        if (MarketTypeChecker.instance.isAShareMarket(market)) {//cnStock
            return ConditionItem.of("12");
        }
        return ConditionItem.of("12");
    }

    /**
     * The comparison is case-sensitive while buildConditions is not. So setMarket("hk") followed
     * by setMarket("HK") rebuilds the same list and returns true. mData is cleared and refilled in
     * place rather than replaced.
     */
    public boolean setMarket(String market) {
        if (!isMarketChanged(market)) {
            return false;
        }
        currentMarket = market;
        this.mData.clear();
        this.mData.addAll(buildConditions(market));
        return true;
    }

    public static class ConditionItem extends OrderType {
        public ConditionItem(String code, String name) {
            super(code, name);
        }

        /**
         * Of all the condition codes, only "6" reports itself as a limit order.
         */
        @Override
        public boolean isLimitOrder() {
            return Objects.equals(code, "6");
        }

        public static ConditionItem of(String code) {
            // The label defaults to trigger_price, which code "12" and any unrecognised code keep.
            int trigger = R.string.trigger_price;
            switch (code) {
                case "0":
                    trigger = R.string.latest_price;
                    break;
                case "1":
                    trigger = R.string.stall_condition_buy;
                    break;
                case "2":
                    trigger = R.string.stock_detail_buy_five;
                    break;
                case "3":
                    trigger = R.string.stall_condition_sell;
                    break;
                case "4":
                    trigger = R.string.stock_detail_sell_five;
                    break;
                case "5":
                    trigger = R.string.market_price;
                    break;
                case "6":
                    trigger = R.string.custom_price;
                    break;
                case "12":
                default:
                    break;
            }
            return new ConditionItem(code, ResUtils.getAppString(trigger));
        }
    }
}
