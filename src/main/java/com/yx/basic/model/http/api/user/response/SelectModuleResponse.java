package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Module list of select-module-list; no screen reads it.
 */
@Keep
public class SelectModuleResponse {
}
