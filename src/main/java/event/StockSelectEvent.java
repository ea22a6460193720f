package event;

import com.yx.quote.domainmodel.model.Stock;

/**
 * A stock was picked from a search; null clears the choice.
 */
public class StockSelectEvent {
    private final Stock stock;

    public StockSelectEvent(Stock stock) {
        this.stock = stock;
    }

    public Stock getStock() {
        return stock;
    }
}
