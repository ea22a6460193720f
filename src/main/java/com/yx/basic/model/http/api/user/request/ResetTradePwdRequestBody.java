/*
 * Holds a new trade password and the phone verification code that allows setting it, both filled
 * through setters.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class ResetTradePwdRequestBody {
    private String newTraderPwd;
    private String phoneCaptcha;

    public void setNewTraderPwd(String newTraderPwd) {
        this.newTraderPwd = newTraderPwd;
    }

    public void setPhoneCaptcha(String phoneCaptcha) {
        this.phoneCaptcha = phoneCaptcha;
    }
}
