package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

/**
 * A long strategy.
 */
@Keep
public class LongstrategyBean extends BaseStrategy {
}
