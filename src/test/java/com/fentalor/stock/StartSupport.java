package com.fentalor.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.setting.GlobalSettingManager;
import stubserver.StubServers;

/**
 * The program's start for tests and the start command: the server stand-in, then the manifest's launcher
 * activity, the privacy agreement as a user gives it, and the main screen the launcher goes on to.
 */
public final class StartSupport {
    /** The bottom tabs of the main screen, by MainActivity's tab index. */
    public static final int[] TAB_IDS = {R.id.radio_optional, R.id.radio_market, R.id.radio_info,
            R.id.radio_trade, R.id.radio_mine, R.id.radio_fund};

    private StartSupport() {
    }

    /**
     * Starts the server stand-in and has the app read the setting that points it there (the Application made
     * its first refresh before a test can run).
     */
    public static StubServers startServers() {
        StubServers servers = StubServers.start();
        GlobalSettingManager.getInstance().refreshSetting();
        return servers;
    }

    /**
     * Starts the servers, launches the activity the manifest names for the launcher, agrees to the privacy
     * dialog and returns the activity the launcher starts next (created, started and resumed).
     */
    public static FragmentActivity startApp() throws Exception {
        startServers();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = build(launch);
        idleUntil(() -> agreeIfAsked() || shadowOf(launcher).peekNextStartedActivity() != null, 30_000);
        idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, 30_000);
        FragmentActivity main = (FragmentActivity) build(shadowOf(launcher).getNextStartedActivity());
        idle(500);
        return main;
    }

    /** Taps the bottom tab of this index and returns the fragment the main screen shows for it. */
    public static Fragment showTab(FragmentActivity main, int index) {
        main.findViewById(TAB_IDS[index]).performClick();
        idle(1000);
        return visibleFragment(main);
    }

    /** The tab fragment in the main screen's content that is not hidden. */
    public static Fragment visibleFragment(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.content && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** Runs the main looper and the app's clock for about this long, letting background work finish too. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper and the app's clock until the condition holds; fails after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the start did not go on within " + timeoutMillis + " ms");
            }
            step();
        }
    }

    /** The first view of this type in the tree under root, depth first; fails when there is none. */
    public static <T extends View> T find(View root, Class<T> type) {
        T found = findIn(root, type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        }
        return found;
    }

    private static <T extends View> T findIn(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findIn(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Activity build(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Agrees to the privacy dialog when it shows; true once agreed. */
    private static boolean agreeIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View agree = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_confirm);
        if (agree == null) {
            return false;
        }
        agree.performClick();
        return true;
    }
}
