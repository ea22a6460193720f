package com.fentalor.stock.module.quote.search.api;

import java.util.List;

/**
 * What the search page recommends before a search: hot stocks, ETFs, funds and strategies.
 */
public class RecommendResponse {
    private List<StockBean> stockList;
    private List<EtfBean> etfList;
    private List<FundBean> fundList;
    private List<StrategyBean> strategyList;

    public List<StockBean> getStockList() {
        return stockList;
    }

    public List<EtfBean> getEtfList() {
        return etfList;
    }

    public List<FundBean> getFundList() {
        return fundList;
    }

    public List<StrategyBean> getStrategyList() {
        return strategyList;
    }

    /**
     * A hot stock and its change (roc, percent).
     */
    public static class StockBean {
        private String market;
        private String symbol;
        private String name;
        private double roc;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }

        public double getRoc() {
            return roc;
        }
    }

    /**
     * A hot ETF and its change this year (percent).
     */
    public static class EtfBean {
        private String market;
        private String symbol;
        private String name;
        private double thisYearRoc;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }

        public double getThisYearRoc() {
            return thisYearRoc;
        }
    }

    /**
     * A hot fund (symbol is its ISIN) and its change this year (percent).
     */
    public static class FundBean {
        private String symbol;
        private String name;
        private double thisYearRoc;

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }

        public double getThisYearRoc() {
            return thisYearRoc;
        }
    }

    /**
     * A hot strategy and its return this year (percent); type 10 is an ETF strategy.
     */
    public static class StrategyBean {
        private int strategyId;
        private int type;
        private String name;
        private double thisYearRoc;

        public int getStrategyId() {
            return strategyId;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public double getThisYearRoc() {
            return thisYearRoc;
        }

        public boolean isEtfStrategy() {
            return type == 10;
        }
    }
}
