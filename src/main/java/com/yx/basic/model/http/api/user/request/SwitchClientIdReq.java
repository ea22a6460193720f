/*
 * Names the client id and client name to switch to, both fixed in the constructor.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class SwitchClientIdReq {
    private String clientId;
    private String clientName;

    public SwitchClientIdReq(String clientId, String clientName) {
        this.clientId = clientId;
        this.clientName = clientName;
    }
}
