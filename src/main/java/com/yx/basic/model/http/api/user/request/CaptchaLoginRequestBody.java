/*
 * Request body for a login built with setters: captcha with phone number and area code, or account
 * with password, plus optional notification, language and chart settings. No field has a
 * SerializedName, so a serializer such as Gson would use the Java field names as keys. Boxed
 * fields stay null until set, and Gson with default settings leaves nulls out. Defaults are area
 * code 86, source 1, user type 0 and forceRegister false.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class CaptchaLoginRequestBody {

    /**
     * Default value for source; setSource can replace it for a single request.
     */
    public static final String SOURCE_ANDROID = "1";
    private String account;
    /**
     * Preset, so a phone login needs no setAreaCode call; setting null clears it.
     */
    private String areaCode = "86"; // 手机号登录时的区号
    private String captcha;
    /**
     * 验证码类型
     */
    private Integer captchaType;
    private String email;
    /**
     * 是否开启邮件接收设置
     */
    private Integer emailSet;
    /**
     * This and the following Integer fields are boxed, so an unset value stays null and stays
     * distinct from 0.
     */
    private Integer languageCn;
    private Integer languageHk;
    private Integer lineColorHk;
    private Integer mailSet;
    /**
     * 是否激活
     */
    private Boolean orgActivateFlag;
    private String password; // 账号密码登录时的密码
    private String phoneNumber; // 手机号登录时的用户手机号
    /**
     * 是否开启短信接收设置
     */
    private Integer phoneSet;
    private Integer quoteChartHk;
    private String recommendCode;
    private String registNumber;
    /**
     * 是否开启系统消息接收设置
     */
    private Integer smsSet;
    /**
     * 来源 1 Android
     */
    private String source = SOURCE_ANDROID;
    /**
     * Primitive, so unlike the boxed fields it is never null and reads 0 when never set.
     */
    private int userType;
    /**
     * Boxed like the other optional settings, so it stays null until setVerifyLoginType is called.
     */
    private Integer verifyLoginType;
    /**
     * The explicit false matches the language default; as a primitive it always has a value.
     */
    private boolean forceRegister = false;

    public String getAccount() {
        return this.account;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public String getCaptcha() {
        return this.captcha;
    }

    public Integer getCaptchaType() {
        return this.captchaType;
    }

    public String getEmail() {
        return this.email;
    }

    public Integer getEmailSet() {
        return this.emailSet;
    }

    public Integer getLanguageCn() {
        return this.languageCn;
    }

    public Integer getLanguageHk() {
        return this.languageHk;
    }

    public Integer getLineColorHk() {
        return this.lineColorHk;
    }

    public Integer getMailSet() {
        return this.mailSet;
    }

    public Boolean getOrgActivateFlag() {
        return this.orgActivateFlag;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public Integer getPhoneSet() {
        return this.phoneSet;
    }

    public Integer getQuoteChartHk() {
        return this.quoteChartHk;
    }

    public String getRecommendCode() {
        return this.recommendCode;
    }

    public String getRegistNumber() {
        return this.registNumber;
    }

    public Integer getSmsSet() {
        return this.smsSet;
    }

    public String getSource() {
        return this.source;
    }

    public int getUserType() {
        return this.userType;
    }

    public Integer getVerifyLoginType() {
        return this.verifyLoginType;
    }

    public boolean isForceRegister() {
        return this.forceRegister;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * No validation; an empty or null code replaces the 86 default exactly as given.
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCaptchaType(Integer captchaType) {
        this.captchaType = captchaType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailSet(Integer emailSet) {
        this.emailSet = emailSet;
    }

    /**
     * Only writes the flag; nothing in this class reads it.
     */
    public void setForceRegister(boolean forceRegister) {
        this.forceRegister = forceRegister;
    }

    public void setLanguageCn(Integer languageCn) {
        this.languageCn = languageCn;
    }

    public void setLanguageHk(Integer languageHk) {
        this.languageHk = languageHk;
    }

    public void setLineColorHk(Integer lineColorHk) {
        this.lineColorHk = lineColorHk;
    }

    public void setMailSet(Integer mailSet) {
        this.mailSet = mailSet;
    }

    public void setOrgActivateFlag(Boolean orgActivateFlag) {
        this.orgActivateFlag = orgActivateFlag;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneSet(Integer phoneSet) {
        this.phoneSet = phoneSet;
    }

    public void setQuoteChartHk(Integer quoteChartHk) {
        this.quoteChartHk = quoteChartHk;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public void setRegistNumber(String registNumber) {
        this.registNumber = registNumber;
    }

    public void setSmsSet(Integer smsSet) {
        this.smsSet = smsSet;
    }

    /**
     * Replaces the Android default of 1 with whatever string is passed.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVerifyLoginType(Integer verifyLoginType) {
        this.verifyLoginType = verifyLoginType;
    }
}
