/*
 * Holds a parsed A-share company profile in five sections, each with its own nested class. The
 * product breakdown and the area breakdown share the MainBusinessBean row shape. Apart from the
 * MainBusinessBean setters, values are only read back after parsing. Numeric fields are
 * primitives, so a value the parser never sets reads as 0, the same as a real zero.
 */
package com.yx.basic.model.http.api.ashare.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Company profile of an A share: basics and industry, concepts, main business by product and by area, holders.
 */
@Keep
public class AshareProfileResponse {
    /**
     * Object and list fields stay null unless parsing sets them, so readers must check them before
     * use.
     */
    private ProfileBean profile;
    private List<ConceptionBean> conception;
    /**
     * The product list and the area list use the same row class, so code that draws one breakdown
     * can draw the other.
     */
    private List<MainBusinessBean> maincompbus;
    private List<MainBusinessBean> maincomparea;
    private HolderBean holder;

    public ProfileBean getProfile() {
        return profile;
    }

    public List<ConceptionBean> getConception() {
        return conception;
    }

    public List<MainBusinessBean> getMaincompbus() {
        return maincompbus;
    }

    public List<MainBusinessBean> getMaincomparea() {
        return maincomparea;
    }

    public HolderBean getHolder() {
        return holder;
    }

    /**
     * industryPctchng is the industry's change in hundredths of a percent.
     */
    @Keep
    public static class ProfileBean {
        private String compName;
        private String listedDate;
        private String chairman;
        private String compBrief;
        private String industryCode;
        private String industryName;
        private String platCode;
        /**
         * In hundredths of a percent: 150 here means a 1.50 percent change. A missing value reads
         * as 0 and looks like no change.
         */
        private double industryPctchng;

        public String getCompName() {
            return compName;
        }

        public String getListedDate() {
            return listedDate;
        }

        public String getChairman() {
            return chairman;
        }

        public String getCompBrief() {
            return compBrief;
        }

        public String getIndustryCode() {
            return industryCode;
        }

        public String getIndustryName() {
            return industryName;
        }

        public String getPlatCode() {
            return platCode;
        }

        public double getIndustryPctchng() {
            return industryPctchng;
        }
    }

    @Keep
    public static class ConceptionBean {
        private String conceptionCode;
        private String conceptionName;
        private String platCode;
        /**
         * Like the other numeric fields, a value absent from the response reads as 0.
         */
        private double conceptionPctchng;

        public String getConceptionCode() {
            return conceptionCode;
        }

        public String getConceptionName() {
            return conceptionName;
        }

        public String getPlatCode() {
            return platCode;
        }

        public double getConceptionPctchng() {
            return conceptionPctchng;
        }
    }

    /**
     * One business line: its income and its share of the total in percent.
     */
    @Keep
    public static class MainBusinessBean {
        private String majorBusiness;
        private double businessIncome;
        /**
         * A percent, not a fraction: 35.5 means 35.5 percent of the total, so divide by 100 before
         * using it as a ratio.
         */
        private double proportion;

        public String getMajorBusiness() {
            return majorBusiness;
        }

        /**
         * This is the only nested class with setters, so its rows can be filled or edited outside
         * parsing.
         */
        public void setMajorBusiness(String majorBusiness) {
            this.majorBusiness = majorBusiness;
        }

        public double getBusinessIncome() {
            return businessIncome;
        }

        public void setBusinessIncome(double businessIncome) {
            this.businessIncome = businessIncome;
        }

        public double getProportion() {
            return proportion;
        }

        public void setProportion(double proportion) {
            this.proportion = proportion;
        }
    }

    /**
     * Holding rates in percent.
     */
    @Keep
    public static class HolderBean {
        private String topShareHolderName;
        /**
         * A percent like the other rates: 12.3 means the top holder owns 12.3 percent.
         */
        private double topShareHoldingRate;
        private double pledgeNum;
        private double shareHoldingRate;
        private double floatHoldingRate;
        private double organHoldingRate;
        /**
         * A long count, and the only integer field of this class; the other figures are doubles.
         */
        private long holderNum;
        private double holdingEach;

        /** Number of shareholders. */
        public long getHolderNum() {
            return holderNum;
        }

        /** Shares held per shareholder on average. */
        public double getHoldingEach() {
            return holdingEach;
        }

        public String getTopShareHolderName() {
            return topShareHolderName;
        }

        public double getTopShareHoldingRate() {
            return topShareHoldingRate;
        }

        public double getPledgeNum() {
            return pledgeNum;
        }

        public double getShareHoldingRate() {
            return shareHoldingRate;
        }

        public double getFloatHoldingRate() {
            return floatHoldingRate;
        }

        public double getOrganHoldingRate() {
            return organHoldingRate;
        }
    }
}
