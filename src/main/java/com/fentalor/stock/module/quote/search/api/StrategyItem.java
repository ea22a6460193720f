package com.fentalor.stock.module.quote.search.api;

import java.util.List;

/**
 * One page of the search page's recommendation pager: its ETFs, funds or strategies.
 */
public class StrategyItem {
    private List<RecommendResponse.EtfBean> etfList;
    private List<RecommendResponse.FundBean> fundList;
    private List<RecommendResponse.StrategyBean> strategyList;

    public List<RecommendResponse.EtfBean> getEtfList() {
        return etfList;
    }

    public List<RecommendResponse.FundBean> getFundList() {
        return fundList;
    }

    public List<RecommendResponse.StrategyBean> getStrategyList() {
        return strategyList;
    }
}
