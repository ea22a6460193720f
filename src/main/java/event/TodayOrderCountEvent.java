package event;

/**
 * Today's orders of a market: amount is how many there are, count how many are still pending.
 */
public class TodayOrderCountEvent {
    private final int amount;
    private final int count;
    private final String market;

    public TodayOrderCountEvent(int amount, int count, String market) {
        this.amount = amount;
        this.count = count;
        this.market = market;
    }

    public int getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public String getMarket() {
        return market;
    }
}
