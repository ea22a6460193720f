package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Unused quote coupons; no screen reads it.
 */
@Keep
public class QuoteCouponResponse {
}
