package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Alipay authorisation sign; no screen reads it.
 */
@Keep
public class AlipaySignResponse {
}
