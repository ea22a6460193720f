/*
 * Request body whose only content is a public file_type string set at construction.
 */
package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

@Keep
public class PhotoToStockRequest {
    public PhotoToStockRequest(String file_type) {
        this.file_type = file_type;
    }

    public String file_type;
}
