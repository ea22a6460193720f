package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

/**
 * A managed ("manstrategy") strategy.
 */
@Keep
public class ManStrategyBean extends BaseStrategy {
}
