/*
 * Holds the phone number, area code, verification code and identify code of a captcha login
 * request, with three setting values; callers fill it through setters, and nothing here reads it
 * back.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class CaptchaActivateLoginRequestBody {
    private String areaCode;
    private String phoneNumber;
    private String captcha;
    private String identifyCode;
    /**
     * Boxed Integer, so an unset setting stays null rather than defaulting to 0, as the int fields
     * of LoginRequestBody do.
     */
    private Integer languageHk;
    private Integer lineColorHk;
    private Integer quoteChartHk;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setIdentifyCode(String identifyCode) {
        this.identifyCode = identifyCode;
    }

    public void setLanguageHk(Integer languageHk) {
        this.languageHk = languageHk;
    }

    public void setLineColorHk(Integer lineColorHk) {
        this.lineColorHk = lineColorHk;
    }

    public void setQuoteChartHk(Integer quoteChartHk) {
        this.quoteChartHk = quoteChartHk;
    }
}
