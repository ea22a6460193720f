package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Pro upgrade pop-up info; no screen reads it.
 */
@Keep
public class ProAutoUpgradeResponse {
}
