package com.fentalor.stock.module.information.api.bean

import androidx.annotation.Keep

/**
 * One flash (7x24) news: publishTime in epoch milliseconds.
 */
@Keep
class NewsFlash {
    var newsId: String? = null
    var title: String? = null
    var content: String? = null
    var publishTime: Long = 0
}
