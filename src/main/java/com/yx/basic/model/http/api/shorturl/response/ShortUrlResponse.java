/*
 * Gson target whose only field takes the JSON key "url" but is read through getPath().
 */
package com.yx.basic.model.http.api.shorturl.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShortUrlResponse {

    @SerializedName("url")
    private String path;

    public String getPath() {
        return path;
    }
}
