package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Status of the account opening job; no screen reads it.
 */
@Keep
public class OpenAccountJobStatusResponse {
}
