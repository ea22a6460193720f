package com.fentalor.stock.module.information.fragment

import androidx.core.os.bundleOf
import com.fentalor.stock.model.storage.sharedpreferences.NewsCache
import com.fentalor.stock.module.information.api.bean.NewsBean
import com.fentalor.stock.views.recycler.SlimAdapter
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable

/**
 * The news of one market's tab (tab id 1002 US, 1003 A shares), newest first; each later page
 * starts after the last news shown. The cache is kept per tab and language.
 */
class RecommendNewsFlash : BaseNewsListFragment<NewsBean>() {

    private val tabId: Int get() = arguments?.getInt(KEY_TAB_ID) ?: 0

    private val cacheKey: Int get() = tabId * 10 + NewsRows.lang()

    override fun registerRows(adapter: SlimAdapter) = NewsRows.registerNewsRow(adapter)

    override fun request(last: NewsBean?): Observable<List<NewsBean>> =
        informationLoader.getRecommendFlashNews(tabId, last?.newsId.orEmpty(), last?.publishTime ?: 0L, 0)
            .rows { it.list }

    override fun readCache(): List<NewsBean>? =
        NewsRows.fromJson(NewsCache.getRecommendFlashId(cacheKey), object : TypeToken<List<NewsBean>>() {})

    override fun writeCache(list: List<NewsBean>) = NewsCache.saveRecommendFlash(list, cacheKey)

    companion object {
        private const val KEY_TAB_ID = "key_tab_id"

        @JvmStatic
        fun newInstance(tabId: Int): RecommendNewsFlash =
            RecommendNewsFlash().apply { arguments = bundleOf(KEY_TAB_ID to tabId) }
    }
}
