/*
 * Pairs a main-thread Handler with a Handler on its own background HandlerThread, so callers can
 * post, delay or cancel Runnables on either thread through one object. Every method except destroy
 * checks the released flag and throws a RuntimeException once destroy has run. destroy stops only
 * the background looper and leaves the main handler working.
 */
package com.yx.basic.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import lifecycle.Destroyable;

public class ThreadHandler implements Destroyable {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final HandlerThread backgroundThread = new HandlerThread("bg_thread");
    /**
     * Final, and assigned in the constructor only after the background thread has started.
     */
    public final Handler backgroundHandler;

    //销毁后标记位
    private boolean released;

    /**
     * Package-private, so instances can only be created from this package.
     */
    ThreadHandler(){
        // start must come before getLooper: an unstarted HandlerThread returns a null looper,
        // while a started one blocks until its looper is ready.
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    public Handler getBackgroundHandler(){
        // The guard covers only these methods; the public handler fields can still be used
        // directly after release.
        if (released) throw new RuntimeException("HandleTools was released!");
        return backgroundHandler;
    }

    public void postBackground(Runnable runner){
        if (released) throw new RuntimeException("HandleTools was released!");
        backgroundHandler.post(runner);
    }

    public void postBackgroundDelayed(Runnable runner, long delay){
        if (released) throw new RuntimeException("HandleTools was released!");
        backgroundHandler.postDelayed(runner,delay);
    }

    public void removeBackgroundCallbacks(Runnable runner){
        if (released) throw new RuntimeException("HandleTools was released!");
        backgroundHandler.removeCallbacks(runner);
    }

    public void postMain(Runnable runner){
        if (released) throw new RuntimeException("HandleTools was released!");
        mainHandler.post(runner);
    }

    public void postMainDelayed(Runnable runner, long delay){
        if (released) throw new RuntimeException("HandleTools was released!");
        mainHandler.postDelayed(runner,delay);
    }

    public void removeMainCallbacks(Runnable runner){
        if (released) throw new RuntimeException("HandleTools was released!");
        mainHandler.removeCallbacks(runner);
    }

    /**
     * post, postDelayed and removeCallbacks work on the main thread, like the Main methods.
     */
    public void post(Runnable runner) {
        postMain(runner);
    }

    public void postDelayed(Runnable runner, long delay) {
        postMainDelayed(runner, delay);
    }

    public void removeCallbacks(Runnable runner) {
        removeMainCallbacks(runner);
    }

    @Override
    public void destroy() {
        // The flag is set before the looper quits, so later calls throw instead of posting to a
        // dead thread; quitSafely runs messages that are already due and drops delayed ones.
        released = true;
        //结束后台线程
        backgroundThread.quitSafely();
    }
}
