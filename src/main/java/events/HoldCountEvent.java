/*
 * Event carrying a market's holding count; both values are fixed when the event is constructed and
 * only read afterwards.
 */
package events;

/**
 * How many holdings a market has.
 */
public class HoldCountEvent {
    private final int count;
    private final String market;

    public HoldCountEvent(int count, String market) {
        this.count = count;
        this.market = market;
    }

    public int getCount() {
        return count;
    }

    public String getMarket() {
        return market;
    }
}
