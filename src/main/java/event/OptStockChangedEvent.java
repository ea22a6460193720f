package event;

/**
 * The watchlist changed; source names the class that changed it.
 */
public class OptStockChangedEvent {
    public final String source;

    public OptStockChangedEvent(String source) {
        this.source = source;
    }
}
