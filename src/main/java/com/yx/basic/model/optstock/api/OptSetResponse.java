package com.yx.basic.model.optstock.api;

import androidx.annotation.Keep;

/**
 * The watchlist version the server holds after a save.
 */
@Keep
public class OptSetResponse {
    public int version;
}
