package event;

import com.yx.basic.model.http.api.user.response.MessageResponse;

/**
 * The account's assets changed (an order was placed, changed or cancelled, or the server said so).
 */
public class AssetChangeEvent {
    public final MessageResponse.AssetChange change;

    public AssetChangeEvent(MessageResponse.AssetChange change) {
        this.change = change;
    }
}
