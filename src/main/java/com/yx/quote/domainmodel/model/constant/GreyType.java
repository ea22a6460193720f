package com.yx.quote.domainmodel.model.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Which quote of a security is meant: 1 the normal quote, 2 the grey-market (暗盘) quote. The
 * values are also the bits of Stock's supportGreyMarkets mask.
 */
@IntDef({GreyType.NORMAL, GreyType.GREY})
@Retention(RetentionPolicy.SOURCE)
public @interface GreyType {
    int NORMAL = 1;
    int GREY = 2;
}
