package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

/**
 * IPO center overview; no screen reads it yet.
 */
@Keep
public class IPOCenterResponse {
}
