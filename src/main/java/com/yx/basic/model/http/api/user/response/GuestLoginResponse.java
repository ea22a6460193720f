/*
 * Holds a single long uuid, which stays 0 if never set.
 */
package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

@Keep
public class GuestLoginResponse {
    private long uuid;

    public long getUuid() {
        return uuid;
    }
}
