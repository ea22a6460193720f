/*
 * Pairs one period's income statement with the year-on-year change of each item. IncomeBean is
 * also the element type of FinanceIncomeResponse's chart series. Period end date and currency come
 * from BaseFinance.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Income statement of one period with its year-on-year changes.
 */
public class FinanceIncomeTextResponse {
    /**
     * May be null like any deserialized field. Callers read its values only after checking it.
     */
    private IncomeBean incomeBean;
    private YearOnYear yearOnYear;

    public IncomeBean getIncomeBean() {
        return incomeBean;
    }

    public YearOnYear getYearOnYear() {
        return yearOnYear;
    }

    /**
     * Income statement items; margins and returns are ratios.
     */
    public static class IncomeBean extends BaseFinance {
        /**
         * All values are boxed Double, so a missing item stays null instead of reading as 0.
         * Unboxing a null value throws NullPointerException.
         */
        private Double totalRevenues;
        private Double grossProfit;
        /**
         * The margin fields are server values given as ratios beside the amounts above. Nothing in
         * this class computes them from those amounts.
         */
        private Double grossMargin;
        private Double ebitda;
        private Double ebitdaMargin;
        private Double netIncome;
        private Double netIncomeMargin;
        /**
         * roa and roe are ratios, like the margins.
         */
        private Double roa;
        private Double roe;
        private Double eps;

        public Double getTotalRevenues() {
            return totalRevenues;
        }

        public Double getGrossProfit() {
            return grossProfit;
        }

        public Double getGrossMargin() {
            return grossMargin;
        }

        public Double getEbitda() {
            return ebitda;
        }

        public Double getEbitdaMargin() {
            return ebitdaMargin;
        }

        public Double getNetIncome() {
            return netIncome;
        }

        public Double getNetIncomeMargin() {
            return netIncomeMargin;
        }

        public Double getRoa() {
            return roa;
        }

        public Double getRoe() {
            return roe;
        }

        public Double getEps() {
            return eps;
        }
    }

    /**
     * Year-on-year change of each item, as a ratio.
     */
    public static class YearOnYear {
        /**
         * Each field pairs with the IncomeBean item of the same stem plus Yoy, for example
         * totalRevenuesYoy with totalRevenues. Each may be null on its own, even when its item is
         * present.
         */
        private Double totalRevenuesYoy;
        private Double grossProfitYoy;
        private Double grossMarginYoy;
        private Double ebitdaYoy;
        private Double ebitdaMarginYoy;
        private Double netIncomeYoy;
        private Double netIncomeMarginYoy;
        private Double roaYoy;
        private Double roeYoy;
        private Double epsYoy;

        public Double getTotalRevenuesYoy() {
            return totalRevenuesYoy;
        }

        public Double getGrossProfitYoy() {
            return grossProfitYoy;
        }

        public Double getGrossMarginYoy() {
            return grossMarginYoy;
        }

        public Double getEbitdaYoy() {
            return ebitdaYoy;
        }

        public Double getEbitdaMarginYoy() {
            return ebitdaMarginYoy;
        }

        public Double getNetIncomeYoy() {
            return netIncomeYoy;
        }

        public Double getNetIncomeMarginYoy() {
            return netIncomeMarginYoy;
        }

        public Double getRoaYoy() {
            return roaYoy;
        }

        public Double getRoeYoy() {
            return roeYoy;
        }

        public Double getEpsYoy() {
            return epsYoy;
        }
    }
}
