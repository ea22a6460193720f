package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.yxzq.support.skin.widget.SkinCompatTextView

/**
 * Gold value line of the stock page: shows the text of the page model's gold value, hidden while it has none.
 */
class GoldValueView(context: Context, attr: AttributeSet?) : SkinCompatTextView(context, attr) {

    class GoldViewConfig

    class GoldValueData(val text: CharSequence?)

    /** The page model that holds the gold value (StockDetailViewModel). */
    interface GoldValueSource {
        fun getGoldValueLiveData(): LiveData<GoldValueData>
    }

    val goldValueObserver = Observer<GoldValueData> { bindData(it) }

    fun setViewModel(viewModel: GoldValueSource?) {
        bindData(viewModel?.getGoldValueLiveData()?.value)
    }

    fun bindData(data: GoldValueData?) {
        text = data?.text
        visibility = if (data?.text.isNullOrEmpty()) GONE else VISIBLE
    }
}
