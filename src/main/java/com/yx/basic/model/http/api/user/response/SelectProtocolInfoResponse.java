package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Protocol info of select-protocol-info; no screen reads it.
 */
@Keep
public class SelectProtocolInfoResponse {
}
