package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * The verification code; also posted on the bus when an SMS is read so the input fills itself.
 */
@Keep
public class CaptchaResponse {
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }
}
