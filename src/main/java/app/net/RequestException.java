package app.net;

import java.io.IOException;

/**
 * A request that was sent but could not be completed (no usable answer from the server). The app
 * counts it among the network errors it does not report as crashes.
 */
public class RequestException extends IOException {

    public RequestException(String message) {
        super(message);
    }
}
