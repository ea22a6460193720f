package app.push.event;

import java.util.EventObject;

/**
 * Push notification about one stock, identified by code and market, carrying the remote source
 * alongside the local event source.
 */
public class PushEvent extends EventObject {

    private final String stockCode;
    private final int market;
    private final RemoteSource remote;

    /**
     * Constructs a prototypical Event.
     *
     * @param source The object on which the Event initially occurred.
     * @throws IllegalArgumentException if source is null.
     */
    public PushEvent(Object source, String stockCode, int market, RemoteSource remote) {
        // EventObject rejects a null source, so every push event needs a non-null source.
        super(source);
        this.stockCode = stockCode;
        this.market = market;
        this.remote = remote;
    }

}
