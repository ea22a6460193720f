/*
 * Turns a collection of SecuID into a fresh list of StockID, each at the default grey market, and
 * keeps the quote level as given.
 */
package com.yx.quote.conduct.http.api.request;

import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Asks for the trading status of securities at a quote level.
 */
public class StatusRequest {
    private List<StockID> ids;
    private int level;

    public List<StockID> getIds() {
        return ids;
    }

    public int getLevel() {
        return level;
    }

    public StatusRequest(Collection<SecuID> ids, int level) {
        this.ids = new ArrayList<>();
        // Reads the caller's collection once. An empty one gives an empty list, while a null
        // collection or a null element throws NullPointerException.
        for (SecuID id : ids) {
            this.ids.add(new StockID(id));
        }
        this.level = level;
    }
}
