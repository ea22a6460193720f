package event;

/**
 * The user hid or showed the asset amounts.
 */
public class HideAssetsEvent {
    private final boolean hideAssets;

    public HideAssetsEvent(boolean hideAssets) {
        this.hideAssets = hideAssets;
    }

    public boolean getHideAssets() {
        return hideAssets;
    }
}
