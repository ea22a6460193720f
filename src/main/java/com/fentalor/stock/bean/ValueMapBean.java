/*
 * Serializable holder of a string-to-integer map; values stays null until setValues stores the
 * given map reference.
 */
package com.fentalor.stock.bean;

import java.io.Serializable;
import java.util.Map;

public class ValueMapBean implements Serializable  {
     private Map<String, Integer> values;

    public void setValues(Map<String, Integer> values) {
        this.values = values;
    }

    public Map<String, Integer> getValues() {
        return values;
    }
}
