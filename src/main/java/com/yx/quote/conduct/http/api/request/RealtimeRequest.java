package com.yx.quote.conduct.http.api.request;

import com.yx.quote.conduct.http.api.StockID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Asks for the quotes of securities: the ids, which parts (type: "all", "rt" the price only, "ob"
 * with the order book) and at which quote level; or, for the info path, a market and its codes
 * joined by commas.
 */
public class RealtimeRequest {
    private List<StockID> ids;
    private String type;
    private int level;
    private String market;
    private String codes;

    public List<StockID> getIds() {
        return ids;
    }

    public String getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getMarket() {
        return market;
    }

    public RealtimeRequest(Collection<StockID> ids, String type, int level) {
        this.ids = new ArrayList<>(ids);
        this.type = type;
        this.level = level;
    }

    public RealtimeRequest(String market, String codes) {
        this.market = market;
        this.codes = codes;
    }
}
