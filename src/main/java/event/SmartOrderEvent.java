/*
 * Event carrying a market's smart-order count; both values are fixed when the event is constructed
 * and only read afterwards.
 */
package event;

/**
 * How many smart orders a market has.
 */
public class SmartOrderEvent {
    private final int count;
    private final String market;

    public SmartOrderEvent(int count, String market) {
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
