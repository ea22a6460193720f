package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Body of update-trade-password; the app builds none of its own.
 */
@Keep
public class UpdateTradePwdRequestBody {
}
