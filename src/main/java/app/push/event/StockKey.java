/*
 * Key that pairs a stock code with a market number. It is ordered by code, then by market, and
 * equals and hashCode use the same two fields, so it fits both hashed and sorted collections.
 */
package app.push.event;

import java.io.Serializable;

public class StockKey implements Serializable, Comparable {


    private int market;
    private String stockCode;

    @Override
    public int compareTo(Object o) {
        StockKey stockKey = (StockKey) o;
        int stockCodeCompare = this.stockCode.compareTo(stockKey.stockCode);
        if (stockCodeCompare == 0) {
            // When the codes are equal, the market difference decides; for example, market 1
            // against market 3 gives -2.
            return market - stockKey.market;
        }
        return stockCodeCompare;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StockKey) {
            StockKey key = (StockKey) obj;
            return key.stockCode.equals(this.stockCode)
                    && key.market == this.market;
        }
        return false;
    }

    public int getMarket() {
        return market;
    }

    @Override
    public int hashCode() {
        return stockCode.hashCode() + market * 31;
    }
}
