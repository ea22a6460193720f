package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Coupon release banner; no screen reads it.
 */
@Keep
public class CouponAdResponse {
}
