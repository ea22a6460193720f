package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Organisation trader info; no screen reads it.
 */
@Keep
public class TraderInfoResponse {
}
