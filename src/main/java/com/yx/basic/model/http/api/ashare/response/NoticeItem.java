package com.yx.basic.model.http.api.ashare.response;

import androidx.annotation.Keep;

/**
 * A company announcement: title, source, publish time ("yyyy-MM-dd HH:mm:ss") and the page of the full text.
 */
@Keep
public class NoticeItem {
    private String title;
    private String source;
    private String publishTime;
    private String webUrl;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
