package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Observer
import app.quote.hasUnreadNews
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.yx.basic.model.http.api.stock.news.response.StockMarqueeNewsResponse
import com.yxzq.support.skin.widget.SkinCompatTextView

/**
 * News line of the stock page: the titles of the stock's latest news. A tap closes it for the rest
 * of the day (the close time is kept under "key_news_close").
 */
class StockNewsView(context: Context, attr: AttributeSet?) : SkinCompatTextView(context, attr),
    Observer<StockMarqueeNewsResponse> {

    var viewModel: StockDetailViewModel? = null

    init {
        isSelected = true
        setSingleLine()
        ellipsize = android.text.TextUtils.TruncateAt.MARQUEE
        setOnClickListener {
            SettingsStore.getSettings().putLong("key_news_close", System.currentTimeMillis())
            visibility = GONE
        }
    }

    override fun onChanged(value: StockMarqueeNewsResponse) {
        text = value.list?.mapNotNull { it.title }?.joinToString("    ")
        visibility = if (hasUnreadNews(value)) VISIBLE else GONE
    }
}
