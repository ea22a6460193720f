package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Names one login device (by its token, in deviceId) for the device-management calls.
 */
@Keep
public class UserLoginInfoRequest {
    private String deviceId;
    private String deviceName;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
