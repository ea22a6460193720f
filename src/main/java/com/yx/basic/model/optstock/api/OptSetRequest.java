/*
 * Gson request model for saving a watchlist: version and sort flag plus groups of stocks,
 * mirroring the fields of OptGetResponse. Both lists start empty, so callers can add groups and
 * stocks right after construction.
 */
package com.yx.basic.model.optstock.api;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class OptSetRequest {
    public int version;
    public int sortflag;
    public List<GroupBean> group = new ArrayList<>();

    /**
     * group is already an empty list here, not null.
     */
    public OptSetRequest(int version, int sortflag) {
        this.version = version;
        this.sortflag = sortflag;
    }

    @Keep
    public static class GroupBean {
        public int gid;
        public String gname;
        public List<StockBean> list = new ArrayList<>();

        public GroupBean(int gid, String gname) {
            this.gid = gid;
            this.gname = gname;
        }


        @Keep
        public static class StockBean {

            /**
             * Leaves type1, type2 and type3 at 0. Because they are primitives, they are still
             * written to the JSON as 0.
             */
            public StockBean(String market, String code, float sort) {
                this.market = market;
                this.code = code;
                this.sort = sort;
            }

            public StockBean(String market, String code, float sort, int type1, int type2, int type3) {
                this.market = market;
                this.code = code;
                this.sort = sort;
                this.type1 = type1;
                this.type2 = type2;
                this.type3 = type3;
            }

            @SerializedName("market")
            public String market;
            /**
             * Written under the JSON key symbol, matching the read side in OptGetResponse.
             */
            @SerializedName("symbol")
            public String code;
            public float sort;
            public int type1;
            public int type2;
            public int type3;
        }
    }
}
