package com.fentalor.stock.module.quote.stockquote.api.response;

import java.util.List;

/**
 * Company profile of a stock with its major shareholders.
 */
public class StockProfileResponse {
    private ProfileBean profile;
    private List<TopTenShareholdersBean> topTenShareholders;

    public ProfileBean getProfile() {
        return profile;
    }

    public List<TopTenShareholdersBean> getTopTenShareholders() {
        return topTenShareholders;
    }

    /**
     * The company: industry plate (code and name) and its change in hundredths of a percent,
     * names, listing date, chairman, business summary, and whether it is a sub-new stock.
     */
    public static class ProfileBean {
        private String platCode;
        private String industryName;
        private double chg;
        private String companyName;
        private String companyEngName;
        private String launchDate;
        private String companyChairman;
        private String companyBrief;
        private boolean subNew;

        public String getPlatCode() {
            return platCode;
        }

        public String getIndustryName() {
            return industryName;
        }

        public double getChg() {
            return chg;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyEngName() {
            return companyEngName;
        }

        public String getLaunchDate() {
            return launchDate;
        }

        public String getCompanyChairman() {
            return companyChairman;
        }

        public String getCompanyBrief() {
            return companyBrief;
        }

        public boolean isSubNew() {
            return subNew;
        }
    }

    /**
     * One shareholder: name, shares held, proportion held (percent), change in holding and the
     * source of the disclosure.
     */
    public static class TopTenShareholdersBean {
        private String holderName;
        private double ownershipNumber;
        private double ownershipRatio;
        private double holdChange;
        private String infoSource;

        public String getHolderName() {
            return holderName;
        }

        public double getOwnershipNumber() {
            return ownershipNumber;
        }

        public double getOwnershipRatio() {
            return ownershipRatio;
        }

        public double getHoldChange() {
            return holdChange;
        }

        public String getInfoSource() {
            return infoSource;
        }
    }
}
