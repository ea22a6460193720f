/*
 * Lists a security's option expiries, one OptionDateBean each; unlike the other beans in this
 * package, each bean has setters, so its three fields can be changed after it is built.
 */
package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * The expiry dates of a security's options.
 */
public class OptionDateResponse {
    private List<OptionDateBean> list;

    public List<OptionDateBean> getList() {
        return list;
    }

    /**
     * One expiry: date (yyyyMMdd), days left, and its period type (0 both, 1 weekly, 2 monthly).
     */
    public static class OptionDateBean {
        private long maturityDate;
        /**
         * Days left as a plain int; the setter accepts any value, negative included.
         */
        private int remainingTime;
        /**
         * Only 0, 1 and 2 are named in the class comment, and the setter checks no range.
         */
        private int maturityPeriodType;

        public long getMaturityDate() {
            return maturityDate;
        }

        public void setMaturityDate(long maturityDate) {
            this.maturityDate = maturityDate;
        }

        public int getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(int remainingTime) {
            this.remainingTime = remainingTime;
        }

        public int getMaturityPeriodType() {
            return maturityPeriodType;
        }

        public void setMaturityPeriodType(int maturityPeriodType) {
            this.maturityPeriodType = maturityPeriodType;
        }
    }
}
