/*
 * Holds the page link produced by parsing the JSON in MessageStrategy's pushPloy.
 */
package com.yx.basic.model.http.api.user.bean;

import androidx.annotation.Keep;

@Keep
public class PushPloy {
    private String jumpPageUrl;

    public String getJumpPageUrl() {
        return jumpPageUrl;
    }
}
