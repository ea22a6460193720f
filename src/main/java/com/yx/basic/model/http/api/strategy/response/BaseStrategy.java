package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

/**
 * Common base of the strategy kinds a StrategyBean may carry.
 */
@Keep
public class BaseStrategy {
}
