package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Where the reset code of a fund account password was sent.
 */
@Keep
public class QueryFundAccountForgetPwdRes {
    private String email;
    private String areaCode;
    private String phoneNumber;

    public String getEmail() {
        return email;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
