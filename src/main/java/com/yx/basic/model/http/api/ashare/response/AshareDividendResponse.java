package com.yx.basic.model.http.api.ashare.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Dividend records of an A share, newest first.
 */
@Keep
public class AshareDividendResponse {
    private List<DividendBean> list;

    public List<DividendBean> getList() {
        return list;
    }

    /**
     * One dividend record: announcement date, plan text and ex-dividend date ("yyyy-MM-dd").
     */
    @Keep
    public static class DividendBean {
        private String announceDate;
        private String dividendPlan;
        private String exDividendDate;

        public String getAnnounceDate() {
            return announceDate;
        }

        public String getDividendPlan() {
            return dividendPlan;
        }

        public String getExDividendDate() {
            return exDividendDate;
        }
    }
}
