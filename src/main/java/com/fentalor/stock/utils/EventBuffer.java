/*
 * Collects distinct "eventId:entryId" keys in a synchronized set. An empty event id is skipped and
 * an empty entry id is stored as "undefined". Once the set reaches 30 keys it is emptied.
 */
package com.fentalor.stock.utils;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class EventBuffer {

    private Set<String> keys;

    public EventBuffer() {
        keys = new HashSet<>();
    }

    public synchronized void clear() {
        if (keys.isEmpty()) {
            return;
        }
        keys.clear();
    }

    public synchronized void recordEntry(String eventId, String entryId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if (TextUtils.isEmpty(entryId)) {
            keys.add(eventId + ":" + "undefined");
        } else {
            keys.add(eventId + ":" + entryId);
        }

        if (keys.size() >= 30) {
            clear();
        }
    }

}
