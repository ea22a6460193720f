/*
 * Fills a traditional-style quote header from a QuoteInfo: the title, current price, change with
 * rate, volatility, amount, volume and turnover. Data enters only through quoteInfoObserver, which
 * passes each emitted value to setData. The refresh icon is exposed as quoteRefreshView so that a
 * caller can attach its own handling. This class only sets that icon's visibility.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import com.fentalor.stock.databinding.ViewStockBasicTraditionalBinding
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout
import app.quote.getChangeRounded
import app.quote.getChangeSummaryText
import app.quote.getRocText
import app.quote.getStockTitle
import quotedata.getAmountColor
import quotedata.getAmountText
import quotedata.getTurnoverText
import quotedata.getVolatilityColor
import quotedata.getVolatilityText
import quotedata.getVolumeColor
import quotedata.getVolumeText
import quotedata.setTextSafely

class StockBasicTraditionalView : SkinCompatConstraintLayout {

    /**
     * The layout is inflated with this view as its parent. It runs during construction, so every
     * child view exists before the observer can fire.
     */
    private val binding =
        ViewStockBasicTraditionalBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    /**
     * No click listener is set on the refresh icon here, only its visibility.
     */
    val quoteRefreshView = binding.ivQuoteRefresh

    val quoteInfoObserver = Observer<QuoteInfo> {
        setData(it)
    }

    private fun setData(quoteInfo: QuoteInfo?) {
        binding.tvStockTitle.text = quoteInfo.getStockTitle()
        binding.tvPriceNow.setData(quoteInfo)
        val change = quoteInfo.getChangeSummaryText()
        val roc = quoteInfo.getRocText()
        // The change and the rate share one view, with two spaces before the bracket. For example,
        // change "+1.20" and rate "2.5%" give "+1.20  (2.5%)".
        binding.tvPriceChange.setTextSafely("$change  ($roc)")
        binding.tvPriceChange.setTextColor(quoteInfo.getChangeRounded())
        binding.tvVolatility.text = quoteInfo.getVolatilityText()
        binding.tvVolatility.setTextColor(quoteInfo.getVolatilityColor())
        binding.tvAmount.text = quoteInfo.getAmountText()
        binding.tvAmount.setTextColor(quoteInfo.getAmountColor())
        binding.tvVolume.text = quoteInfo.getVolumeText()
        binding.tvVolume.setTextColor(quoteInfo.getVolumeColor())
        binding.tvTurnover.text = quoteInfo.getTurnoverText()
        // The refresh icon shows only when the user's quote permission for the stock's market
        // equals 1. A null quote, stock or market makes the comparison false, which hides the
        // icon.
        binding.ivQuoteRefresh.visibility =
            if (quoteInfo?.stock?.market?.let { SingleManager.getUserInfo().getQuotePermission(it) } == 1) {
                View.VISIBLE
            } else View.GONE
    }

}
