package com.yx.basic.model.optstock.api;

import androidx.annotation.Keep;

/**
 * One holding of the user; no screen reads it yet.
 */
@Keep
public class HoldingResponse {
}
