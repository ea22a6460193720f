/*
 * Fixes a new email, the trade password and a verification code in its constructor; no setter
 * changes them later.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class ChangeEmailRequest {
    private String email;
    private String tradePassword;
    private String captcha;

    public ChangeEmailRequest(String email, String tradePassword, String captcha) {
        this.email = email;
        this.tradePassword = tradePassword;
        this.captcha = captcha;
    }
}
