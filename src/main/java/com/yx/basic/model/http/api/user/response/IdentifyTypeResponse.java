/*
 * Holds a single int identifyType, which stays 0 if never set.
 */
package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

@Keep
public class IdentifyTypeResponse {
    private int identifyType;

    public int getIdentifyType() {
        return identifyType;
    }
}
