package update;

/**
 * Whether an update found at start-up is downloaded and installed in the background by itself.
 */
public class UpgradeSwitch {
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        UpgradeSwitch.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
