package com.fentalor.stock.module.quote.stockquote.api.response;

import com.yx.basic.model.http.api.ashare.response.AshareDividendResponse;

import java.util.List;

/**
 * Corporate actions of a stock, newest first: dividends, share repurchases, splits and
 * consolidations.
 */
public class ProfileDetailResponse {
    private List<DividendBean> dividendBeans;
    private List<BuybackBean> buybackBeans;
    private List<SplitShareBean> splitShareBeans;

    public List<DividendBean> getDividendBeans() {
        return dividendBeans;
    }

    public List<BuybackBean> getBuybackBeans() {
        return buybackBeans;
    }

    public List<SplitShareBean> getSplitShareBeans() {
        return splitShareBeans;
    }

    /**
     * One dividend record, the same record as an A-share one.
     */
    public static class DividendBean extends AshareDividendResponse.DividendBean {
    }

    /**
     * One repurchase: date, shares bought back, amount paid and its currency (type 0 CNY, 1 USD,
     * 2 HKD, or the server's own description).
     */
    public static class BuybackBean {
        private String buybackDate;
        private double buybackShares;
        private double buybackAmount;
        private int currencyType;
        private String currencyTypeDesc;

        public String getBuybackDate() {
            return buybackDate;
        }

        public double getBuybackShares() {
            return buybackShares;
        }

        public double getBuybackAmount() {
            return buybackAmount;
        }

        public int getCurrencyType() {
            return currencyType;
        }

        public String getCurrencyTypeDesc() {
            return currencyTypeDesc;
        }
    }

    /**
     * One split or consolidation: board announcement day, effective date and the plan.
     */
    public static class SplitShareBean {
        private String announcementDay;
        private String effectiveDate;
        private String programDescription;

        public String getAnnouncementDay() {
            return announcementDay;
        }

        public String getEffectiveDate() {
            return effectiveDate;
        }

        public String getProgramDescription() {
            return programDescription;
        }
    }
}
