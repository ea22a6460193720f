/*
 * Event carrying a market's condition-order count; both values are fixed when the event is
 * constructed.
 */
package event;

/**
 * How many condition orders a market has.
 */
public class ConditionCountEvent {
    private final int count;
    private final String market;

    public ConditionCountEvent(int count, String market) {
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
