/*
 * Generic two-value holder whose fields are public and final, so they can be read directly or
 * through the getters.
 */
package com.fentalor.stock.bean;

/**
 * Immutable pair. A null key or value is accepted.
 */
public class KeyValuePair<K, V> {
    public final K key;
    public final V value;


    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    /**
     * of and create are interchangeable; both only call the constructor.
     */
    public static <K, V> KeyValuePair<K, V> of(K key, V value) {
        return new KeyValuePair<>(key, value);
    }

    public static <K, V> KeyValuePair<K, V> create(K key, V value) {
        return new KeyValuePair<>(key, value);
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
