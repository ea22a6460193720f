/*
 * Lazily creates one shared EncryptedPrefs store with double-checked locking, so every getInstance
 * call returns the same object.
 */
package app.util;

import com.yx.basic.common.EncryptedPrefs;

public class PrefsHolder {
    private static volatile EncryptedPrefs instance;

    public static EncryptedPrefs getInstance() {
        if (instance == null) {
            synchronized (PrefsHolder.class) {
                if (instance == null) {
                    instance = new EncryptedPrefs("yx_shared_preferences_utils");
                }
            }
        }
        return instance;
    }
}
