package com.yx.quote.domainmodel.callback;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Repeating timers for watched streams, all run on one background thread. startTimer returns the
 * handle that getInterval and stopTimer take.
 */
public class DomainModelTimer {
    public interface TimerCallback {
        void run();
    }

    private static class TimerHandle {
        private final long interval;
        private final ScheduledFuture<?> future;

        private TimerHandle(long interval, ScheduledFuture<?> future) {
            this.interval = interval;
            this.future = future;
        }
    }

    private final ScheduledThreadPoolExecutor mExecutor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "domainmodel_timer");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs callback every interval ms, the first time after delay ms. A callback that throws does
     * not stop the timer.
     */
    public Object startTimer(long interval, long delay, TimerCallback callback) {
        ScheduledFuture<?> future = mExecutor.scheduleAtFixedRate(() -> {
            try {
                callback.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }, Math.max(0, delay), interval, TimeUnit.MILLISECONDS);
        return new TimerHandle(interval, future);
    }

    public long getInterval(Object timer) {
        return ((TimerHandle) timer).interval;
    }

    public void stopTimer(Object timer) {
        ((TimerHandle) timer).future.cancel(false);
    }
}
