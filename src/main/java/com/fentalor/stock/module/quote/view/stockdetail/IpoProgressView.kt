package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.bean.IpoInfo
import com.yxzq.support.skin.widget.SkinCompatTextView

/**
 * The subscription stage of a new stock on its quote page: open, ended or pending, in the
 * order the page's trade button reads them.
 */
class IpoProgressView(context: Context, attr: AttributeSet?) : SkinCompatTextView(context, attr) {

    /** The page model (StockDetailViewModel) that feeds the observer. */
    var viewModel: ViewModel? = null

    val ipoObserver = Observer<IpoInfo?> { ipo ->
        if (ipo == null) return@Observer
        setText(when {
            ipo.isSupportEcm || ipo.isSupportFinance || ipo.isSupportCash -> R.string.op_ipo_buy
            ipo.remainingTime <= 0 -> R.string.stock_subscribe_end
            else -> R.string.pending_subscribe
        })
    }
}
