/*
 * Nests minute lists per security: the outer list holds one Item per security, each naming its
 * market and symbol beside its own TimeSharingData list.
 */
package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import java.util.List;

/**
 * The time-sharing minutes of several securities.
 */
public class MultipleTimeSharingResponse {
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    /**
     * The minutes of one security.
     */
    public static class Item {
        private String market;
        private String symbol;
        /**
         * Shares its name with the outer list field but holds minutes, not Items.
         */
        private List<TimeSharingData> list;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public List<TimeSharingData> getList() {
            return list;
        }
    }
}
