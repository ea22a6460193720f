package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * The HK broker queue of a quote, best first on each side. An entry "+Ns" (or "Ns") marks the start
 * of spread level N; every other entry is a broker code queued at that level.
 */
public class BrokerQuoteData {
    private List<String> bid_broker;
    private List<String> ask_broker;

    public List<String> getBid_broker() {
        return bid_broker;
    }

    public List<String> getAsk_broker() {
        return ask_broker;
    }
}
