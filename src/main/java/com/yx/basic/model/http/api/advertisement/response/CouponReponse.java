package com.yx.basic.model.http.api.advertisement.response;

import androidx.annotation.Keep;

/**
 * Coupon banner; no screen reads it yet.
 */
@Keep
public class CouponReponse {
}
