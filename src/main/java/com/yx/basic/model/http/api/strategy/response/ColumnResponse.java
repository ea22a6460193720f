package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

/**
 * Strategy columns; no screen reads them yet.
 */
@Keep
public class ColumnResponse {
}
