/*
 * A registration request built through setters: phone and area code, verification code, password,
 * an optional third-party id, a user type and a source value.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class RegisterRequestBody {
    private String areaCode;
    private String phoneNumber;
    private String captcha;
    private String password;
    private String thirdPartyId;
    /**
     * Both ints default to 0 when unset; userType is the only field with a getter, so other code
     * can read it back after filling the body.
     */
    private int userType;
    private int source;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
