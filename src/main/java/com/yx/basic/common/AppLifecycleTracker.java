/*
 * Decides whether the app is in the foreground from activity lifecycle callbacks and posts an
 * AppForegroundEvent on the RxBus at each change. The constructor registers the tracker with the
 * Application, and unregister removes it. Created activities are listed until they are destroyed.
 * A resume marks the app foreground and cancels any pending background check. A pause schedules
 * that check 500 ms later on the main thread, so the app goes to background only if no activity
 * resumed in between. The first foreground change posts the two-argument event and later ones post
 * the single-argument event.
 */
package com.yx.basic.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yx.basic.utils.log.Logger2;

import event.AppForegroundEvent;

import java.util.LinkedList;
import java.util.List;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private Application application;
    /**
     * Starts false, so the very first resume counts as a move from background to foreground.
     */
    private boolean isForeground = false;
    //activity是否进入了onPause()
    private boolean isPaused = true;
    private Activity currentActivity;
    /**
     * The pending background check is kept so that a later pause or resume can cancel it.
     */
    private Runnable delayedBackgroundTask;
    /**
     * Holds activities in creation order, with no duplicates because of the contains guard.
     */
    private LinkedList<Activity> activities = new LinkedList<>();

    public AppLifecycleTracker(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger2.verbose("AppLifecycle", "onActivityCreated:" + activity.getClass().getSimpleName());
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger2.verbose("AppLifecycle", "onActivityDestroyed:" + activity.getClass().getSimpleName());
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger2.verbose("AppLifecycle", "onActivityPaused:" + activity.getClass().getSimpleName());
        isPaused = true;
        if (currentActivity == activity) {
            currentActivity = null;
        }
        // Only one check is ever queued, so each pause restarts the 500 ms window.
        if (delayedBackgroundTask != null) {
            mainHandler.removeCallbacks(delayedBackgroundTask);
        }
        // The delay absorbs activity switches: if A pauses at t=0 and B resumes at t=100 ms,
        // onActivityResumed removes the task, isForeground stays true and no background/foreground
        // pair is posted.
        mainHandler.postDelayed(delayedBackgroundTask = () -> dispatchBackgroundIfNeeded(), 500);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger2.verbose("AppLifecycle", "onActivityResumed:" + activity.getClass().getSimpleName());
        isPaused = false;
        // Captured before isForeground is overwritten, so it records whether this resume ends a
        // background period.
        boolean wasBackground = !isForeground;
        isForeground = true;

        currentActivity = activity;
        if (delayedBackgroundTask != null) {
            mainHandler.removeCallbacks(delayedBackgroundTask);
            delayedBackgroundTask = null;
        }
        if (wasBackground) {
            Logger2.info("AppLifecycle", "onBecameForeground");
            // hasShownForeground defaults to false, so only the first foreground change takes this
            // else branch.
            if (hasShownForeground) {
                SingleManager.getRxBus().post(new AppForegroundEvent(true));
            } else {
                hasShownForeground = true;
                SingleManager.getRxBus().post(new AppForegroundEvent(true, true));
            }
        } else {
            Logger2.info("AppLifecycle", "still foreground");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger2.verbose("AppLifecycle", "onActivitySaveInstanceState:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger2.verbose("AppLifecycle", "onActivityStarted:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger2.verbose("AppLifecycle", "onActivityStopped:" + activity.getClass().getSimpleName());
    }

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * Returns the live list rather than a copy, so callers see later adds and removes.
     */
    public List<Activity> getActivities() {
        return this.activities;
    }

    private void dispatchBackgroundIfNeeded() {
        // Both flags must hold: a resume during the delay would have cleared isPaused and removed
        // this task.
        if (isForeground && isPaused) {
            isForeground = false;
            Logger2.info("AppLifecycle", "onBecameBackground");
            SingleManager.getRxBus().post(new AppForegroundEvent(false));
        } else {
            Logger2.info("AppLifecycle", "still foreground");
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Stops the callbacks. The activity list and the foreground flag keep their last values.
     */
    public void unregister() {
        this.application.unregisterActivityLifecycleCallbacks(this);
        this.application = null;
        this.currentActivity = null;
    }

    /**
     * Bound to the main looper, so the delayed check runs on the same thread as the lifecycle
     * callbacks and the shared fields need no locking.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean hasShownForeground;
}
