package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Body of the one-click register aggregation; the app builds none of its own.
 */
@Keep
public class OneKeyLoginRequestBody {
}
