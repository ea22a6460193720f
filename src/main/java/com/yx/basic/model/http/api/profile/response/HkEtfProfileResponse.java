/*
 * Serves as the target type for getHkkEtfProfile: Gson reads the "basicInfo" object into
 * BasicInfoBean and the "returnsInfo" array into ReturnsInfoBean entries. BasicInfoBean holds
 * descriptive text, net asset figures with int currency codes, and a fee ratio; each
 * ReturnsInfoBean holds return rates over several periods as strings. The nested classes are plain
 * holders with no logic, so every value reaches callers exactly as parsed.
 */
package com.yx.basic.model.http.api.profile.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class HkEtfProfileResponse {

    /**
     * Null when the response lacks "basicInfo", so check it before reading any of its fields.
     */
    @SerializedName("basicInfo")
    private BasicInfoBean mBasicInfo;
    /**
     * Is a list rather than a single object, and each entry has its own uniqueSecuCode field. The
     * list is null when the key is absent.
     */
    @SerializedName("returnsInfo")
    private List<ReturnsInfoBean> mReturnsInfo;

    public BasicInfoBean getBasicInfo() {
        return mBasicInfo;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        mBasicInfo = basicInfo;
    }

    public List<ReturnsInfoBean> getReturnsInfo() {
        return mReturnsInfo;
    }

    public void setReturnsInfo(List<ReturnsInfoBean> returnsInfo) {
        mReturnsInfo = returnsInfo;
    }

    @Keep
    public static class BasicInfoBean {

        @SerializedName("dividendPolicy")
        private String mDividendPolicy;
        /**
         * The JSON key is "name", but the field and accessors use EtfName. The Java names can
         * change as long as the annotation value stays "name".
         */
        @SerializedName("name")
        private String mEtfName;
        /**
         * The text fields in this class stay null when their key is missing, unlike the numeric
         * fields below, which fall back to 0.
         */
        @SerializedName("investTarget")
        private String mInvestTarget;
        /**
         * 上市日期
         */
        @SerializedName("listedDate")
        private String mListedDate;
        /**
         * 发行商
         */
        @SerializedName("publisher")
        private String mPublisher;
        /**
         * 跟踪指数
         */
        @SerializedName("targetIndex")
        private String mTargetIndex;
        /**
         * 资产净值
         */
        @SerializedName("totalAssetnv")
        private double mTotalAssetnv;
        /**
         * Stored as the raw int code that sits next to mTotalAssetnv, with no mapping to a
         * currency in this class.
         */
        @SerializedName("totalAssetnvCurrency")
        private int mTotalAssetnvCurrency;
        /**
         * Reads as zero when absent, which cannot be told apart from a fund that truly reports a
         * zero fee ratio.
         */
        @SerializedName("totalFeeRatio")
        private double mTotalFeeRatio;
        @SerializedName("uniqueSecuCode")
        private String mUniqueSecuCode;
        /**
         * The unit net value and mUnitNvCurr mirror the total-asset pair above: a double amount
         * with a separate int code.
         */
        @SerializedName("unitNv")
        private double mUnitNv;
        @SerializedName("unitNvCurr")
        private int mUnitNvCurr;

        public String getDividendPolicy() {
            return mDividendPolicy;
        }

        public void setDividendPolicy(String dividendPolicy) {
            mDividendPolicy = dividendPolicy;
        }

        public String getEtfName() {
            return mEtfName;
        }

        public void setEtfName(String ebfName) {
            mEtfName = ebfName;
        }

        public String getInvestTarget() {
            return mInvestTarget;
        }

        public void setInvestTarget(String investTarget) {
            mInvestTarget = investTarget;
        }

        public String getListedDate() {
            return mListedDate;
        }

        public void setListedDate(String listedDate) {
            mListedDate = listedDate;
        }

        public String getPublisher() {
            return mPublisher;
        }

        public void setPublisher(String publisher) {
            mPublisher = publisher;
        }

        public String getTargetIndex() {
            return mTargetIndex;
        }

        public void setTargetIndex(String targetIndex) {
            mTargetIndex = targetIndex;
        }

        public double getTotalAssetnv() {
            return mTotalAssetnv;
        }

        public void setTotalAssetnv(double totalAssetnv) {
            mTotalAssetnv = totalAssetnv;
        }

        public int getTotalAssetnvCurrency() {
            return mTotalAssetnvCurrency;
        }

        public void setTotalAssetnvCurrency(int totalAssetnvCurrency) {
            mTotalAssetnvCurrency = totalAssetnvCurrency;
        }

        public double getTotalFeeRatio() {
            return mTotalFeeRatio;
        }

        public void setTotalFeeRatio(double totalFeeRatio) {
            mTotalFeeRatio = totalFeeRatio;
        }

        public String getUniqueSecuCode() {
            return mUniqueSecuCode;
        }

        public void setUniqueSecuCode(String uniqueSecuCode) {
            mUniqueSecuCode = uniqueSecuCode;
        }

        public double getUnitNv() {
            return mUnitNv;
        }

        public void setUnitNv(double unitNv) {
            mUnitNv = unitNv;
        }

        public int getUnitNvCurr() {
            return mUnitNvCurr;
        }

        public void setUnitNvCurr(int unitNvCurr) {
            mUnitNvCurr = unitNvCurr;
        }
    }

    /**
     * Keeps every return rate as a string exactly as sent, so sorting or arithmetic needs parsing
     * first. For example, "12.5" and "9.8" compare as strings with "9.8" after "12.5".
     */
    @Keep
    public static class ReturnsInfoBean {

        /**
         * 今年以来收益率
         */
        @SerializedName("rrSinceThisYear")
        private String mRrSinceThisYear;
        /**
         * 单月收益率
         */
        @SerializedName("rrinSingleMonth")
        private String mRrinSingleMonth;
        /**
         * 单周收益率
         */
        @SerializedName("rrinSingleWeek")
        private String mRrinSingleWeek;
        /**
         * 单年收益率
         */
        @SerializedName("rrinSingleYear")
        private String mRrinSingleYear;
        /**
         * 六月收益率
         */
        @SerializedName("rrinSixMonth")
        private String mRrinSixMonth;
        /**
         * 三月收益率
         */
        @SerializedName("rrinThreeMonth")
        private String mRrinThreeMonth;
        /**
         * Holds each row's own security code, filled from "uniqueSecuCode" in that row and
         * separate from BasicInfoBean's field of the same name.
         */
        @SerializedName("uniqueSecuCode")
        private String mUniqueSecuCode;

        public String getRrSinceThisYear() {
            return mRrSinceThisYear;
        }

        public void setRrSinceThisYear(String rrSinceThisYear) {
            mRrSinceThisYear = rrSinceThisYear;
        }

        public String getRrinSingleMonth() {
            return mRrinSingleMonth;
        }

        public void setRrinSingleMonth(String rrinSingleMonth) {
            mRrinSingleMonth = rrinSingleMonth;
        }

        public String getRrinSingleWeek() {
            return mRrinSingleWeek;
        }

        public void setRrinSingleWeek(String rrinSingleWeek) {
            mRrinSingleWeek = rrinSingleWeek;
        }

        public String getRrinSingleYear() {
            return mRrinSingleYear;
        }

        public void setRrinSingleYear(String rrinSingleYear) {
            mRrinSingleYear = rrinSingleYear;
        }

        public String getRrinSixMonth() {
            return mRrinSixMonth;
        }

        public void setRrinSixMonth(String rrinSixMonth) {
            mRrinSixMonth = rrinSixMonth;
        }

        public String getRrinThreeMonth() {
            return mRrinThreeMonth;
        }

        public void setRrinThreeMonth(String rrinThreeMonth) {
            mRrinThreeMonth = rrinThreeMonth;
        }

        public String getUniqueSecuCode() {
            return mUniqueSecuCode;
        }

        public void setUniqueSecuCode(String uniqueSecuCode) {
            mUniqueSecuCode = uniqueSecuCode;
        }
    }
}
