package com.fentalor.stock.bean.market;

import com.fentalor.stock.module.quote.api.bean.RecommendNewStock;

import java.util.List;

/**
 * The IPO centre card of the HK market page: how many new stocks are in grey trading, newly
 * listed and open for subscription, the names open for booking and up to two recommended ones.
 */
public class InputViewHelper extends BaseQuoteBean {
    private final int greyCount;
    private final int listedCount;
    private final int subscribeCount;
    private final List<String> reserveData;
    private final List<RecommendNewStock> recommendStocks;

    public InputViewHelper(int greyCount, int listedCount, int subscribeCount, List<String> reserveData,
                           List<RecommendNewStock> recommendStocks) {
        this.greyCount = greyCount;
        this.listedCount = listedCount;
        this.subscribeCount = subscribeCount;
        this.reserveData = reserveData;
        this.recommendStocks = recommendStocks;
    }

    public int getGreyCount() {
        return greyCount;
    }

    public int getListedCount() {
        return listedCount;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public List<String> getReserveData() {
        return reserveData;
    }

    public List<RecommendNewStock> getRecommendStocks() {
        return recommendStocks;
    }
}
