/*
 * Gson model for assets grouped by asset kind. It has the same top-level amounts and row-list
 * shape as the by-account and by-currency models. Each row gives its kind, per-row cnyAsset,
 * hkdAsset and usdAsset strings, a sumAsset total and display amounts. The accessors read and
 * write fields directly and return the stored references.
 */
package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 查询所有资产类型信息
 */
@Keep
public class AssetsInfoByType {

    /**
     * Null when the key is absent. The getter returns this same list, not a copy.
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
     * Stores the reference given, so later changes to that list show through the getter.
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
     * Another separate nested class named AssetDetailListDTO. Qualify it through AssetsInfoByType
     * to get this one.
     */
    @Keep
    public static class AssetDetailListDTO {
        /**
         * assetKind is boxed and null when omitted. It is the row's only integer besides
         * fundAccountStatus.
         */
        @SerializedName(value = "assetKind")
        private Integer assetKind;
        /**
         * Each per-currency amount is an independent string, and nothing here checks that they add
         * up to sumAsset.
         */
        @SerializedName(value = "cnyAsset")
        private String cnyAsset;
        @SerializedName(value = "fundAccountStatus")
        private Integer fundAccountStatus;
        @SerializedName(value = "hkdAsset")
        private String hkdAsset;
        @SerializedName(value = "pieGraphAsset")
        private String pieGraphAsset;
        /**
         * sumAsset is null when absent, like every reference field in this row.
         */
        @SerializedName(value = "sumAsset")
        private String sumAsset;
        @SerializedName(value = "transferSumAsset")
        private String transferSumAsset;
        /**
         * usdAsset is declared last but maps by its SerializedName, so field order does not affect
         * parsing.
         */
        @SerializedName(value = "usdAsset")
        private String usdAsset;

        public Integer getAssetKind() {
            return assetKind;
        }

        public String getCnyAsset() {
            return cnyAsset;
        }

        public Integer getFundAccountStatus() {
            return fundAccountStatus;
        }

        public String getHkdAsset() {
            return hkdAsset;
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

        public String getUsdAsset() {
            return usdAsset;
        }

        public void setAssetKind(Integer assetKind) {
            this.assetKind = assetKind;
        }

        public void setCnyAsset(String cnyAsset) {
            this.cnyAsset = cnyAsset;
        }

        public void setFundAccountStatus(Integer fundAccountStatus) {
            this.fundAccountStatus = fundAccountStatus;
        }

        public void setHkdAsset(String hkdAsset) {
            this.hkdAsset = hkdAsset;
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

        public void setUsdAsset(String usdAsset) {
            this.usdAsset = usdAsset;
        }
    }
}
