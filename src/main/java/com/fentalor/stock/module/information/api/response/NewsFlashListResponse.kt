/*
 * Reply holding one page of flash news in list, which stays null when the reply has none.
 */
package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep
import com.fentalor.stock.module.information.api.bean.NewsFlash

@Keep
class NewsFlashListResponse {
    var list: List<NewsFlash>? = null
}
