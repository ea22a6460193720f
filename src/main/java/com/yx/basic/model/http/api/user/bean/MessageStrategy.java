/*
 * Holds the display and navigation settings of one message: clickClose, clickResult and maxLine as
 * ints, the text, a native goto link, and pushPloy. pushPloy is a JSON string meant to be parsed
 * into PushPloy. Every field except pushPloy has a setter.
 */
package com.yx.basic.model.http.api.user.bean;

import androidx.annotation.Keep;

/**
 * How a message is shown and where it leads: a goto link, or a push policy (JSON of PushPloy).
 */
@Keep
public class MessageStrategy {
    private int clickClose;
    private int clickResult;
    /**
     * An int that reads 0 if it is never set.
     */
    private int maxLine;
    private String gotoNativeUrl;
    /**
     * Kept as the raw JSON string; this class does not parse it, and it stays null unless it is
     * set.
     */
    private String pushPloy;
    private String content;

    public int getClickClose() {
        return clickClose;
    }

    public void setClickClose(int clickClose) {
        this.clickClose = clickClose;
    }

    public int getClickResult() {
        return clickResult;
    }

    public void setClickResult(int clickResult) {
        this.clickResult = clickResult;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public String getGotoNativeUrl() {
        return gotoNativeUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGotoNativeUrl(String gotoNativeUrl) {
        this.gotoNativeUrl = gotoNativeUrl;
    }

    public String getPushPloy() {
        return pushPloy;
    }
}
