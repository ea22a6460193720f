package events;

/**
 * Today's orders of a market: count of all, unfinished of those still open.
 */
public class OrderCountEvent {
    private final int count;
    private final int unfinished;
    private final String market;

    public OrderCountEvent(int count, int unfinished, String market) {
        this.count = count;
        this.unfinished = unfinished;
        this.market = market;
    }

    public int getCount() {
        return count;
    }

    public int getUnfinished() {
        return unfinished;
    }

    public String getMarket() {
        return market;
    }
}
