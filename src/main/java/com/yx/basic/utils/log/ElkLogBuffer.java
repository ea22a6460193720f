package com.yx.basic.utils.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ELK records until LogUploadService sends them. When full, the oldest records make room
 * for new ones.
 */
public final class ElkLogBuffer {
    private static final int MAX_SIZE = 200;
    private static final List<ElkLog> LOGS = new ArrayList<>();

    private ElkLogBuffer() {
    }

    public static void add(ElkLog log) {
        if (log == null) {
            return;
        }
        synchronized (LOGS) {
            if (LOGS.size() >= MAX_SIZE) {
                LOGS.remove(0);
            }
            LOGS.add(log);
        }
    }

    /**
     * A copy of the buffered records; they stay buffered until clear is called with them.
     */
    public static List<ElkLog> takeAll() {
        synchronized (LOGS) {
            return new ArrayList<>(LOGS);
        }
    }

    /**
     * Drops the given records (those sent), keeping any added since.
     */
    public static void clear(List<ElkLog> logs) {
        synchronized (LOGS) {
            LOGS.removeAll(logs);
        }
    }
}
