package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Body of switch-user-org-trader-info; the app builds none of its own.
 */
@Keep
public class SwitchTraderStatusRequestBody {
}
