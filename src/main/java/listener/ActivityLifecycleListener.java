package listener;

/**
 * Marks a screen that listens to its own activity lifecycle; it adds no callbacks.
 */
public interface ActivityLifecycleListener {
}
