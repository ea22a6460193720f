package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import java.util.List;

import teh.twn_2;

/**
 * 查询所有资产类型信息
 */
@Keep
public class AssetsInfoByType {

    /**
     * Has the same top-level shape as the other asset responses; entries here are split by
     * assetKind.
     */
    @twn_2(value = "assetDetailList")
    private List<AssetDetailListDTO> assetDetailList;
    @twn_2(value = "cnyConvertAmt")
    private String cnyConvertAmt;
    @twn_2(value = "hkdConvertAmt")
    private String hkdConvertAmt;
    @twn_2(value = "sumNetAsset")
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
     * Each entry holds cnyAsset, hkdAsset and usdAsset side by side with sumAsset, all as strings.
     */
    @Keep
    public static class AssetDetailListDTO {
        @twn_2(value = "assetKind")
        private Integer assetKind;
        @twn_2(value = "cnyAsset")
        private String cnyAsset;
        @twn_2(value = "fundAccountStatus")
        private Integer fundAccountStatus;
        @twn_2(value = "hkdAsset")
        private String hkdAsset;
        @twn_2(value = "pieGraphAsset")
        private String pieGraphAsset;
        @twn_2(value = "sumAsset")
        private String sumAsset;
        @twn_2(value = "transferSumAsset")
        private String transferSumAsset;
        @twn_2(value = "usdAsset")
        private String usdAsset;

        /**
         * This is an Integer, so it can be null; unbox it only after a check.
         */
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
