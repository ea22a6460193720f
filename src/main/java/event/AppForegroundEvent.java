package event;

/**
 * The app came to the foreground or went to the background; first marks the first time it came
 * to the foreground.
 */
public class AppForegroundEvent {
    public final boolean foreground;
    public final boolean first;

    public AppForegroundEvent(boolean foreground) {
        this(foreground, false);
    }

    public AppForegroundEvent(boolean foreground, boolean first) {
        this.foreground = foreground;
        this.first = first;
    }
}
