package com.yx.basic.model.http.api.advertisement.response;

import androidx.annotation.Keep;

/**
 * Other advertisements; no screen reads them yet.
 */
@Keep
public class OtherAdResponse {
}
