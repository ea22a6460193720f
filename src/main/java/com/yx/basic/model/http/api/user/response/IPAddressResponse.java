package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Quotation info of the user's network address; no screen reads it.
 */
@Keep
public class IPAddressResponse {
}
