package listener;

/**
 * Called when the user asks to try a failed load again.
 */
public interface OnRetryListener {
    void onRetry();
}
