package update;

import com.yx.basic.common.SingleManager;

import bus.BusNewVersionAvailable;

/**
 * Remembers whether the update check found a newer version, and tells the screens that show it.
 */
public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    private volatile boolean hasNewVersion;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
        SingleManager.getRxBus().post(new BusNewVersionAvailable(hasNewVersion));
    }
}
