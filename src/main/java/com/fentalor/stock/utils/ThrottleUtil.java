/*
 * Lets one trigger through per interval (default 500 ms), using static state shared by all
 * callers. A call exactly one interval later is refused, because the test is strict.
 */
package com.fentalor.stock.utils;

public class ThrottleUtil {
    private static int intervalMillis = 500;
    private static long lastClickTime;

    public static boolean shouldTrigger() {
        long cur = System.currentTimeMillis();
        if (cur - lastClickTime > intervalMillis) {
            lastClickTime = cur;
            return true;
        }
        return false;
    }

    public static void setIntervalMillis(int intervalMillis) {
        ThrottleUtil.intervalMillis = intervalMillis;
    }
}
