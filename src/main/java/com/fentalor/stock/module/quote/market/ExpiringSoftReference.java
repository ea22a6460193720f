package com.fentalor.stock.module.quote.market;

import android.os.SystemClock;

import java.lang.ref.SoftReference;

/**
 * Soft reference to cached data that also knows its age: the data may be reclaimed under memory
 * pressure (get() then returns null) and counts as expired once older than a given time.
 */
public class ExpiringSoftReference<T> extends SoftReference<T> {
    private final long createdAt = SystemClock.elapsedRealtime();

    public ExpiringSoftReference(T referent) {
        super(referent);
    }

    public boolean isExpired(long maxAgeMillis) {
        return SystemClock.elapsedRealtime() - createdAt > maxAgeMillis;
    }
}
