package event;

/**
 * Whether the waiting list holds a grey-market stock.
 */
public class GreyFlagEvent {
    public final boolean hasGrey;

    public GreyFlagEvent(boolean hasGrey) {
        this.hasGrey = hasGrey;
    }
}
