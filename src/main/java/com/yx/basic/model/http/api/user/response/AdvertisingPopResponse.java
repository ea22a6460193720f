/*
 * A read-only model of pop-up ads: the list holds entries with an image, a jump type and a jump
 * target, and only getters are exposed.
 */
package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Pop-up advertisements; the first one is shown.
 */
@Keep
public class AdvertisingPopResponse {
    private List<Data> list;

    public List<Data> getList() {
        // Returns null if the response had no list, since the field has no initializer.
        return list;
    }

    @Keep
    public static class Data {
        private String imageUrl;
        private int jumpType;
        private String jumpUrl;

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
