/*
 * Pairs one period's cash flow items with their year-on-year changes. CashBean is also the element
 * type of FinanceCashResponse's series, so one type serves the text view and the chart.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Cash flow statement of one period with its year-on-year changes.
 */
public class FinanceCashTextResponse {
    private CashBean cashBean;
    private YearOnYear yearOnYear;

    public CashBean getCashBean() {
        return cashBean;
    }

    public YearOnYear getYearOnYear() {
        return yearOnYear;
    }

    /**
     * Cash flow statement items.
     */
    public static class CashBean extends BaseFinance {
        /**
         * All items are boxed Double, so an absent value stays null rather than 0. Callers must
         * check for null before unboxing.
         */
        private Double cashFromOperations;
        private Double cashFromInvesting;
        private Double cashFromFinancing;
        private Double netChangeInCash;

        public Double getCashFromOperations() {
            return cashFromOperations;
        }

        public Double getCashFromInvesting() {
            return cashFromInvesting;
        }

        public Double getCashFromFinancing() {
            return cashFromFinancing;
        }

        public Double getNetChangeInCash() {
            return netChangeInCash;
        }
    }

    /**
     * Year-on-year change of each item, as a ratio.
     */
    public static class YearOnYear {
        /**
         * Each field matches the CashBean item with the same stem. Like those items, each may be
         * null.
         */
        private Double cashFromOperationsYoy;
        private Double cashFromInvestingYoy;
        private Double cashFromFinancingYoy;
        private Double netChangeInCashYoy;

        public Double getCashFromOperationsYoy() {
            return cashFromOperationsYoy;
        }

        public Double getCashFromInvestingYoy() {
            return cashFromInvestingYoy;
        }

        public Double getCashFromFinancingYoy() {
            return cashFromFinancingYoy;
        }

        public Double getNetChangeInCashYoy() {
            return netChangeInCashYoy;
        }
    }
}
