/*
 * Pairs a fund account with its password, both fixed in the constructor; no getters or setters
 * touch them afterwards.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class LoginCounterRequest {
    private String fundAccount;
    private String fundPassword;

    public LoginCounterRequest(String fundAccount, String fundPassword) {
        this.fundAccount = fundAccount;
        this.fundPassword = fundPassword;
    }
}
