package com.yx.basic.model.http.api.shorturl.response;

import androidx.annotation.Keep;

import teh.twn_2;

@Keep
public class ShortUrlResponse {

    /**
     * The result is read only through getPath(). There is no setter.
     */
    @twn_2("url")
    private String path;

    public String getPath() {
        return path;
    }
}
