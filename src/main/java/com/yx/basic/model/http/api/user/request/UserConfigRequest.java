/*
 * A partial settings update in which every field is a boxed Integer, so callers set just the ones
 * they change. The three display settings have only setters, while the two notice flags and the
 * unlock time also have getters for reading back what was set.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Changes some of the user's settings; fields left null are not sent and stay as they are.
 */
@Keep
public class UserConfigRequest {
    private Integer languageHk;
    private Integer lineColorHk;
    private Integer quoteChartHk;
    /**
     * Its getter returns null, not 0, when the value was never set, so unboxing it into an int
     * without a check throws NullPointerException.
     */
    private Integer resetTradePasswordNotice;
    private Integer unlockTradePasswordNotice;
    private Integer tradeUnlockTime;

    public void setLanguageHk(Integer languageHk) {
        this.languageHk = languageHk;
    }

    public void setLineColorHk(Integer lineColorHk) {
        this.lineColorHk = lineColorHk;
    }

    public void setQuoteChartHk(Integer quoteChartHk) {
        this.quoteChartHk = quoteChartHk;
    }

    public Integer getResetTradePasswordNotice() {
        return resetTradePasswordNotice;
    }

    public void setResetTradePasswordNotice(Integer resetTradePasswordNotice) {
        this.resetTradePasswordNotice = resetTradePasswordNotice;
    }

    public Integer getUnlockTradePasswordNotice() {
        return unlockTradePasswordNotice;
    }

    public void setUnlockTradePasswordNotice(Integer unlockTradePasswordNotice) {
        this.unlockTradePasswordNotice = unlockTradePasswordNotice;
    }

    public Integer getTradeUnlockTime() {
        return tradeUnlockTime;
    }

    public void setTradeUnlockTime(Integer tradeUnlockTime) {
        this.tradeUnlockTime = tradeUnlockTime;
    }
}
