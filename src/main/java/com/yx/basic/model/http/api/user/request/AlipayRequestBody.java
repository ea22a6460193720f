package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Body of the Alipay login aggregation; the app builds none of its own.
 */
@Keep
public class AlipayRequestBody {
}
