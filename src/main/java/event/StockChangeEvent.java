package event;

/**
 * The landscape chart moved to the stock at index of the list opened for stockId.
 */
public class StockChangeEvent {
    private final int index;
    private final String stockId;

    public StockChangeEvent(int index, String stockId) {
        this.index = index;
        this.stockId = stockId;
    }

    public int getIndex() {
        return index;
    }

    public String getStockId() {
        return stockId;
    }
}
