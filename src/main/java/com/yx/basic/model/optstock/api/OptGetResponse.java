/*
 * Gson model for a fetched watchlist: version, md5, sort flag and groups, where each group holds
 * stocks keyed by market and symbol.
 */
package com.yx.basic.model.optstock.api;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class OptGetResponse {
    public int version;

    public String md5;
    public int sortflag;

    public List<GroupBean> group;

    @Keep
    public static class GroupBean {
        public int gid;
        public String gname;
        /**
         * Null when the JSON omits it, since nothing initializes it.
         */
        public List<StockBean> list;

        public GroupBean(int gid, String gname) {
            this.gid = gid;
            this.gname = gname;
        }

        @Keep
        public static class StockBean {
            @SerializedName("market")
            public String market;
            @SerializedName("symbol")
            public String code;
            public float sort;
            public int type1;
            public int type2;

            public int type3;

            /**
             * Concatenates with no separator, e.g. market "hk" and code "00700" give "hk00700". A
             * null part appears as the text "null".
             */
            public String getId() {
                return market + code;
            }
        }
    }
}
