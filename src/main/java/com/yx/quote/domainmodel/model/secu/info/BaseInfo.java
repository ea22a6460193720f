package com.yx.quote.domainmodel.model.secu.info;

/**
 * Static facts of a security that the quote server sends with it.
 */
public class BaseInfo {
    private int currency;

    public int getCurrency() {
        return currency;
    }
}
