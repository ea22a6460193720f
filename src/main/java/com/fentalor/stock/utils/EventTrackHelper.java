/*
 * Offers a static track entry point whose body is empty, so calls have no effect.
 */
package com.fentalor.stock.utils;

public final class EventTrackHelper {

    public static void track(AccountHelper.ResultCallback callback, int type, String listener) {
    }
}
