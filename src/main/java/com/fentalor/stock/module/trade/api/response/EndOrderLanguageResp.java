package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;

/**
 * The statement language: 1 simplified Chinese, 2 traditional Chinese, 3 English (TradeDisplayUtils.getLanguageText).
 */
@Keep
public class EndOrderLanguageResp {
    private int languageStatement;

    public int getLanguageStatement() {
        return languageStatement;
    }
}
