package com.yx.basic.model.http.api.user.response;

import androidx.annotation.Keep;

/**
 * Jump types of configured entries: an in-app web page, a goto link to a native page, or the browser.
 */
@Keep
public class UserUIConfigResponse {
    public static final int JUMP_H5 = 1;
    public static final int JUMP_APP = 2;
    public static final int JUMP_EXPLORER = 3;
}
