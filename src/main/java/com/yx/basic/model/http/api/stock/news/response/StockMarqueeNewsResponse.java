package com.yx.basic.model.http.api.stock.news.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * News of a stock for the marquee.
 */
@Keep
public class StockMarqueeNewsResponse {
    private List<NewsBean> list;

    public List<NewsBean> getList() {
        return list;
    }

    /**
     * One news item.
     */
    @Keep
    public static class NewsBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
