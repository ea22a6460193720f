package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Upload credentials for feedback files; no screen reads it.
 */
@Keep
public class CosTokenResponse {
}
