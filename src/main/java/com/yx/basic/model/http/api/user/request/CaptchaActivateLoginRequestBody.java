package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class CaptchaActivateLoginRequestBody {
    private String areaCode;
    private String phoneNumber;
    private String captcha;
    private String identifyCode;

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
}
