/*
 * Returns SafetyUtil.getSafeValue's result for the given string unchanged.
 */
package com.fentalor.stock.utils;

import app.util.SafetyUtil;

public class StringHelper {

    public static String transform(String anyOne) {
        return SafetyUtil.getSafeValue(anyOne);
    }

}
