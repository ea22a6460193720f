package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.bean.IpoInfo
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yxzq.support.skin.widget.SkinCompatTextView

/**
 * The grey market session of a new stock before its listing: its time range, hidden once the
 * quote no longer marks the stock as an IPO.
 */
class GreyProgressView(context: Context, attr: AttributeSet?) : SkinCompatTextView(context, attr) {

    /** The page model (StockDetailViewModel) that feeds the observers. */
    var viewModel: ViewModel? = null

    val ipoObserver = Observer<IpoInfo?> { ipo ->
        if (ipo == null || ipo.greyTimeBegin.isNullOrEmpty()) return@Observer
        text = "${context.getString(R.string.grey_mkt_trade)} ${ipo.greyTimeBegin} - ${ipo.greyTimeEnd.orEmpty()}"
    }

    val quoteObserver = Observer<QuoteInfo?> { info ->
        val data = info?.quote_data ?: return@Observer
        visibility = if (data.isIpo_flag) View.VISIBLE else View.GONE
    }
}
