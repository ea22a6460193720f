package event;

/**
 * Asks the screen of the named activity class to close.
 */
public class ActivityEvent {
    private final String activityName;

    public ActivityEvent(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }
}
