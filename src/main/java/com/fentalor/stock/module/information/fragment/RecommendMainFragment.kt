/*
 * Supplies the combined news tab to BaseNewsListFragment: the shared news row, score-based paging
 * and a cache stored along with its language.
 */
package com.fentalor.stock.module.information.fragment

import com.fentalor.stock.model.storage.sharedpreferences.NewsCache
import com.fentalor.stock.module.information.api.bean.NewsBean
import com.fentalor.stock.module.information.api.request.CommendNewsRequestBody
import com.fentalor.stock.views.recycler.SlimAdapter
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable

/**
 * The combined news tab: the recommended news, the pinned ones first; each later page starts
 * below the score of the last news shown.
 */
class RecommendMainFragment : BaseNewsListFragment<NewsBean>() {

    override fun registerRows(adapter: SlimAdapter) = NewsRows.registerNewsRow(adapter)

    override fun request(last: NewsBean?): Observable<List<NewsBean>> {
        // First page: isTop true and no score. Each later page: isTop false with the last
        // article's score, e.g. a last score of 9500 passes 9500. A null score on that article is
        // passed as null.
        val body = CommendNewsRequestBody(last == null, last?.score)
        return informationLoader.getRecommendNewsList(body, NewsRows.lang(), null, null, 0).rows { it.list }
    }

    /**
     * A cache saved under another language is ignored rather than shown in the wrong language.
     */
    override fun readCache(): List<NewsBean>? =
        if (NewsCache.getRecommendLangTypeId() != NewsRows.lang()) null
        else NewsRows.fromJson(NewsCache.getRecommendNewsId(), object : TypeToken<List<NewsBean>>() {})

    override fun writeCache(list: List<NewsBean>) = NewsCache.saveRecommendNews(list, NewsRows.lang())
}
