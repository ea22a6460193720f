package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Entries of the configurable navigation: groups (NavigationType) and their labels.
 */
@Keep
public class NavigationResponse {
    @Keep
    public static class NavigationType {
        private String text;
        private String icon;

        public String getText() {
            return text;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * jumpMethod is a UserUIConfigResponse jump type. A label shows a red point until it is opened after redPointTimeStamp.
     */
    @Keep
    public static class Label {
        private long id;
        private String text;
        private int jumpMethod;
        private String jumpAddress;
        private boolean redPoint;
        private long redPointTimeStamp;

        public long getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public int getJumpMethod() {
            return jumpMethod;
        }

        public String getJumpAddress() {
            return jumpAddress;
        }

        public boolean isRedPoint() {
            return redPoint;
        }

        public long getRedPointTimeStamp() {
            return redPointTimeStamp;
        }
    }
}
