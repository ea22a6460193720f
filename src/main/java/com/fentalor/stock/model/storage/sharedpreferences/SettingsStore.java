/*
 * Hands out one encrypted preferences store named "yxzq_settings", created on first call under a
 * class lock with a double-checked volatile read.
 */
package com.fentalor.stock.model.storage.sharedpreferences;

import com.yx.basic.common.EncryptedPrefs;

public class SettingsStore {
    private static volatile EncryptedPrefs settings;

    public static EncryptedPrefs getSettings() {
        if (settings == null) {
            synchronized (SettingsStore.class) {
                if (settings == null) {
                    settings = new EncryptedPrefs("yxzq_settings");
                }
            }
        }
        return settings;
    }

}
