package update;

import com.yx.basic.base.BaseApplication;

import app.update.UpgradeManager;
import app.util.NetworkUtils;

/**
 * The start-up update check: once started, it runs the check as soon as the network is up (at
 * once, or when the connection returns), and hands a found update to the downloader when
 * {@link UpgradeSwitch} allows background upgrades.
 */
public class NetworkStateHub {
    private static final NetworkStateHub INSTANCE = new NetworkStateHub();

    private FieldCodec checker;
    private UpgradeManager downloader;
    private boolean started;
    private boolean checked;

    public static NetworkStateHub getInstance() {
        return INSTANCE;
    }

    public synchronized NetworkStateHub register(FieldCodec checker, UpgradeManager downloader) {
        this.checker = checker;
        this.downloader = downloader;
        this.checked = false;
        return this;
    }

    public synchronized void start() {
        started = true;
        setNetworkState(NetworkUtils.isNetworkConnected(BaseApplication.getAppContext()));
    }

    public synchronized void setNetworkState(boolean connected) {
        if (!connected || !started || checked || checker == null) {
            return;
        }
        checked = true;
        final UpgradeManager target = downloader;
        checker.check(response -> {
            if (UpgradeSwitch.isEnabled() && target != null) {
                target.startUpdate(response, null);
            }
        }, () -> {
            synchronized (NetworkStateHub.this) {
                checked = false;
            }
        });
    }
}
