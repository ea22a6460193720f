/*
 * Carries one skip flag, which is false until setSkip is called.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class QuoteSkipRequestBody {
    private boolean skip;

    public void setSkip(boolean skip) {
        this.skip = skip;
    }
}
