package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Where and how the one-time code for the security code was sent.
 */
@Keep
public class FlowSecurityCodeCaptchaResp {
    private String otpRandomCode;
    private String otpType;
    private String otpDestination;

    public String getOtpRandomCode() {
        return otpRandomCode;
    }

    public String getOtpType() {
        return otpType;
    }

    public String getOtpDestination() {
        return otpDestination;
    }
}
