/*
 * Gson model for assets grouped by currency: top-level converted and net amounts plus one row per
 * currency. Each row holds its cash, market value, total and display amounts as strings, and its
 * status and money type as boxed integers. The accessors read and write fields directly and return
 * the stored references without copying.
 */
package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 查询所有币种资产信息
 */
@Keep
public class AssetsInfoByCurrency {

    /**
     * Null when the key is absent. A JSON empty array gives an empty list instead.
     */
    @SerializedName(value = "assetDetailList")
    private List<AssetDetailListDTO> assetDetailList;
    @SerializedName(value = "cnyConvertAmt")
    private String cnyConvertAmt;
    @SerializedName(value = "hkdConvertAmt")
    private String hkdConvertAmt;
    @SerializedName(value = "sumNetAsset")
    private String sumNetAsset;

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
     * Replaces the list reference and leaves the previous list untouched.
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
     * Its own nested class, unrelated by type to the same-named rows in AssetsInfoByAccount and
     * AssetsInfoByType, so rows cannot be passed between them.
     */
    @Keep
    public static class AssetDetailListDTO {
        /**
         * cashBalance, marketValue, pieGraphAsset and transferSumAsset are all strings, each null
         * when its key is absent.
         */
        @SerializedName(value = "cashBalance")
        private String cashBalance;
        @SerializedName(value = "fundAccountStatus")
        private Integer fundAccountStatus;
        @SerializedName(value = "marketValue")
        private String marketValue;
        /**
         * moneyType is boxed, so it is null when the row omits it. Compare it with equals, or
         * unbox it only after a null check.
         */
        @SerializedName(value = "moneyType")
        private Integer moneyType;
        @SerializedName(value = "pieGraphAsset")
        private String pieGraphAsset;
        /**
         * sumAsset is kept as text, so any total computed from it must parse it first.
         */
        @SerializedName(value = "sumAsset")
        private String sumAsset;
        @SerializedName(value = "transferSumAsset")
        private String transferSumAsset;

        public String getCashBalance() {
            return cashBalance;
        }

        public Integer getFundAccountStatus() {
            return fundAccountStatus;
        }

        public String getMarketValue() {
            return marketValue;
        }

        public Integer getMoneyType() {
            return moneyType;
        }

        public String getPieGraphAsset() {
            return pieGraphAsset;
        }

        public String getSumAsset() {
            return sumAsset;
        }

        public String getTransferSumAsset() {
            return transferSumAsset;
        }

        public void setCashBalance(String cashBalance) {
            this.cashBalance = cashBalance;
        }

        public void setFundAccountStatus(Integer fundAccountStatus) {
            this.fundAccountStatus = fundAccountStatus;
        }

        public void setMarketValue(String marketValue) {
            this.marketValue = marketValue;
        }

        public void setMoneyType(Integer moneyType) {
            this.moneyType = moneyType;
        }

        public void setPieGraphAsset(String pieGraphAsset) {
            this.pieGraphAsset = pieGraphAsset;
        }

        public void setSumAsset(String sumAsset) {
            this.sumAsset = sumAsset;
        }

        public void setTransferSumAsset(String transferSumAsset) {
            this.transferSumAsset = transferSumAsset;
        }
    }
}
