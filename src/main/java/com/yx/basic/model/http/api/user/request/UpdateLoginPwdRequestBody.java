/*
 * Holds the old and new login passwords, each with a getter and setter; the setters store values
 * as given, so the transform the class comment names is the caller's job.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Body of update-login-password: old and new password, each through StringHelper.transform.
 */
@Keep
public class UpdateLoginPwdRequestBody {
    private String oldPassword;
    private String password;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
