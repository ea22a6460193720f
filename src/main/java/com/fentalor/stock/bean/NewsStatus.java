/*
 * Gson-mapped read flag for one news item, where the JSON key newsid fills newsId. @Keep stops
 * code shrinking from stripping the class that reflection needs. The no-argument and two-argument
 * constructors both leave isRead false until setRead is called.
 */
package com.fentalor.stock.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class NewsStatus {


    @SerializedName("newsid")
    protected String newsId;

    /**
     * 是否已读
     */
    private boolean isRead;

    private Long id;

    public NewsStatus() {
    }

    public NewsStatus(Long id, String newsId) {
        this.id = id;
        this.newsId = newsId;
    }

    public Long getId() {
        return id;
    }

    public String getNewsId() {
        return newsId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
