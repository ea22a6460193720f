package com.fentalor.stock.module.quote.warrant.api.bean;

import java.util.List;

/**
 * Street stock of an underlying's bull and bear contracts by call-price range: the cells of each
 * side, the largest cell, the bull and bear street stock (the ratio bar shares them out), the underlying's close and the
 * bull/bear hedge ratio. Prices are scaled by 10^priceBase.
 */
public class OutStandingResponse {
    public List<CellBean> bullCell;
    public List<CellBean> bearCell;
    public CellBean maxCellBean;
    public long bullRatio;
    public long bearRatio;
    public int priceBase;
    public String close_2;
    public String bullAndBearRate;

    public List<CellBean> getBullCell() {
        return bullCell;
    }

    public List<CellBean> getBearCell() {
        return bearCell;
    }

    public CellBean getMaxCellBean() {
        return maxCellBean;
    }

    public long getBullRatio() {
        return bullRatio;
    }

    public long getBearRatio() {
        return bearRatio;
    }

    public int getPriceBase() {
        return priceBase;
    }

    public String getClose_2() {
        return close_2;
    }

    public String getBullAndBearRate() {
        return bullAndBearRate;
    }

    /**
     * One call-price range [prcLower, prcUpper) of one side (callPutFlag 3 bull, 4 bear), the
     * street stock held in it and the change of that stock since the previous day.
     */
    public static class CellBean {
        public int callPutFlag;
        public long prcLower;
        public long prcUpper;
        public long outstanding;
        public long outstandingChange;

        public int getCallPutFlag() {
            return callPutFlag;
        }

        public String getPrcLowerStr(int priceBase) {
            return scaled(prcLower, priceBase);
        }

        public String getPrcUpperStr(int priceBase) {
            return scaled(prcUpper, priceBase);
        }

        private static String scaled(long value, int priceBase) {
            return java.math.BigDecimal.valueOf(value, priceBase).stripTrailingZeros().toPlainString();
        }
    }
}
