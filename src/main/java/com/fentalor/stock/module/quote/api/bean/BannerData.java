package com.fentalor.stock.module.quote.api.bean;

/**
 * One banner: its picture, where a tap leads (newsJumpType with stepUrl, or the article newsId).
 */
public class BannerData {
    private String pictureUrl;
    private int newsJumpType;
    private String stepUrl;
    private String newsId;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getNewsJumpType() {
        return newsJumpType;
    }

    public String getStepUrl() {
        return stepUrl;
    }

    public String getNewsId() {
        return newsId;
    }
}
