/*
 * Holds a phone number, its area code and a login password to be checked together; all three are
 * set through setters and not read back.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class VerifyLoginPasswordRequestBody {
    private String areaCode;
    private String phoneNumber;
    private String password;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
