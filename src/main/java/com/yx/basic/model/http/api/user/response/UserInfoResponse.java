package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Reply of get-current-user and the account switches: the login reply's profile, flags, accounts
 * and quote permissions, without a new session token.
 */
@Keep
public class UserInfoResponse extends LoginResponse {
}
