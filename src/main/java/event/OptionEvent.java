package event;

/**
 * An option range was picked: type 3 for calls, 4 for puts, with the range's price bounds.
 */
public class OptionEvent {
    public final int type;
    public final String lowerPrice;
    public final String upperPrice;

    public OptionEvent(int type, String lowerPrice, String upperPrice) {
        this.type = type;
        this.lowerPrice = lowerPrice;
        this.upperPrice = upperPrice;
    }
}
