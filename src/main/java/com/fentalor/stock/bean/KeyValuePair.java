package com.fentalor.stock.bean;

/**
 * Immutable string pair. A null key or value is accepted.
 */
public class KeyValuePair {
    private String key;
    private String value;


    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
