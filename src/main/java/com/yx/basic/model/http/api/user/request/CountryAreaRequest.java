package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Asks for the country list newer than the version the app holds.
 */
@Keep
public class CountryAreaRequest {
    private int version;

    public CountryAreaRequest(int version) {
        this.version = version;
    }
}
