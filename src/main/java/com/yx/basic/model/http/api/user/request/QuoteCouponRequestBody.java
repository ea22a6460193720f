/*
 * Carries a single coupon use-status value, fixed in the constructor.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class QuoteCouponRequestBody {
    private int useStatus;

    public QuoteCouponRequestBody(int useStatus) {
        this.useStatus = useStatus;
    }
}
