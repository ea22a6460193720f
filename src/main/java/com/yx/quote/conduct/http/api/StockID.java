/*
 * Identifies a security for the quote calls by market, symbol and an int grey-market value that
 * defaults to GreyType.NORMAL. Equality and hashing both use the concatenated id plus that value,
 * so the two stay consistent.
 */
package com.yx.quote.conduct.http.api;

import android.text.TextUtils;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.secu.SecuID;

/**
 * A security as the quote API names it: market, symbol and which of its quotes (GreyType).
 */
public class StockID {
    private String market;
    private String symbol;
    private int greyMarket = GreyType.NORMAL;

    public StockID(String market, String symbol) {
        this.market = market;
        this.symbol = symbol;
    }

    public StockID(String market, String symbol, @GreyType int greyMarket) {
        this(market, symbol);
        this.greyMarket = greyMarket;
    }

    /**
     * Takes market and code from the SecuID at the default grey market; a null id throws
     * NullPointerException.
     */
    public StockID(SecuID id) {
        this(id.getMarket(), id.getCode());
    }

    public StockID(SecuID id, @GreyType int greyMarket) {
        this(id.getMarket(), id.getCode(), greyMarket);
    }

    public String getMarket() {
        return market;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getGreyMarket() {
        return greyMarket;
    }

    /**
     * This changes equals and hashCode, so don't call it while the object is a key in a hash map
     * or set.
     */
    public void setGreyMarket(int greyMarket) {
        this.greyMarket = greyMarket;
    }

    /**
     * Plain concatenation with no separator: market "ab" and symbol "c" give "abc", and a null
     * part appears as the text null.
     */
    public String getId() {
        return market + symbol;
    }

    /**
     * Passes only market and symbol, so the grey-market value is dropped.
     */
    public Stock toStock() {
        return Stock.newStock(market, symbol);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StockID)) {
            return false;
        }
        StockID other = (StockID) o;
        return greyMarket == other.greyMarket && TextUtils.equals(getId(), other.getId());
    }

    @Override
    public int hashCode() {
        // For id "ab", whose String hash is 97*31+98 = 3105, and grey market 1, the result is
        // 3105*31+1 = 96256.
        return getId().hashCode() * 31 + greyMarket;
    }

    @Override
    public String toString() {
        return getId() + "#" + greyMarket;
    }
}
