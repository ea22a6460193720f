/*
 * Gson model for assets grouped by fund account: three top-level amounts plus a list of
 * per-account rows. Each row carries an account id, status, type, ordering and display amounts.
 * Cash and market value sit in a nested CommonDetailDTO and fund amounts in a nested
 * FundDetailDTO. Amounts are kept as strings and returned unparsed, and every getter and setter
 * reads or writes its field directly, with no checks or copies.
 */
package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 查询所有账户资产信息
 */
@Keep
public class AssetsInfoByAccount {

    /**
     * The converted and summed amounts stay as the server's strings, so formatting and precision
     * are left to whoever parses them.
     */
    @SerializedName(value = "cnyConvertAmt")
    private String cnyConvertAmt;
    @SerializedName(value = "hkdConvertAmt")
    private String hkdConvertAmt;
    @SerializedName(value = "sumNetAsset")
    private String sumNetAsset;

    /**
     * Null when the JSON omits the key. The getter hands back this same list, so changes to it
     * change this object.
     */
    @SerializedName(value = "assetDetailList")
    private List<AssetDetailListDTO> assetDetailList;

    public List<AssetDetailListDTO> getAssetDetailList() {
        return assetDetailList;
    }

    public String getCnyConvertAmt() {
        return cnyConvertAmt;
    }

    public String getHkdConvertAmt() {
        return hkdConvertAmt;
    }

    public String getSumNetAsset() {
        return sumNetAsset;
    }

    /**
     * Stores the given reference as it is, and a null clears the rows.
     */
    public void setAssetDetailList(List<AssetDetailListDTO> assetDetailList) {
        this.assetDetailList = assetDetailList;
    }

    public void setCnyConvertAmt(String cnyConvertAmt) {
        this.cnyConvertAmt = cnyConvertAmt;
    }

    public void setHkdConvertAmt(String hkdConvertAmt) {
        this.hkdConvertAmt = hkdConvertAmt;
    }

    public void setSumNetAsset(String sumNetAsset) {
        this.sumNetAsset = sumNetAsset;
    }

    /**
     * A separate class from the AssetDetailListDTO types nested in AssetsInfoByCurrency and
     * AssetsInfoByType, even though all three share the simple name.
     */
    @Keep
    public static class AssetDetailListDTO {

        @SerializedName(value = "commonDetail")
        private CommonDetailDTO commonDetail;
        @SerializedName(value = "fundAccount")
        private String fundAccount;
        /**
         * The boxed Integer fields stay null when their key is absent, so unboxing one without a
         * check throws NullPointerException.
         */
        @SerializedName(value = "fundAccountStatus")
        private Integer fundAccountStatus;
        @SerializedName(value = "fundAccountType")
        private Integer fundAccountType;

        /**
         * Null when the row has no commonDetail object, so check it before calling its getters.
         */
        public CommonDetailDTO getCommonDetail() {
            return commonDetail;
        }

        public String getFundAccount() {
            return fundAccount;
        }

        public Integer getFundAccountStatus() {
            return fundAccountStatus;
        }

        public Integer getFundAccountType() {
            return fundAccountType;
        }

        /**
         * Returns a field declared further down the class; where a field is declared has no effect
         * on this access.
         */
        public FundDetailDTO getFundDetail() {
            return fundDetail;
        }

        public Integer getMultiAssetBusinessType() {
            return multiAssetBusinessType;
        }

        public Integer getOrderNum() {
            return orderNum;
        }

        public String getPieGraphAsset() {
            return pieGraphAsset;
        }

        /**
         * Gson fills this from a JSON key with the same name. When that key is missing or null,
         * the primitive keeps 0.
         */
        public int getSumAssetMoneyType() {
            return sumAssetMoneyType;
        }

        public String getTotalAsset() {
            return totalAsset;
        }

        public String getTransferSumAsset() {
            return transferSumAsset;
        }

        public void setCommonDetail(CommonDetailDTO commonDetail) {
            this.commonDetail = commonDetail;
        }

        public void setFundAccount(String fundAccount) {
            this.fundAccount = fundAccount;
        }

        public void setFundAccountStatus(Integer fundAccountStatus) {
            this.fundAccountStatus = fundAccountStatus;
        }

        public void setFundAccountType(Integer fundAccountType) {
            this.fundAccountType = fundAccountType;
        }

        public void setFundDetail(FundDetailDTO fundDetail) {
            this.fundDetail = fundDetail;
        }

        public void setMultiAssetBusinessType(Integer multiAssetBusinessType) {
            this.multiAssetBusinessType = multiAssetBusinessType;
        }

        public void setOrderNum(Integer orderNum) {
            this.orderNum = orderNum;
        }

        public void setPieGraphAsset(String pieGraphAsset) {
            this.pieGraphAsset = pieGraphAsset;
        }

        public void setSumAssetMoneyType(int sumAssetMoneyType) {
            this.sumAssetMoneyType = sumAssetMoneyType;
        }

        public void setTotalAsset(String totalAsset) {
            this.totalAsset = totalAsset;
        }

        public void setTransferSumAsset(String transferSumAsset) {
            this.transferSumAsset = transferSumAsset;
        }

        /**
         * Null when the row has no fundDetail object, so check it before reading its amounts.
         */
        @SerializedName(value = "fundDetail")
        private FundDetailDTO fundDetail;
        @SerializedName(value = "multiAssetBusinessType")
        private Integer multiAssetBusinessType;
        @SerializedName(value = "orderNum")
        private Integer orderNum;
        @SerializedName(value = "pieGraphAsset")
        private String pieGraphAsset;
        /**
         * This is the only field here without a SerializedName name and the only primitive; it stays 0
         * unless set.
         */
        private int sumAssetMoneyType;
        @SerializedName(value = "totalAsset")
        private String totalAsset;
        @SerializedName(value = "transferSumAsset")
        private String transferSumAsset;

        /**
         * Holds the row's cashBalance and marketValue as strings, each null when its key is
         * absent.
         */
        @Keep
        public static class CommonDetailDTO {
            @SerializedName(value = "cashBalance")
            private String cashBalance;
            @SerializedName(value = "marketValue")
            private String marketValue;

            public String getCashBalance() {
                return cashBalance;
            }

            public String getMarketValue() {
                return marketValue;
            }

            public void setCashBalance(String cashBalance) {
                this.cashBalance = cashBalance;
            }

            public void setMarketValue(String marketValue) {
                this.marketValue = marketValue;
            }
        }

        /**
         * Holds cashProAsset and fundAsset as strings, each null when its key is absent.
         */
        @Keep
        public static class FundDetailDTO {
            @SerializedName(value = "cashProAsset")
            private String cashProAsset;
            @SerializedName(value = "fundAsset")
            private String fundAsset;

            public String getCashProAsset() {
                return cashProAsset;
            }

            public String getFundAsset() {
                return fundAsset;
            }

            public void setCashProAsset(String cashProAsset) {
                this.cashProAsset = cashProAsset;
            }

            public void setFundAsset(String fundAsset) {
                this.fundAsset = fundAsset;
            }
        }
    }
}
