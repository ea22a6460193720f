/*
 * Pairs a login name with a user id, both set only in the constructor.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class UserBindRequestBody {
    private String loginName;
    private String userId;

    public UserBindRequestBody(String loginName, String userId) {
        this.loginName = loginName;
        this.userId = userId;
    }
}
