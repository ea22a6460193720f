package com.yx.basic.model.http.api.profile.response;

import androidx.annotation.Keep;

import java.util.List;

import teh.twn_2;

@Keep
public class UsEtfProfileResponse {

    @twn_2("basicInfo")
    private BasicInfoBean mBasicInfo;
    /**
     * This list and mElementInfo stay null until set. Callers must check for null before
     * iterating.
     */
    @twn_2("elementChangeInfo")
    private List<ElementChangeInfoBean> mElementChangeInfo;
    @twn_2("elementInfo")
    private List<ElementInfoBean> mElementInfo;

    public BasicInfoBean getBasicInfo() {
        return mBasicInfo;
    }

    public List<ElementChangeInfoBean> getElementChangeInfo() {
        return mElementChangeInfo;
    }

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes show up here.
     */
    public List<ElementInfoBean> getElementInfo() {
        return mElementInfo;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        mBasicInfo = basicInfo;
    }

    public void setElementChangeInfo(List<ElementChangeInfoBean> elementChangeInfo) {
        mElementChangeInfo = elementChangeInfo;
    }

    /**
     * Stores the given reference without copying it.
     */
    public void setElementInfo(List<ElementInfoBean> elementInfo) {
        mElementInfo = elementInfo;
    }

    /**
     * Descriptive fields for a single fund. Every String here may be null.
     */
    @Keep
    public static class BasicInfoBean {

        @twn_2("custodian")
        private String mCustodian;
        /**
         * Dates are kept as the text received. Nothing here parses or validates them.
         */
        @twn_2("endOfFiscalYear")
        private String mEndOfFiscalYear;
        @twn_2("introduction")
        private String mEtfIntroduction;
        @twn_2("name")
        private String mEtfName;
        @twn_2("issueDate")
        private String mIssueDate;
        /**
         * A float that is never set reads 0, so a missing leverage cannot be told apart from a
         * leverage of zero.
         */
        @twn_2("leverage")
        private float mLeverage;
        @twn_2("publisher")
        private String mPublisher;
        @twn_2("rateFrequency")
        private String mRateFrequency;
        @twn_2("uniqueSecuCode")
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
     * One record of a holding change. The two doubles read 0.0 when never set, so absent and zero
     * look the same.
     */
    @Keep
    public static class ElementChangeInfoBean {

        @twn_2("dateChanged")
        private String mDateChanged;
        @twn_2("holder")
        private double mHolder;
        @twn_2("holderChanged")
        private double mHolderChanged;
        @twn_2("secuCodeElement")
        private String mSecuCodeElement;
        @twn_2("uniqueSecuCode")
        private String mUniqueSecuCode;
        @twn_2("uniqueSecuCodeElement")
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
     * One holding within the fund.
     */
    @Keep
    public static class ElementInfoBean {

        /**
         * A float that is never set reads 0, so a missing ratio looks the same as 0.
         */
        @twn_2("investmentRationElement")
        private float mInvestmentRationElement;
        @twn_2("isExist")
        private int mIsExist;
        @twn_2("secuCodeElement")
        private String mSecuCodeElement;
        @twn_2("secuElement")
        private String mSecuElement;
        @twn_2("uniqueSecuCode")
        private String mUniqueSecuCode;
        @twn_2("uniqueSecuCodeElement")
        private String mUniqueSecuCodeElement;

        public float getInvestmentRationElement() {
            return mInvestmentRationElement;
        }

        /**
         * Returns the raw int, while isExist() reduces it to a flag.
         */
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
         * Only exactly 1 counts as true. A value of 0, 2 or -1 all give false.
         */
        public boolean isExist() {
            return mIsExist == 1;
        }

        public void setInvestmentRationElement(float investmentRationElement) {
            mInvestmentRationElement = investmentRationElement;
        }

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
