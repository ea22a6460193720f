/*
 * Holds two password values, password and appTraderPwd, each set through its own setter and not
 * read back here.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class TradeLoginRequest {
    private String password;
    private String appTraderPwd;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAppTraderPwd(String appTraderPwd) {
        this.appTraderPwd = appTraderPwd;
    }
}
