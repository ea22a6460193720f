package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

/**
 * An ETF strategy.
 */
@Keep
public class EtfStrategyBean extends BaseStrategy {
}
