/*
 * Static logging facade over android.util.Log. Its many names are aliases that route to five level
 * methods (verbose, debug, info, warn and error), so each level's behaviour lives in one place.
 * The logOpen flag is only stored and reported here; none of the write methods reads it.
 */
package com.yx.basic.utils.log;

import android.util.Log;

/**
 * App logger over logcat. Every level is written; isLogOpen() reports the app's log switch, which
 * AppGlobal keeps in step (stored choice, debug menu) and the quote module reads for its tracing.
 */
public final class Logger2 {
    /**
     * volatile, so a switch made on one thread is seen by readers on other threads, such as the
     * quote module's tracing check.
     */
    private static volatile boolean logOpen = true;

    private Logger2() {
    }

    public static boolean isLogOpen() {
        return logOpen;
    }

    public static void setLogOpen(boolean open) {
        logOpen = open;
    }

    public static void verbose(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so a null message still produces a
        // line.
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * The short and long alias names in this class all delegate to a level method, so a change to
     * a level method reaches every alias of it.
     */
    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void trace(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The message is the throwable's toString, and Log appends its stack trace.
     */
    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    public static void errorWithCause(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    /**
     * This and the other throwable-only names below log exactly like error(tag, throwable).
     */
    public static void exception(String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void printException(String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void printStackTrace(String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void printThrowable(String tag, Throwable throwable) {
        error(tag, throwable);
    }
}
