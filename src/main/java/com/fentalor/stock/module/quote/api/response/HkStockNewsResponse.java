/*
 * Holds a list of news articles as read-only data, each with an id, title, source and publish
 * time.
 */
package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * A page of news about a HK stock.
 */
public class HkStockNewsResponse {
    /**
     * Null rather than empty until something outside the class fills it, so check it before
     * iterating.
     */
    private List<NewsBean> list;

    public List<NewsBean> getList() {
        return list;
    }

    /**
     * One article.
     */
    public static class NewsBean {
        private String newsId;
        private String title;
        private String source;
        /**
         * A primitive long, so a missing publish time reads as 0.
         */
        private long publishTime;

        public String getNewsId() {
            return newsId;
        }

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public long getPublishTime() {
            return publishTime;
        }
    }
}
