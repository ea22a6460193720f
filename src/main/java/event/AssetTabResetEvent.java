package event;

/**
 * The asset page goes back to its stock tab.
 */
public class AssetTabResetEvent {
}
