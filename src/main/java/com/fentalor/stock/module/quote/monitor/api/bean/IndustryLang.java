/*
 * Groups industry lists by market as parsed from the JSON keys "hk", "a" and "us". It looks one
 * group up by a market string and returns that group's industries.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class IndustryLang {

    @SerializedName("hk")
    private IndustryMarket hk;
    /**
     * The JSON key "a" is stored in `hs`, and lookups must use "hs" for it, not "a".
     */
    @SerializedName("a")
    private IndustryMarket hs;
    @SerializedName("us")
    private IndustryMarket us;

    public IndustryMarket getHk() {
        return hk;
    }

    public void setHk(IndustryMarket hk) {
        this.hk = hk;
    }

    public IndustryMarket getHs() {
        return hs;
    }

    public void setHs(IndustryMarket hs) {
        this.hs = hs;
    }

    public IndustryMarket getUs() {
        return us;
    }

    public void setUs(IndustryMarket us) {
        this.us = us;
    }

    /**
     * Returns null both when the market string matches none of the three and when that market's
     * group was missing from the JSON.
     */
    public List<Industry> getIndustriesByMarket(String market) {
        IndustryMarket industryMarketByMarket = getIndustryMarketByMarket(market);
        if (industryMarketByMarket == null) {
            return null;
        }
        return industryMarketByMarket.getIndustries();
    }

    /**
     * 根据市场获取对应市场的行业分类
     *
     * @param market 市场 hk / hs / us
     * @return 对应市场的分类信息
     */
    public IndustryMarket getIndustryMarketByMarket(String market) {
        // Matching is exact and case-sensitive, so "HK", "a" or null all return null.
        if ("hk".equals(market)) {
            return hk;
        }
        if ("hs".equals(market)) {
            return hs;
        }
        if ("us".equals(market)) {
            return us;
        }
        return null;
    }
}
