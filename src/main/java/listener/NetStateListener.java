package listener;

/**
 * Told when the network becomes available or unavailable.
 */
public interface NetStateListener {
    void onNetStateChanged(boolean netAvailable);
}
