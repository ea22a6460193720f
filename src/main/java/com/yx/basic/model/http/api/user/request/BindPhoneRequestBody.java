package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Body of bind-phone/v2; the app builds none of its own.
 */
@Keep
public class BindPhoneRequestBody {
}
