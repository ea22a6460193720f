/*
 * Same shape as ChangeEmailRequest: a new email, the trade password and a verification code, fixed
 * in the constructor with no setters.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class ReplaceEmailRequestBody {
    private String email;
    private String tradePassword;
    private String captcha;

    public ReplaceEmailRequestBody(String email, String tradePassword, String captcha) {
        this.email = email;
        this.tradePassword = tradePassword;
        this.captcha = captcha;
    }
}
