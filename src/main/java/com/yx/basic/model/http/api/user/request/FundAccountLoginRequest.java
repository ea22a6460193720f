/*
 * A login request keyed by a fund account and password, which are set once through one of two
 * constructors. The OTP, biometric, email, user type and client id fields are optional extras set
 * afterwards, each with a getter and setter.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Login with a fund account and its (transformed) password.
 */
@Keep
public class FundAccountLoginRequest {
    private String fundAccount;
    private String password;
    /**
     * Primitive boolean, so the two-argument constructor leaves it false.
     */
    private boolean checkClient;
    private String bioAuth;
    private String otpType;
    private String otpCode;
    private String email;
    /**
     * Stays 0 unless setUserType is called.
     */
    private int userType;
    private String clientId;

    public FundAccountLoginRequest(String fundAccount, String password) {
        this.fundAccount = fundAccount;
        this.password = password;
    }

    /**
     * Same as the two-argument form but also sets checkClient; there is no setter for it, so it
     * can only be chosen here.
     */
    public FundAccountLoginRequest(String fundAccount, String password, boolean checkClient) {
        this.fundAccount = fundAccount;
        this.password = password;
        this.checkClient = checkClient;
    }

    public String getBioAuth() {
        return bioAuth;
    }

    public void setBioAuth(String bioAuth) {
        this.bioAuth = bioAuth;
    }

    public String getOtpType() {
        return otpType;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
