package com.fentalor.stock.module.information.api.bean

import androidx.annotation.Keep

/**
 * One news article of a list: publishTime in epoch milliseconds, score the recommended list's
 * paging key.
 */
@Keep
class NewsBean {
    var newsId: String? = null
    var title: String? = null
    var source: String? = null
    var publishTime: Long = 0
    var imageUrl: String? = null
    var score: Long? = null
}
