/*
 * Holds one registered flag, which reads false when the reply omits it.
 */
package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

@Keep
public class ValidatePhoneResponse {
    private boolean registered;

    public boolean isRegistered() {
        return registered;
    }
}
