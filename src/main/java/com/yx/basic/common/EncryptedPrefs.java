/*
 * Wraps the default MMKV store with typed getters and setters, plus secure variants that pass both
 * the key and the value through Safety with this instance's namespace. Every instance uses
 * MMKV.defaultMMKV(), so plain keys are shared by all instances whatever their namespace; only
 * secure entries are kept apart by namespace, through the transformed key. Each unnumbered put
 * method simply calls its numbered twin.
 */
package com.yx.basic.common;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.zaldavex.safety.Safety;
import com.yx.basic.base.BaseApplication;

public class EncryptedPrefs {

    /**
     * Used only by the secure methods, as the context given to Safety.
     */
    private final String namespace;
    private final MMKV store;

    public EncryptedPrefs(String namespace) {
        this.namespace = namespace;
        this.store = MMKV.defaultMMKV();
    }

    // ---- Plain (non-secure) storage ----

    public void putString2(String key, String value) {
        store.edit().putString(key, value);
    }

    public void putString(String key, String value) {
        putString2(key, value);
    }

    /**
     * A missing key yields an empty string rather than null.
     */
    public String getString(String key) {
        return store.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public void putInt2(String key, int value) {
        store.edit().putInt(key, value);
    }

    public void putInt(String key, int value) {
        putInt2(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    public void putBoolean2(String key, boolean value) {
        store.edit().putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public boolean getBoolean(String key) {
        return store.getBoolean(key, false);
    }

    public boolean getBooleanOrFalse(String key) {
        return store.getBoolean(key, false);
    }

    /**
     * The boxed value is unboxed when passed to MMKV; putLong reaches this by autoboxing its
     * primitive.
     */
    public void putLong2(String key, Long value) {
        store.edit().putLong(key, value);
    }

    public void putLong(String key, long value) {
        putLong2(key, value);
    }

    public long getLong(String key) {
        return store.getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    /**
     * A missing key gives 0, which callers such as the log throttle treat as never set.
     */
    public Long getLongBoxed(String key) {
        return store.getLong(key, 0L);
    }

    public void removeIfPresent(String key) {
        // Removes only keys that exist, and applies the edit.
        if (store.contains(key)) {
            store.edit().remove(key).apply();
        }
    }

    public boolean containsKey(String key) {
        return store.contains(key);
    }

    // ---- Encrypted storage ----

    public void putSecureString(String key, String value) {
        // The entry is stored under encryptKey(key), so a later get finds it only if
        // Safety.encrypt returns the same string for the same key and namespace.
        store.edit().putString(encryptKey(key),
                Safety.encrypt(BaseApplication.getContext(), namespace, value));
    }

    public String getSecureString(String key, String defaultValue) {
        String raw = store.getString(encryptKey(key), defaultValue);
        // An empty or missing result skips decryption and is returned as is, so
        // getSecureStringOrEmpty returns "" for an absent key.
        if (!TextUtils.isEmpty(raw)) {
            return Safety.decrypt(BaseApplication.getContext(), namespace, raw);
        }
        return raw;
    }

    public String getSecureStringOrEmpty(String key) {
        return getSecureString(key, "");
    }

    public void removeSecure(String key) {
        // Removes by the same transformed key that putSecureString writes.
        store.edit().remove(encryptKey(key));
    }

    public String encryptKey(String key) {
        return Safety.encrypt(BaseApplication.getContext(), namespace, key);
    }

    public static String appendUserSuffix(String prefix) {
        // For example, prefix "k_" with uuid "u1" gives "k_u1"; it needs SingleManager to have
        // user info.
        return prefix + SingleManager.getUserInfo().getUuid();
    }
}
