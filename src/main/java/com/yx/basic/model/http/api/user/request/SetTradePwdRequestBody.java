/*
 * Carries one trade password value, filled through its only setter.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class SetTradePwdRequestBody {
    private String appTraderPwd;

    public void setAppTraderPwd(String appTraderPwd) {
        this.appTraderPwd = appTraderPwd;
    }
}
