package com.fentalor.stock.module.quote.api.request;

/**
 * Asks for the international offer settings in a language (locale).
 */
public class ECMConfigListRequest {
    private int locale;

    public int getLocale() {
        return locale;
    }

    public ECMConfigListRequest(int locale) {
        this.locale = locale;
    }
}
