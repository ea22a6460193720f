package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Body of verify-replace-phone; the app builds none of its own.
 */
@Keep
public class VerifyReplaceRequestBody {
}
