package com.fentalor.stock.module.quote.stockquote.api.response;

import java.util.List;

/**
 * Valuation history of a stock: the first entry is the current valuation, the last one carries the
 * rational range (one standard deviation around the mean); updateTime is yyyyMMddHHmmssSSS.
 */
public class ValuationResponse {
    private List<ListBean> beanList;
    private long updateTime;

    public List<ListBean> getBeanList() {
        return beanList;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public static class ListBean {
        private double value;
        private double mean;
        private double stdDown;
        private double stdUp;

        public double getValue() {
            return value;
        }

        public double getMean() {
            return mean;
        }

        public double getStdDown() {
            return stdDown;
        }

        public double getStdUp() {
            return stdUp;
        }
    }
}
