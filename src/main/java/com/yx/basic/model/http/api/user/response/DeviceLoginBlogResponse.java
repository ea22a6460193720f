/*
 * A read-only model of one device's login records: a list of entries with name, device id and
 * info, time and IP details, plus one display flag the screen sets locally.
 */
package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Login history of one device.
 */
@Keep
public class DeviceLoginBlogResponse {
    /**
     * No initializer, so getList returns null when the list was never filled.
     */
    private List<DeviceLoginDetailModel> list;

    public List<DeviceLoginDetailModel> getList() {
        return list;
    }

    @Keep
    public static class DeviceLoginDetailModel {
        private String name;
        private String deviceID;
        private String deviceInfo;
        private String createTime;
        private String ipDetails;
        /**
         * Marked transient so serializers that honour the modifier, such as Gson by default,
         * neither read nor write it; it is display state only and starts false.
         */
        private transient boolean showDateTitle;

        public String getName() {
            return name;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public String getDeviceInfo() {
            return deviceInfo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getIpDetails() {
            return ipDetails;
        }

        /**
         * Set by the screen on the first record of each day.
         */
        public boolean getShowDateTitle() {
            return showDateTitle;
        }

        public void setShowDateTitle(boolean showDateTitle) {
            this.showDateTitle = showDateTitle;
        }
    }
}
