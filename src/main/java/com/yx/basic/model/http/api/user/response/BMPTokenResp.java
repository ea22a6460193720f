package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Quote token of a logged-out user for BMP quotes.
 */
@Keep
public class BMPTokenResp {
    private String userQuotaInfo;

    public String getUserQuotaInfo() {
        return userQuotaInfo;
    }
}
