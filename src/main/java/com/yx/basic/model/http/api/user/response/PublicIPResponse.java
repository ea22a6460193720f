/*
 * Holds one IP string from a reply; null when the key is absent.
 */
package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

@Keep
public class PublicIPResponse {
    private String ip;

    public String getIp() {
        return ip;
    }
}
