package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Banners or splash screens to show; each entry is valid between effectiveStart and effectiveEnd ("yyyy-MM-dd HH:mm:ss").
 */
@Keep
public class AdvertisementData {
    private List<Data> list;

    public List<Data> getList() {
        return list;
    }

    /**
     * jumpType 1 opens jumpUrl as a web page, 2 as a goto link, 3 in the browser.
     */
    @Keep
    public static class Data {
        private long id;
        private String createTime;
        private String effectiveStart;
        private String effectiveEnd;
        private String imageUrl;
        private int jumpType;
        private String jumpUrl;

        public long getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEffectiveStart() {
            return effectiveStart;
        }

        public String getEffectiveEnd() {
            return effectiveEnd;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
