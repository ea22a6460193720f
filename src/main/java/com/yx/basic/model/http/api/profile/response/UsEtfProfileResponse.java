/*
 * Holds the decoded JSON profile of a US ETF: one basic-info object plus two lists of element
 * records, one of changes and one of current elements. Gson fills the private fields through the
 * @SerializedName keys, so renaming a Java field is harmless but changing a key string breaks the
 * mapping. The three nested bean classes are separate Gson targets with only getters and setters,
 * except ElementInfoBean.isExist, which turns an integer flag into a boolean. Any key absent from
 * the JSON leaves its field at the Java default: null for strings, objects and lists, zero for
 * numbers.
 */
package com.yx.basic.model.http.api.profile.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class UsEtfProfileResponse {

    /**
     * Maps the single "basicInfo" object; it stays null if the response omits the key, so callers
     * of getBasicInfo must allow for null.
     */
    @SerializedName("basicInfo")
    private BasicInfoBean mBasicInfo;
    /**
     * Both list fields are null, not empty, when their key is missing, and the getters return the
     * stored list itself, so a caller that modifies the returned list changes this object's data
     * too.
     */
    @SerializedName("elementChangeInfo")
    private List<ElementChangeInfoBean> mElementChangeInfo;
    @SerializedName("elementInfo")
    private List<ElementInfoBean> mElementInfo;

    public BasicInfoBean getBasicInfo() {
        return mBasicInfo;
    }

    public List<ElementChangeInfoBean> getElementChangeInfo() {
        return mElementChangeInfo;
    }

    public List<ElementInfoBean> getElementInfo() {
        return mElementInfo;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        mBasicInfo = basicInfo;
    }

    public void setElementChangeInfo(List<ElementChangeInfoBean> elementChangeInfo) {
        mElementChangeInfo = elementChangeInfo;
    }

    public void setElementInfo(List<ElementInfoBean> elementInfo) {
        mElementInfo = elementInfo;
    }

    /**
     * Gson target for the "basicInfo" object; the JSON keys "introduction" and "name" land in
     * mEtfIntroduction and mEtfName, so those getter names do not match their keys.
     */
    @Keep
    public static class BasicInfoBean {

        @SerializedName("custodian")
        private String mCustodian;
        @SerializedName("endOfFiscalYear")
        private String mEndOfFiscalYear;
        @SerializedName("introduction")
        private String mEtfIntroduction;
        @SerializedName("name")
        private String mEtfName;
        @SerializedName("issueDate")
        private String mIssueDate;
        /**
         * Parsed as a float; a missing key leaves 0, which cannot be told apart from an explicit
         * zero value.
         */
        @SerializedName("leverage")
        private float mLeverage;
        @SerializedName("publisher")
        private String mPublisher;
        @SerializedName("rateFrequency")
        private String mRateFrequency;
        @SerializedName("uniqueSecuCode")
        private String mUniqueSecuCode;

        public String getCustodian() {
            return mCustodian;
        }

        public String getEndOfFiscalYear() {
            return mEndOfFiscalYear;
        }

        public String getEtfIntroduction() {
            return mEtfIntroduction;
        }

        public String getEtfName() {
            return mEtfName;
        }

        public String getIssueDate() {
            return mIssueDate;
        }

        public float getLeverage() {
            return mLeverage;
        }

        public String getPublisher() {
            return mPublisher;
        }

        public String getRateFrequency() {
            return mRateFrequency;
        }

        public String getUniqueSecuCode() {
            return mUniqueSecuCode;
        }

        public void setCustodian(String custodian) {
            mCustodian = custodian;
        }

        public void setEndOfFiscalYear(String endOfFiscalYear) {
            mEndOfFiscalYear = endOfFiscalYear;
        }

        public void setEtfIntroduction(String etfIntroduction) {
            mEtfIntroduction = etfIntroduction;
        }

        public void setEtfName(String etfName) {
            mEtfName = etfName;
        }

        public void setIssueDate(String issueDate) {
            mIssueDate = issueDate;
        }

        public void setLeverage(float leverage) {
            mLeverage = leverage;
        }

        public void setPublisher(String publisher) {
            mPublisher = publisher;
        }

        public void setRateFrequency(String rateFrequency) {
            mRateFrequency = rateFrequency;
        }

        public void setUniqueSecuCode(String uniqueSecuCode) {
            mUniqueSecuCode = uniqueSecuCode;
        }
    }

    /**
     * One entry of the "elementChangeInfo" array; dateChanged is kept as the raw string and no
     * date parsing happens here.
     */
    @Keep
    public static class ElementChangeInfoBean {

        @SerializedName("dateChanged")
        private String mDateChanged;
        /**
         * holder and holderChanged are doubles, so a missing key reads as 0.0 and fractional
         * values are kept as sent.
         */
        @SerializedName("holder")
        private double mHolder;
        @SerializedName("holderChanged")
        private double mHolderChanged;
        @SerializedName("secuCodeElement")
        private String mSecuCodeElement;
        @SerializedName("uniqueSecuCode")
        private String mUniqueSecuCode;
        @SerializedName("uniqueSecuCodeElement")
        private String mUniqueSecuCodeElement;

        public String getDateChanged() {
            return mDateChanged;
        }

        public double getHolder() {
            return mHolder;
        }

        public double getHolderChanged() {
            return mHolderChanged;
        }

        public String getSecuCodeElement() {
            return mSecuCodeElement;
        }

        public String getUniqueSecuCode() {
            return mUniqueSecuCode;
        }

        public String getUniqueSecuCodeElement() {
            return mUniqueSecuCodeElement;
        }

        public void setDateChanged(String dateChanged) {
            mDateChanged = dateChanged;
        }

        public void setHolder(double holder) {
            mHolder = holder;
        }

        public void setHolderChanged(double holderChanged) {
            mHolderChanged = holderChanged;
        }

        public void setSecuCodeElement(String secuCodeElement) {
            mSecuCodeElement = secuCodeElement;
        }

        public void setUniqueSecuCode(String uniqueSecuCode) {
            mUniqueSecuCode = uniqueSecuCode;
        }

        public void setUniqueSecuCodeElement(String uniqueSecuCodeElement) {
            mUniqueSecuCodeElement = uniqueSecuCodeElement;
        }
    }

    /**
     * One entry of the "elementInfo" array; the JSON key "investmentRationElement" is used
     * verbatim as the field name.
     */
    @Keep
    public static class ElementInfoBean {

        @SerializedName("investmentRationElement")
        private float mInvestmentRationElement;
        /**
         * Raw integer flag from "isExist"; isExist() is the method that interprets it as a
         * boolean.
         */
        @SerializedName("isExist")
        private int mIsExist;
        @SerializedName("secuCodeElement")
        private String mSecuCodeElement;
        @SerializedName("secuElement")
        private String mSecuElement;
        @SerializedName("uniqueSecuCode")
        private String mUniqueSecuCode;
        @SerializedName("uniqueSecuCodeElement")
        private String mUniqueSecuCodeElement;

        public float getInvestmentRationElement() {
            return mInvestmentRationElement;
        }

        public int getIsExist() {
            return mIsExist;
        }

        public String getSecuCodeElement() {
            return mSecuCodeElement;
        }

        public String getSecuElement() {
            return mSecuElement;
        }

        public String getUniqueSecuCode() {
            return mUniqueSecuCode;
        }

        public String getUniqueSecuCodeElement() {
            return mUniqueSecuCodeElement;
        }

        /**
         * True only for the exact value 1: a flag of 0, 2 or -1, or a missing key left at 0, all
         * give false.
         */
        public boolean isExist() {
            return mIsExist == 1;
        }

        public void setInvestmentRationElement(float investmentRationElement) {
            mInvestmentRationElement = investmentRationElement;
        }

        /**
         * Stores the integer unchanged; 1 is the only value that makes isExist() return true.
         */
        public void setIsExist(int isExist) {
            mIsExist = isExist;
        }

        public void setSecuCodeElement(String secuCodeElement) {
            mSecuCodeElement = secuCodeElement;
        }

        public void setSecuElement(String secuElement) {
            mSecuElement = secuElement;
        }

        public void setUniqueSecuCode(String uniqueSecuCode) {
            mUniqueSecuCode = uniqueSecuCode;
        }

        public void setUniqueSecuCodeElement(String uniqueSecuCodeElement) {
            mUniqueSecuCodeElement = uniqueSecuCodeElement;
        }
    }
}
