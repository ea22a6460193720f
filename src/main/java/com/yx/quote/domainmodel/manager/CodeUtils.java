package com.yx.quote.domainmodel.manager;

/**
 * Checks on security codes.
 */
public class CodeUtils {
    private static final String[] HK_INDEXES = {"HSI", "HSCEI", "HSTECH"};

    /**
     * The Hang Seng indexes whose quotes may be delayed: HSI, HSCEI and HSTECH.
     */
    public static boolean isHKIndex(String market, String code) {
        if (!"hk".equalsIgnoreCase(market)) {
            return false;
        }
        for (String index : HK_INDEXES) {
            if (index.equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }
}
