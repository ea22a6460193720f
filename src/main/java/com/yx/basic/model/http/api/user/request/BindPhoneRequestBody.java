/*
 * A plain mutable holder; callers fill the four fields with setters, and the fields go out as the
 * request body.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Body of bind-phone/v2: the new phone, its SMS captcha and the login password to set.
 */
@Keep
public class BindPhoneRequestBody {
    /**
     * The area code and the number are kept in separate fields, so phoneNumber is given without
     * its area code.
     */
    private String areaCode;
    private String phoneNumber;
    private String captcha;
    private String password;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
