/*
 * Reply holding one page of recommended news articles in list.
 */
package com.fentalor.stock.module.information.api.response

import androidx.annotation.Keep
import com.fentalor.stock.module.information.api.bean.NewsBean

@Keep
class RecommendNewsResponse {
    var list: List<NewsBean>? = null
}
