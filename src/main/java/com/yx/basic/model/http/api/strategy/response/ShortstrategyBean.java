package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

/**
 * A short strategy.
 */
@Keep
public class ShortstrategyBean extends BaseStrategy {
}
