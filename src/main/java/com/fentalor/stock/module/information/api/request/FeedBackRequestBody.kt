package com.fentalor.stock.module.information.api.request

import androidx.annotation.Keep

/**
 * The reasons (opts) a reader gives against one news article.
 */
@Keep
data class FeedBackRequestBody(val newsId: String?, val opts: List<String>?)
