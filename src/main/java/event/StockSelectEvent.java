package event;

import com.yx.quote.domainmodel.model.Stock;

/**
 * A stock was picked from a search; null clears the choice.
 */
public class StockSelectEvent {
    private final Stock stock;
    /** Whether the search that picked it was limited to one market. */
    private boolean marketLimited;

    public StockSelectEvent(Stock stock) {
        this.stock = stock;
    }

    public Stock getStock() {
        return stock;
    }

    public void setMarketLimited(boolean marketLimited) {
        this.marketLimited = marketLimited;
    }
}
