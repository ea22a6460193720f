/*
 * Static logging front of the quote library, forwarding to a single installed QuoteLog subclass.
 * Each static method reads the current implementation once and calls its internal_ counterpart.
 * With no implementation installed, messages and events are dropped and isLogOpen answers false.
 */
package com.yx.quote;

/**
 * Logging of the quote library. The app installs its implementation with initLogImpl; until then
 * nothing is logged.
 */
public abstract class QuoteLog {
    /**
     * volatile, so an implementation installed on one thread is seen by logging threads; it can be
     * replaced, or set back to null, at any time.
     */
    private static volatile QuoteLog sImpl;

    public static void initLogImpl(QuoteLog impl) {
        sImpl = impl;
    }

    public static boolean isLogOpen() {
        // Reading the field once into a local keeps the null check and the call on the same object
        // even if initLogImpl runs meanwhile.
        QuoteLog impl = sImpl;
        return impl != null && impl.internal_isLogOpen();
    }

    public static void d(String tag, String text) {
        QuoteLog impl = sImpl;
        if (impl != null) impl.internal_d(tag, text);
    }

    public static void e(String tag, String text) {
        QuoteLog impl = sImpl;
        if (impl != null) impl.internal_e(tag, text);
    }

    public static void i(String tag, String text) {
        QuoteLog impl = sImpl;
        if (impl != null) impl.internal_i(tag, text);
    }

    public static void v(String tag, String text) {
        QuoteLog impl = sImpl;
        if (impl != null) impl.internal_v(tag, text);
    }

    public static void w(String tag, String text) {
        QuoteLog impl = sImpl;
        if (impl != null) impl.internal_w(tag, text);
    }

    /**
     * Reports an event (e.g. a connection failure) to the app's event log.
     */
    public static void elk(String eventType, String eventName, String eventMsg) {
        QuoteLog impl = sImpl;
        if (impl != null) impl.internal_elk(eventType, eventName, eventMsg);
    }

    /**
     * Implementations receive the tag and text unchanged; the static methods do no filtering of
     * their own.
     */
    public abstract void internal_d(String tag, String text);

    public abstract void internal_e(String tag, String text);

    public abstract void internal_elk(String eventType, String eventName, String eventMsg);

    public abstract void internal_i(String tag, String text);

    public abstract boolean internal_isLogOpen();

    public abstract void internal_v(String tag, String text);

    public abstract void internal_w(String tag, String text);
}
