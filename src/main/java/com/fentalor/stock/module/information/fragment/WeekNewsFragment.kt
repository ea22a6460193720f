/*
 * Supplies the 7x24 flash tab to BaseNewsListFragment: its own row with time, title, content and a
 * share button, offset-based paging and one cache shared by all languages.
 */
package com.fentalor.stock.module.information.fragment

import com.fentalor.stock.R
import com.fentalor.stock.model.storage.sharedpreferences.NewsCache
import com.fentalor.stock.module.information.api.bean.NewsFlash
import com.fentalor.stock.module.share.news.ShareNewsDialogFragment
import com.fentalor.stock.views.recycler.SlimAdapter
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable

/**
 * The 7x24 flash news, newest first; each later page starts before the last flash shown. A flash
 * can be shared as a picture.
 */
class WeekNewsFragment : BaseNewsListFragment<NewsFlash>() {

    override fun registerRows(adapter: SlimAdapter) {
        adapter.register(R.layout.item_news_flash, NewsFlash::class.java) { item, injector ->
            injector.setText(R.id.tv_time, NewsRows.formatTime(item.publishTime, "MM-dd HH:mm"))
            injector.setText(R.id.tv_title, item.title.orEmpty())
            injector.setText(R.id.tv_content, item.content.orEmpty())
            // The share dialog gets the flash of this row, captured when the row is bound.
            injector.setOnClickListener(R.id.tv_share) { view ->
                ShareNewsDialogFragment().apply { setNewsFlash(item) }.showInActivity(view.context)
            }
        }
    }

    /**
     * The offset is 0 for the first page and the number of rows already shown after that. For
     * example, with 40 rows shown the next request sends offset 40 plus the last flash's time and
     * id. When last is null the time is 0 and the id null.
     */
    override fun request(last: NewsFlash?): Observable<List<NewsFlash>> =
        informationLoader.getNewsFlashList(if (last == null) 0 else items.size, last?.publishTime ?: 0L,
            PAGE_SIZE, last?.newsId, null, null, 0).rows { it.list }

    /**
     * Unlike the article tabs, the cache is not keyed by language.
     */
    override fun readCache(): List<NewsFlash>? =
        NewsRows.fromJson(NewsCache.getFlashNewsId(), object : TypeToken<List<NewsFlash>>() {})

    override fun writeCache(list: List<NewsFlash>) = NewsCache.saveFlashNews(list)
}
