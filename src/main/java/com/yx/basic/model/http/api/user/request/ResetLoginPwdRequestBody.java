/*
 * A login-password reset request: the phone and area code, the code sent to that phone, the new
 * password and a user type, all set through setters.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class ResetLoginPwdRequestBody {
    private String areaCode;
    private String phoneNumber;
    private String phoneCaptcha;
    private String password;
    /**
     * Defaults to 0 if setUserType is not called.
     */
    private int userType;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneCaptcha(String phoneCaptcha) {
        this.phoneCaptcha = phoneCaptcha;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
