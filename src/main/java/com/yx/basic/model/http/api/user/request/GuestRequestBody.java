package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

import app.util.AppUtils;
import com.yx.basic.base.BaseApplication;

/**
 * Guest login: the device id identifies the guest.
 */
@Keep
public class GuestRequestBody {
    private String deviceId = AppUtils.getDeviceId(BaseApplication.getAppContext());
}
