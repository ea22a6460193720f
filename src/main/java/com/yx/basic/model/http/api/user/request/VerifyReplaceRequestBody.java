package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Body of verify-replace-phone: the login password (StringHelper.transform) that allows a new phone.
 */
@Keep
public class VerifyReplaceRequestBody {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
