/*
 * A mutable login request with a getter and setter for every field. One object carries the
 * identity (area code and phone, or email), the password, optional OTP and biometric values, the
 * user type, the client id and three setting values. Unlike CaptchaActivateLoginRequestBody, the
 * settings here are primitive ints, so an unset setting is 0 rather than null.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Phone (or mail) password login, carrying the local language, line colour and chart settings.
 */
@Keep
public class LoginRequestBody {
    /**
     * areaCode and phoneNumber form one identity together; email is the alternative to that pair.
     */
    private String areaCode;
    private String phoneNumber;
    private String email;
    private String password;
    /**
     * Defaults to 0 when setUserType is not called.
     */
    private int userType;
    private String clientId;
    private String otpType;
    private String otpCode;
    private String bioAuth;
    /**
     * These three ints default to 0 when their setters are not called, so a caller with no local
     * setting still sends a value.
     */
    private int languageHk;
    private int lineColorHk;
    private int quoteChartHk;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stored exactly as given, with no transformation here, so callers pass the value in the form
     * the server expects.
     */
    public void setPassword(String password) {
        this.password = password;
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

    public String getBioAuth() {
        return bioAuth;
    }

    public void setBioAuth(String bioAuth) {
        this.bioAuth = bioAuth;
    }

    public int getLanguageHk() {
        return languageHk;
    }

    public void setLanguageHk(int languageHk) {
        this.languageHk = languageHk;
    }

    public int getLineColorHk() {
        return lineColorHk;
    }

    public void setLineColorHk(int lineColorHk) {
        this.lineColorHk = lineColorHk;
    }

    public int getQuoteChartHk() {
        return quoteChartHk;
    }

    public void setQuoteChartHk(int quoteChartHk) {
        this.quoteChartHk = quoteChartHk;
    }
}
