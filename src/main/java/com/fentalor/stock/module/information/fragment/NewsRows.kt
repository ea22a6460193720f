package com.fentalor.stock.module.information.fragment

import com.fentalor.stock.R
import com.fentalor.stock.module.information.api.bean.NewsBean
import com.fentalor.stock.module.web.InfoDetailActivity
import com.fentalor.stock.views.recycler.SlimAdapter
import com.google.gson.reflect.TypeToken
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.SingleManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared by the news tabs: the news language (1 simplified, 2 traditional Chinese, 3 English),
 * the news row and the cached lists.
 */
internal object NewsRows {

    fun lang(): Int = AppGlobal.getLanguageType()

    fun formatTime(time: Long, pattern: String): String =
        if (time <= 0) "" else SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

    /** A news row: title, then source and time; a tap opens the article. */
    fun registerNewsRow(adapter: SlimAdapter) {
        adapter.register(R.layout.search_item_news, NewsBean::class.java) { item, injector ->
            val source = listOf(item.source.orEmpty(), formatTime(item.publishTime, "MM-dd HH:mm"))
                .filter { it.isNotEmpty() }.joinToString("  ")
            injector.setText(R.id.tv_news_title, item.title.orEmpty())
            injector.setText(R.id.tv_news_source, source)
            injector.getItemView().setOnClickListener { view ->
                InfoDetailActivity.launch(view.context, item.title.orEmpty(), 1, item.newsId)
            }
        }
    }

    fun <T> fromJson(json: String?, token: TypeToken<List<T>>): List<T>? =
        if (json.isNullOrEmpty()) null else runCatching { SingleManager.getGson().fromJson<List<T>>(json, token.type) }.getOrNull()
}
