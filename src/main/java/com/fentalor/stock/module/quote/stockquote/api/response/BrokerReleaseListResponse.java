package com.fentalor.stock.module.quote.stockquote.api.response;

import java.util.List;

/**
 * The broker list of a release version; the app keeps it until a newer version is published.
 */
public class BrokerReleaseListResponse {
    private int version;
    private List<Broker> brokerList;

    public int getVersion() {
        return version;
    }

    public List<Broker> getBrokerList() {
        return brokerList;
    }

    /**
     * A broker seat code and the broker's name.
     */
    public static class Broker {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
