/*
 * Gson model for a condition query. The top-level "condInfoList" array becomes a list of
 * CondInfoListDTO entries, each carrying a highest price, a sync id and a trigger price, all as
 * strings.
 */
package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class QueryConditionInfoResp {

    /**
     * Stays null, not empty, when the response has no "condInfoList" key, so readers must check
     * before iterating.
     */
    @SerializedName(value = "condInfoList")
    private List<CondInfoListDTO> condInfoList;

    public List<CondInfoListDTO> getCondInfoList() {
        return condInfoList;
    }

    public void setCondInfoList(List<CondInfoListDTO> condInfoList) {
        this.condInfoList = condInfoList;
    }

    @Keep
    public static class CondInfoListDTO {
        /**
         * highestPrice: 最高价
         * syncId : 同步Id
         * triggerprice : 触发价
         */

        @SerializedName(value = "highestPrice")
        private String highestPrice;
        /**
         * Every value here is a string, so numeric use must parse it and handle null or empty text
         * first.
         */
        @SerializedName(value = "syncId")
        private String syncId;
        /**
         * The key is all lower case, unlike highestPrice. Keep the SerializedName value as it is if the
         * field is renamed.
         */
        @SerializedName(value = "triggerprice")
        private String triggerprice;

        public String getHighestPrice() {
            return highestPrice;
        }

        public void setHighestPrice(String highestPrice) {
            this.highestPrice = highestPrice;
        }

        public String getSyncId() {
            return syncId;
        }

        public void setSyncId(String syncId) {
            this.syncId = syncId;
        }

        public String getTriggerprice() {
            return triggerprice;
        }

        public void setTriggerprice(String triggerprice) {
            this.triggerprice = triggerprice;
        }
    }
}
