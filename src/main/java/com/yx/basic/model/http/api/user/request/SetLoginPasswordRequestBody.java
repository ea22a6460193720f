/*
 * Holds a new login password and a phone code, with needCaptcha saying whether the code applies;
 * only the password can be read back.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class SetLoginPasswordRequestBody {
    private String password;
    private String phoneCaptcha;
    /**
     * False until setNeedCaptcha(true) is called.
     */
    private boolean needCaptcha;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneCaptcha(String phoneCaptcha) {
        this.phoneCaptcha = phoneCaptcha;
    }

    public void setNeedCaptcha(boolean needCaptcha) {
        this.needCaptcha = needCaptcha;
    }
}
