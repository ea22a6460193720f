/*
 * Supplies the watchlist news tab to BaseNewsListFragment: the shared news row, the paging request
 * and a cache stored along with its language.
 */
package com.fentalor.stock.module.information.fragment

import com.fentalor.stock.model.storage.sharedpreferences.NewsCache
import com.fentalor.stock.module.information.api.bean.NewsBean
import com.fentalor.stock.views.recycler.SlimAdapter
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable

/**
 * The news of the stocks in the user's watchlist; each later page starts after the last article.
 */
class OptionalNewsFragment : BaseNewsListFragment<NewsBean>() {

    override fun registerRows(adapter: SlimAdapter) = NewsRows.registerNewsRow(adapter)

    /**
     * The first page sends a null id. Each later page sends the last article's id, PAGE_SIZE (20),
     * the current language and 0.
     */
    override fun request(last: NewsBean?): Observable<List<NewsBean>> =
        informationLoader.getSelfStockNewsList(last?.newsId, PAGE_SIZE, NewsRows.lang(), 0).rows { it.list }

    /**
     * A cache saved under another language is ignored, so a language switch starts from loading.
     */
    override fun readCache(): List<NewsBean>? =
        if (NewsCache.getOptionalLangTypeId() != NewsRows.lang()) null
        else NewsRows.fromJson(NewsCache.getOptionalNewsId(), object : TypeToken<List<NewsBean>>() {})

    override fun writeCache(list: List<NewsBean>) = NewsCache.saveOptionalNews(list, NewsRows.lang())
}
