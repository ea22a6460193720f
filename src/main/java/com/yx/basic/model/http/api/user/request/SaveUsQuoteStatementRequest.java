package com.yx.basic.model.http.api.user.request;

import androidx.annotation.Keep;

/**
 * Body of save-cust-us-stock-market-statement; the app builds none of its own.
 */
@Keep
public class SaveUsQuoteStatementRequest {
}
