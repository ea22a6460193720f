/*
 * Holds a list of posts, each tying its text and the author's nickname to a stock id and a
 * creation time.
 */
package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * Community posts about new listings.
 */
public class NewStockCommentsResponse {
    private List<CommentBean> list;

    public List<CommentBean> getList() {
        return list;
    }

    /**
     * One post.
     */
    public static class CommentBean {
        private String stockId;
        private String content;
        private String creatorNick;
        /**
         * A primitive long, so a missing creation time reads as 0.
         */
        private long createTime;

        public String getStockId() {
            return stockId;
        }

        public String getContent() {
            return content;
        }

        public String getCreatorNick() {
            return creatorNick;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
