/*
 * A setter-only holder for a verification-code request; callers set only the fields of the channel
 * they use, leaving the other strings null.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Asks for a verification code by SMS (areaCode, phoneNumber) or mail (email); type is the use.
 */
@Keep
public class CaptchaRequestBody {
    /**
     * Primitive int, so if setType is never called the value is 0, not absent.
     */
    private int type;
    private String areaCode;
    private String phoneNumber;
    private String email;
    /**
     * Also a primitive int, so it is 0 unless setUserType is called.
     */
    private int userType;
    private String clientId;

    public void setType(int type) {
        this.type = type;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
