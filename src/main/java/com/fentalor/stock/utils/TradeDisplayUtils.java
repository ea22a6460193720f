/*
 * Maps market names, status codes and numeric type codes from trade screens to localized strings,
 * colors, drawables and other codes, looking text up in app resources at each call. Most methods
 * are independent switch or if chains with a fallback value, so unknown input yields a default
 * instead of an error. The only shared state is two static fields: setTabFragment first records a
 * market number through setMarketType and then a TabSelection, and both are held process-wide.
 */
package com.fentalor.stock.utils;

import android.text.TextUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.hold.model.AccountTypes;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import currency.CurrencyNameUtils;

public class TradeDisplayUtils {
    /**
     * Pairs a market string with a tab index; setTabFragment fills tabType with 0, 1 or 2
     * according to the fragment tag.
     */
    public static class TabSelection {
        public String market;
        public int tabType;

        public TabSelection(String market, int tabType) {
            this.market = market;
            this.tabType = tabType;
        }
    }

    /**
     * Last market number written by setMarketType; -1 marks an empty or unrecognized market and is
     * also the starting value.
     */
    private static int marketType=-1;
    public static String getMarketName(String market){

        return CurrencyNameUtils.getCurrencyName(market);
    }

    /**
     * The icon of the market's account. hk, us and usoption are checked before the A-share and
     * crypto checks. Anything unmatched falls back to the HK account's icon.
     */
    public static int getHoldModelType(String market){
        if ("hk".equalsIgnoreCase(market)){
            return AccountTypes.getHk().getIcon();
        }else if ("us".equalsIgnoreCase(market)){
            return AccountTypes.getUs().getIcon();
        }else if ("usoption".equalsIgnoreCase(market)){
            return AccountTypes.getUsOption().getIcon();
        }
        else if (MarketTypeChecker.instance.isAShareMarket(market)){
            return AccountTypes.getHs().getIcon();
        }
        else if (MarketTypeChecker.instance.isCryptoMarket(market)){
            return AccountTypes.getCrypto().getIcon();
        }else{
            return AccountTypes.getHk().getIcon();
        }
    }


    /**
     * Returns 0 for hk and 5 for both us and usoption, so
     * getMarketFromCode(getMarketCode("usoption")) comes back as "us", not "usoption". Null or any
     * other market yields -1, because "hk".equalsIgnoreCase(null) is false.
     */
    public static int getMarketCode(String market){

        if ("hk".equalsIgnoreCase(market)){
            return 0;
        }else if ("us".equalsIgnoreCase(market)||"usoption".equalsIgnoreCase(market)){
            return 5;
        }
        return -1;
    }


    public static String getOrderStatusText(String status) {
        // A switch on a null String throws NullPointerException, so null is turned into "", which
        // then takes the default branch.
        status = status != null ? status : "";
        switch (status) {
            case "0": // 全部成交
                return ResUtils.getAppString(R.string.traded_all);
            case "2": // 已报
                return ResUtils.getAppString(R.string.waiting_traded);
            case "3": // 部分成交
                return ResUtils.getAppString(R.string.part_traded);
            case "6": // 已撤单
                return ResUtils.getAppString(R.string.had_removed);
            case "7": // 部分成交已撤
                return ResUtils.getAppString(R.string.part_removed);
            case "8": // 已废弃
                return ResUtils.getAppString(R.string.traded_scrap);
            case "-1": // 下单失败
                return ResUtils.getAppString(R.string.place_order_fail);
            // Codes without a case, such as "1" or "5", show the generic all label rather than a
            // status.
            default:
                return ResUtils.getAppString(R.string.all);
        }
    }

    /**
     * Only 0 to 5 and 7 have labels; 6 and any other value give an empty string, so callers may
     * render a blank period.
     */
    public static String getPeriodText(int historyTradeNearly) {
        switch (historyTradeNearly){
            case 0:
                return BaseApplication.getInstance().getString(R.string.today);
            case 1:
                return BaseApplication.getInstance().getString(R.string.nearly_one_week);
            case 2:
                return BaseApplication.getInstance().getString(R.string.nearly_one_month);
            case 3:
                return BaseApplication.getInstance().getString(R.string.nearly_three_months);
            case 4:
                return BaseApplication.getInstance().getString(R.string.nearly_one_year);
            case 5:
                return BaseApplication.getInstance().getString(R.string.in_this_year);
            case 7:
                return BaseApplication.getInstance().getString(R.string.all);
            default:
                return "";
        }
    }

    public static String getLanguageText(int language) {
        switch (language) {
            case 1:
                return ResUtils.getAppString(R.string.simplified_chinese);
            case 2:
                return ResUtils.getAppString(R.string.traditional_chinese);
            case 3:
                return ResUtils.getAppString(R.string.english);
            // Unknown language numbers fall back to simplified Chinese, the same text as case 1.
            default:
                return ResUtils.getAppString(R.string.simplified_chinese);
        }
    }

    /**
     * Uses its own numbering (hk 0, us 1, hs 2, usoption 3), which differs from getMarketCode,
     * where us is 5. Input is lowercased first, so "HK" gives 0; empty, null or unlisted markets
     * such as crypto ones reset it to -1.
     */
    public static void setMarketType(String market) {
        if (TextUtils.isEmpty(market)) {
            marketType = -1;
            return;
        }
        String lowerCase = market.toLowerCase();
        switch (lowerCase) {
            case "hk":
                marketType = 0;
                break;
            case "us":
                marketType = 1;
                break;
            case "usoption":
                marketType =  3;
                break;
            case "hs":
                marketType =  2;
                break;
            default:
                marketType =  -1;
        }
    }

    /**
     * Latest tab choice recorded by setTabFragment; null until a known tag is passed.
     */
    private static TabSelection tabSelection;
    public static void setTabFragment(String market, String tabFragment) {
        // marketType is updated on every call, but tabSelection is replaced only for the three
        // known tags, so any other tag keeps the previous selection while the market number still
        // changes.
        setMarketType(market);
        if (TextUtils.equals("frag_hold", tabFragment)) {
            tabSelection = new TabSelection(market, 0);
        } else if (TextUtils.equals("frag_today", tabFragment)) {
            tabSelection = new TabSelection(market, 1);
        } else if (TextUtils.equals("frag_conditional", tabFragment)) {
            tabSelection = new TabSelection(market, 2);
        }
    }

    /**
     * Inverse of getMarketCode for its two non-negative results; null is checked first because the
     * later == comparisons unbox the Integer.
     */
    public static String getMarketFromCode(Integer marketCode) {
        if (marketCode == null) {
            return "";
        } else if (marketCode == 0) {
            return "hk";
        } else if (marketCode == 5) {
            return "us";
        } else {
            return "";
        }
    }

    public static String getCurrencyCode(String market) {
        // market must be non-null, as toLowerCase runs before any check. Matching is
        // case-insensitive; an empty string or any unlisted market, e.g. "sg", returns "rmb".
        switch (market.toLowerCase()) {
            case "hk":
                return "hkd";
            case "us":
                return "usd";
            case "usoption":
                return "usd";
            case "hs":
                return "rmb";
            case "cryptoosl":
                return "usd";
            default:
                return "rmb";
        }
    }

    /**
     * Indices run from the longest span to the shortest: 0 is six months, 1 is three months, 2 is
     * one month, and others give an empty string.
     */
    public static String getDurationText(int duration) {
        switch (duration) {
            case 0:
                return ResUtils.getAppString(R.string.nearly_six_months);
            case 1:
                return ResUtils.getAppString(R.string.nearly_three_months);
            case 2:
                return ResUtils.getAppString(R.string.nearly_one_month);
            default:
                return "";
        }
    }

    public static String getAccountTypeText(int accountType) {
        switch (accountType) {
            case 1:
                return ResUtils.getAppString(R.string.financial_account_text);
            case 2:
                return ResUtils.getAppString(R.string.intraday_financial_account_text);
            case 3:
                return ResUtils.getAppString(R.string.option_account_text);
            case 4:
                return ResUtils.getAppString(R.string.fully_authorize_account_text);
            // Type 1 and every unlisted type share the financial account label.
            default:
                return ResUtils.getAppString(R.string.financial_account_text);
        }
    }

    public static String getCurrencyText(int tab) {
        // 规格[CNY-0-人民币, HKD-2-港元, USD-1-美元]
        switch (tab) {
            case 0:
                return ResUtils.getAppString(R.string.chinese_yuan);
            case 1:
                return ResUtils.getAppString(R.string.us_dollar);
            case 2:
                return ResUtils.getAppString(R.string.hk_dollar);
            // Any tab outside 0 to 2 falls back to the yuan label.
            default:
                return ResUtils.getAppString(R.string.chinese_yuan);
        }
    }

    /**
     * Builds the title from assetType. Type 1 joins the currency name with the cash label, type 2
     * picks a stock label by USD, HKD or CNY, and types 3 and 4 ignore the currency. Types 5 to 8
     * put a type label before the currency name in parentheses, so assetType 6 with "HKD" yields
     * the bond label followed by "(" + currency name + ")". Unlisted types return an empty string.
     */
    public static String getAssetTitle(String currency, int assetType) {
        // Resolved for every type, though only types 1 and 5 to 8 use it.
        String marketName = CurrencyNameUtils.getCurrencyName(currency);
        if (assetType == 1) {
            // When the language type is 3 (English), a space separates the name and the cash label. Otherwise
            // the two are joined directly.
            if (AppGlobal.getLanguageType() == 3) {
                return String.format("%s %s", marketName, ResUtils.getAppString(R.string.cash));
            } else {
                return String.format("%s%s", marketName, ResUtils.getAppString(R.string.cash));
            }
        } else if (assetType == 2) {
            // Currency is matched case-insensitively; type 2 with any other currency falls through
            // the chain to the empty return.
            if ("USD".equalsIgnoreCase(currency)) {
                return String.format("%s(%s)", ResUtils.getAppString(R.string.us_stock_asset),
                        ResUtils.getAppString(R.string.us_dollar));
            } else if ("HKD".equalsIgnoreCase(currency)) {
                return String.format("%s(%s)", ResUtils.getAppString(R.string.hk_stock_asset),
                        ResUtils.getAppString(R.string.hk_dollar));
            } else if ("CNY".equalsIgnoreCase(currency)) {
                return String.format("%s(%s)", ResUtils.getAppString(R.string.cn_shares_all_asset),
                        ResUtils.getAppString(R.string.chinese_yuan));
            }
        } else if (assetType == 3) {
            return String.format("%s(%s)", ResUtils.getAppString(R.string.us_option),
                    ResUtils.getAppString(R.string.us_dollar));
        } else if (assetType == 4) {
            return ResUtils.getAppString(R.string.virtual_asset);
        } else if (assetType == 5) {
            return String.format("%s(%s)", ResUtils.getAppString(R.string.foundation), marketName);
        } else if (assetType == 6) {
            return String.format("%s(%s)", ResUtils.getAppString(R.string.bond), marketName);
        } else if (assetType == 8) {
            return String.format("%s(%s)", ResUtils.getAppString(R.string.b_stock_account), marketName);
        } else if (assetType == 7) {
            return String.format("%s(%s)", ResUtils.getAppString(R.string.other_marker), marketName);
        }
        return "";
    }

    /**
     * Mirrors the assetType cases of getAssetTitle and returns a resolved color value. Types 1 and
     * 2 choose by currency; an unmatched currency there, or an unlisted type, drops to the primary
     * color at the end.
     */
    public static int getAssetColor(String currency, int assetType) {
        if (assetType == 1) {
            if ("USD".equalsIgnoreCase(currency)) {
                return ResUtils.getAppColor(R.color.usd_cash);
            } else if ("HKD".equalsIgnoreCase(currency)) {
                return ResUtils.getAppColor(R.color.hkd_cash);
            } else if ("CNY".equalsIgnoreCase(currency)) {
                return ResUtils.getAppColor(R.color.cny_cash);
            }
        } else if (assetType == 2) {
            if ("USD".equalsIgnoreCase(currency)) {
                return ResUtils.getAppColor(R.color.usd_stock);
            } else if ("HKD".equalsIgnoreCase(currency)) {
                return ResUtils.getAppColor(R.color.hkd_stock);
            } else if ("CNY".equalsIgnoreCase(currency)) {
                return ResUtils.getAppColor(R.color.cny_stock);
            }
        } else if (assetType == 3) {
            return ResUtils.getAppColor(R.color.usd_option);
        } else if (assetType == 4) {
            return ResUtils.getAppColor(R.color.usd_crypto);
        } else if (assetType == 5) {
            return ResUtils.getAppColor(R.color.hkd_fund);
        } else if (assetType == 6) {
            return ResUtils.getAppColor(R.color.usd_bond);
        }else if (assetType == 8) {
            return ResUtils.getAppColor(R.color.usd_b_stock);
        }
        else if (assetType == 7) {
            return ResUtils.getAppColor(R.color.usd_other);
        }
        return ResUtils.getAppColor(R.color.colorPrimary);
    }

    /**
     * Maps 0 to 6, 2 to 1 and 9 to 0; every other input, including 1, becomes 3.
     */
    public static int mapAccountType(int accountType) {
        switch (accountType) {
            case 0:
                return 6;
            case 2:
                return 1;
            case 9:
                return 0;
            default:
                return 3;
        }
    }

    /**
     * Returns the color resource id itself, not a resolved color as getAssetColor does, so callers
     * must resolve it. Levels other than 2, 3 and 4, such as 0 or 1, use the safe color.
     */
    public static int getRiskColor(int riskLevel) {
        switch (riskLevel) {
            case 2:
                return R.color.risk_warning;
            case 3:
                return R.color.risk_danger;
            case 4:
                return R.color.risk_close;
            default:
                return R.color.risk_safe;
        }
    }

    /**
     * Same mapping as getMarketFromCode but for a primitive int, so no null check is needed.
     */
    public static String getMarketFromType(int market) {
        if (market == 0) {
            return "hk";
        } else if (market == 5) {
            return "us";
        } else {
            return "";
        }
    }

    public static int getEndOrderIcon(int accountType) {
        switch (accountType) {
            case 2:
                return R.drawable.icon_end_order_daily_margin;
            case 3:
                return R.drawable.icon_end_order_option;
            case 4:
                return R.drawable.icon_end_order_authorize_account;
            // Type 1 and any unlisted type share the stock icon.
            case 1:
            default:
                return R.drawable.icon_end_order_stock;
        }
    }


}
