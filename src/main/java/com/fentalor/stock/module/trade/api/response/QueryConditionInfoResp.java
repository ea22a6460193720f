package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;

import java.util.List;

import json.ApiField;

@Keep
public class QueryConditionInfoResp {

    /**
     * Left null until set; no empty-list default is supplied.
     */
    @ApiField(value = "condInfoList")
    private List<CondInfoListDTO> condInfoList;

    public List<CondInfoListDTO> getCondInfoList() {
        return condInfoList;
    }

    public void setCondInfoList(List<CondInfoListDTO> condInfoList) {
        this.condInfoList = condInfoList;
    }

    /**
     * All three values stay as the strings received. Parsing and validation are left to the
     * caller, so empty or non-numeric text passes through.
     */
    @Keep
    public static class CondInfoListDTO {
        /**
         * highestPrice: 最高价
         * syncId : 同步Id
         * triggerprice : 触发价
         */

        @ApiField(value = "highestPrice")
        private String highestPrice;
        @ApiField(value = "syncId")
        private String syncId;
        /**
         * The key is all lower case, unlike highestPrice. Keep the ApiField value as it is if the
         * field is renamed.
         */
        @ApiField(value = "triggerprice")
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
