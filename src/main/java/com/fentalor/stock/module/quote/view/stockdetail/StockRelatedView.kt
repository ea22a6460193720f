/*
 * A clickable panel that shows a security related to the one on the detail screen (its name,
 * price, change and rate of change) and opens that security's detail screen when tapped. Quote
 * updates enter through relatedQuoteObserver, which is exposed for the owner to register; this
 * class observes nothing itself. viewModel must be set before updates or taps give the intended
 * result, since both read the current stock and quote from it. For a US option in pre- or
 * after-market hours, the simple_quote fields are formatted directly and a time is shown.
 * Otherwise, shared quote text helpers fill the fields.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import app.quote.getChangeRounded
import app.quote.getChangeSummaryText
import app.quote.getNowPriceText2
import app.quote.getRocText
import app.quote.hasRelativeName
import app.util.CommonUtils
import app.util.DateUtil
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockRelatedBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.ResUtils
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.secu.SecuID
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout
import quote.QuoteDataUtils

/**
 * 相关股(正股曲线 or 正股)
 */
class StockRelatedView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet
) : SkinCompatConstraintLayout(context, attr) {
    /**
     * Passing this as parent attaches the inflated views directly to this layout.
     */
    private val binding = ViewStockRelatedBinding.inflate(LayoutInflater.from(context), this)

    /**
     * While null, taps do nothing and bindInfo always takes its general branch, with the
     * related-name text told the screen is not a stock.
     */
    var viewModel: StockDetailViewModel? = null

    /**
     * Each emission rebinds every text field from the new QuoteInfo.
     */
    val relatedQuoteObserver = Observer<QuoteInfo> {
        onQuoteChanged(it)
    }

    init {
        setOnClickListener {
            onViewClicked()
        }
    }

    /**
     * A null quote is ignored, so the previously bound values stay on screen.
     */
    private fun onQuoteChanged(info: QuoteInfo?) {
        info?.apply {
            bindInfo(this)
        }
    }

    /**
     * The target is found from the view model's own quote, not from the related quote last bound
     * into this view.
     */
    private fun onViewClicked() {
        val selfStock = viewModel?.stock ?: return
        val info = viewModel?.getQuoteLiveData()?.value
        // Relative name data wins whenever it is present. Otherwise, US options use the option
        // sources and every other stock uses the warrant sources. A null result makes the tap do
        // nothing.
        val relatedStock: SecuID? = when {
            info != null && info.hasRelativeName() -> {
                viewModel?.getQuoteLiveData()?.value?.quote_data?.stockData?.relative_stock_data?.stock
            }
            selfStock.isUSStockOpt -> getOptionStock()
            else -> getWarrantStock()
        }
        relatedStock?.let {
            StockDetailActivity.openByMarket(context, it.market, it.code)
        }
    }

    private fun bindInfo(info: QuoteInfo) {
        val selfStock = viewModel?.stock
        //盘前盘后单独处理
        if (selfStock != null && selfStock.isUSStockOpt && info.isSimpleQuoteHours) {
            binding.tvName.text =
                String.format(
                    "%s  %s",
                    QuoteDataUtils.getStockNameText(info),
                    if (info.isSimpleAfterHours) ResUtils.getAppString(R.string.after_plate) else ResUtils.getAppString(
                        R.string.before_plate
                    )
                )
            val quoteData = info.simple_quote
            val priceBase = info.price_base
            // price_base sets the decimal places for price and change, while roc is fixed to 2
            // places and followed by a literal percent sign.
            binding.tvPrice.text = (CommonUtils.formatFixed(priceBase, quoteData.now))
            binding.tvChange.text = (CommonUtils.formatSignedFixed(priceBase, quoteData.change))
            binding.tvRoc.text = String.format("%s%%", CommonUtils.formatSignedFixed(2, quoteData.roc))
            // All three fields are coloured from the simple-quote change rather than the regular
            // change.
            YxUtils.setPriceTextColor(quoteData.change, binding.tvPrice)
            YxUtils.setPriceTextColor(quoteData.change, binding.tvChange)
            YxUtils.setPriceTextColor(quoteData.change, binding.tvRoc)
            binding.tvTime.text = String.format(
                "%s %s",
                DateUtil.formatClockHourMinute(quoteData.time),
                ResUtils.getAppString(R.string.stock_time_us)
            )
            // The time is shown only in this branch, as hour and minute followed by the US time
            // label.
            binding.tvTime.visibility = VISIBLE
        } else {
            // US options show the plain stock name, and other stocks get the related-name text.
            binding.tvName.text =
                if (viewModel?.stock?.isUSStockOpt == true) QuoteDataUtils.getStockNameText(info) else QuoteDataUtils.getRelatedNameText(
                    info,
                    viewModel?.isStock() == true
                )

            // Hidden here because only the extended-hours branch fills in a time.
            binding.tvTime.visibility = View.GONE
            val nowPriceText = getNowPriceText2(info)
            val changeSummaryText = getChangeSummaryText(info)
            val rocText = getRocText(info)

            QuoteDataUtils.setTextValue(binding.tvPrice, nowPriceText)
            binding.tvPrice.setTextColor(getChangeRounded(info))
            QuoteDataUtils.setTextValue(binding.tvChange, changeSummaryText)
            binding.tvChange.setTextColor(
                getChangeRounded(info)
            )
            QuoteDataUtils.setTextValue(binding.tvRoc, rocText)
            binding.tvRoc.setTextColor(
                getChangeRounded(info)
            )
        }
    }

    /**
     * Three sources are tried in order: the quote's option info, the option data's relative stock,
     * then the view model's optionRelatedStock value. The first non-null one wins.
     */
    private fun getOptionStock(): Stock? {
        return viewModel?.getQuoteLiveData()?.value?.stock?.optionInfo?.relative_stock
            ?: viewModel?.getQuoteLiveData()?.value?.quote_data?.optionData?.relative_stock_data?.stock
            ?: viewModel?.optionRelatedStock?.value
    }

    /**
     * Works like getOptionStock but with only the two quote-based sources; it returns null when
     * neither is set.
     */
    private fun getWarrantStock(): Stock? {
        return viewModel?.getQuoteLiveData()?.value?.stock?.warrantInfo?.relative_stock
            ?: viewModel?.getQuoteLiveData()?.value?.quote_data?.warrantData?.relative_stock_data?.stock

    }

}
