package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;

/**
 * The statement language: 0 traditional Chinese, 1 simplified Chinese, 2 English.
 */
@Keep
public class EndOrderLanguageResp {
    private int languageStatement;

    public int getLanguageStatement() {
        return languageStatement;
    }
}
