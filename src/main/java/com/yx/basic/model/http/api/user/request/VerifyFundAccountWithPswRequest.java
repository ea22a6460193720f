/*
 * Pairs an account with its password for verification, both set once in the constructor.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class VerifyFundAccountWithPswRequest {
    private String account;
    private String password;

    public VerifyFundAccountWithPswRequest(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
