/*
 * Public-field list of name, symbol and market entries.
 */
package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Stocks recognised in a photo.
 */
@Keep
public class PhotoToStockResponse {
    public List<ArrListBean> arr_list;

    @Keep
    public static class ArrListBean {
        public String stock_name;
        public String symbol;
        public String market;
        /**
         * Transient, so parsing leaves it false until the entry is checked locally.
         */
        public transient boolean mChecked;
    }
}
