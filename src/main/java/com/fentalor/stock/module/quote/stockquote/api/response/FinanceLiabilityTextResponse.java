/*
 * Pairs one period's balance sheet with the year-on-year change of each item. LiabilityBean is
 * also the element type of FinanceLiabilityResponse's chart series. The period end date and
 * currency are inherited from BaseFinance.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Balance sheet of one period with its year-on-year changes.
 */
public class FinanceLiabilityTextResponse {
    /**
     * Either part may be null when the server leaves it out. Check both parts before reading their
     * values.
     */
    private LiabilityBean liabilityBean;
    private YearOnYear yearOnYear;

    public LiabilityBean getLiabilityBean() {
        return liabilityBean;
    }

    public YearOnYear getYearOnYear() {
        return yearOnYear;
    }

    /**
     * Balance sheet items; the ratios are fractions.
     */
    public static class LiabilityBean extends BaseFinance {
        /**
         * All items are boxed Double, so an item the server leaves out stays null rather than 0.
         * Auto-unboxing a null value throws NullPointerException.
         */
        private Double totalCurrentAssets;
        private Double totalCurrentLiabilities;
        /**
         * Delivered by the server as a fraction. This class never derives it from the current
         * asset and liability totals.
         */
        private Double currentRatio;
        private Double totalAssets;
        private Double totalLiabilities;
        /**
         * Also a server-supplied fraction. It is not computed here from totalLiabilities and
         * totalAssets.
         */
        private Double totalLiabilitiesRatio;
        private Double totalEquity;

        public Double getTotalCurrentAssets() {
            return totalCurrentAssets;
        }

        public Double getTotalCurrentLiabilities() {
            return totalCurrentLiabilities;
        }

        public Double getCurrentRatio() {
            return currentRatio;
        }

        public Double getTotalAssets() {
            return totalAssets;
        }

        public Double getTotalLiabilities() {
            return totalLiabilities;
        }

        public Double getTotalLiabilitiesRatio() {
            return totalLiabilitiesRatio;
        }

        public Double getTotalEquity() {
            return totalEquity;
        }
    }

    /**
     * Year-on-year change of each item, as a ratio.
     */
    public static class YearOnYear {
        /**
         * Each field pairs with the LiabilityBean item of the same name minus Yoy. Each may be
         * null independently of its item.
         */
        private Double totalCurrentAssetsYoy;
        private Double totalCurrentLiabilitiesYoy;
        private Double currentRatioYoy;
        private Double totalAssetsYoy;
        private Double totalLiabilitiesYoy;
        private Double totalLiabilitiesRatioYoy;
        private Double totalEquityYoy;

        public Double getTotalCurrentAssetsYoy() {
            return totalCurrentAssetsYoy;
        }

        public Double getTotalCurrentLiabilitiesYoy() {
            return totalCurrentLiabilitiesYoy;
        }

        public Double getCurrentRatioYoy() {
            return currentRatioYoy;
        }

        public Double getTotalAssetsYoy() {
            return totalAssetsYoy;
        }

        public Double getTotalLiabilitiesYoy() {
            return totalLiabilitiesYoy;
        }

        public Double getTotalLiabilitiesRatioYoy() {
            return totalLiabilitiesRatioYoy;
        }

        public Double getTotalEquityYoy() {
            return totalEquityYoy;
        }
    }
}
