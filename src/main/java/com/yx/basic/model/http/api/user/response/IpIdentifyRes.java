package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Whether the user's IP address or ID card is in mainland China.
 */
@Keep
public class IpIdentifyRes {
    private boolean mlIp;
    private boolean mlIdCard;

    public boolean isMlIp() {
        return mlIp;
    }

    public boolean isMlIdCard() {
        return mlIdCard;
    }
}
