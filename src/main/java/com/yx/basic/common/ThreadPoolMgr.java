/*
 * Owns three executors: a pool of five worker threads for parallel tasks and two independent
 * single-thread executors. Each single-thread executor runs its tasks one at a time in submission
 * order. postToWorkers and execute feed the pool, postSerial and getExecutor use the first serial
 * executor, and postSecondary and getSecondaryExecutor use the second. destroy calls shutdownNow
 * on all three, which interrupts running tasks and drops queued ones. After that, new submissions
 * are rejected with RejectedExecutionException.
 */
package com.yx.basic.common;

import com.yx.basic.utils.log.Logger2;

import lifecycle.Destroyable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolMgr implements Destroyable {
    /**
     * Core and max are both 5 and the queue is unbounded, so at most five tasks run at once and
     * the rest wait. For example, a sixth task queues until a thread frees.
     */
    private final ThreadPoolExecutor workerPool = new ThreadPoolExecutor(5, 5, 30L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>(), ThreadPoolMgr::newThread);
    private final ExecutorService serialExecutor;
    private final ExecutorService secondarySerialExecutor;

    ThreadPoolMgr() {
        // Idle core threads then also expire after 30 s, so an unused pool shrinks to zero
        // threads.
        workerPool.allowCoreThreadTimeOut(true);
        serialExecutor = Executors.newSingleThreadExecutor();
        secondarySerialExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * A new Thread inherits daemon status and priority from the thread that creates it, so both
     * are reset to non-daemon and normal priority.
     */
    private static Thread newThread(Runnable r) {
        final Thread result = new Thread(r, "ThreadPoolMgr thread");
        if (result.isDaemon()) {
            result.setDaemon(false);
        }
        if (result.getPriority() != Thread.NORM_PRIORITY) {
            result.setPriority(Thread.NORM_PRIORITY);
        }
        return result;
    }

    public void postSerial(Runnable task) {
        Logger2.debug("ThreadPoolMgr", serialExecutor.toString());
        serialExecutor.execute(task);
    }

    @Override
    public void destroy() {
        workerPool.shutdownNow();
        serialExecutor.shutdownNow();
        secondarySerialExecutor.shutdownNow();
    }

    public void postToWorkers(Runnable runnable) {
        // ThreadPoolExecutor.toString reports the pool size, active count and queued count at
        // submission time.
        Logger2.debug("ThreadPoolMgr", workerPool.toString());
        workerPool.execute(runnable);
    }

    /**
     * Runs the task on the worker pool.
     */
    public void execute(Runnable runnable) {
        postToWorkers(runnable);
    }

    /**
     * The serial executor: its tasks run one at a time in submission order.
     */
    public Executor getExecutor() {
        return serialExecutor;
    }

    public Executor getSecondaryExecutor() {
        return secondarySerialExecutor;
    }

    public void postSecondary(Runnable task) {
        Logger2.debug("ThreadPoolMgr", secondarySerialExecutor.toString());
        secondarySerialExecutor.execute(task);
    }
}
