/*
 * Shows a stock row with name, code, price, change, rate of change and a delay marker.
 * setStockInfo fills name and code, and updateFromStream fills the quote fields from a
 * RealtimeStream. Both fall back to resetQuoteViews when the stock fails StockNullChecks. The
 * delay marker depends on the market quote permission held in the user info. updateFromStream
 * calls setStockInfo at its end, so the stored stock always follows the latest stream.
 */
package com.fentalor.stock.module.quote.warrant.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemStockInfo2Binding
import com.fentalor.stock.utils.ResUtils
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.RealtimeStream
import java.util.Locale
import quote.QuoteDataUtils
import quote.StockNullChecks

class StockItem2 : ConstraintLayout {
    /**
     * Inflated on first access, with this view passed as the parent.
     */
    private val binding: ItemStockInfo2Binding by lazy { ItemStockInfo2Binding.inflate(LayoutInflater.from(context), this) }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        // Reading root forces the lazy binding to inflate during construction rather than on the
        // first update.
        binding.root
    }


    /**
     * Last stock passed to setStockInfo, read by resetQuoteViews and the fallback branch to decide
     * whether the delay marker shows.
     */
    private var stock: Stock? = null

    /**
     * True when the permission level is 0 or 1; for example, a Hong Kong index yields 0 and so
     * counts as allowed.
     */
    private fun isDelayAllowed(market: String?, code: String?): Boolean {
        val level = getPermissionLevel(market, code)
        return level <= 1
    }

    /**
     * Hong Kong indexes short-circuit to level 0 without reading the user's quote permission.
     */
    private fun getPermissionLevel(market: String?, code: String?): Int {
        if (com.yx.basic.model.quote.QuoteModelHelper.isHkIndex(market, code)) return 0
        val userInfo = com.yx.basic.common.SingleManager.getUserInfo()
        return userInfo.getQuotePermission(market)
    }

    
    /**
     * Puts the quote fields in an empty state: price "--" in the flat colour, with change and rate
     * hidden but still taking space.
     */
    private fun resetQuoteViews() {
        binding.tvPrice.text = "--"
        binding.tvPrice.setTextColor(ResUtils.getAppColor(R.color.flat))
        binding.tvChange.visibility = View.INVISIBLE
        binding.tvRoc.visibility = View.INVISIBLE
        binding.tvDelay.visibility = if (isDelayAllowed(stock?.market, stock?.code)) View.VISIBLE else View.GONE
    }

    /**
     * Name and code are written only for a non-null stock; market "hk" with code "00700" shows
     * "00700.HK".
     */
    fun setStockInfo(stock: Stock?) {
        this.stock = stock
        if (stock != null) {
            binding.tvName.text = stock.name
            binding.tvCode.text = "${stock.code}.${stock.market.uppercase(Locale.getDefault())}"
        }

        if (StockNullChecks.isNull(stock)) {
            resetQuoteViews()
            return
        }
    }

    /**
     * Price, change and rate share one colour from QuoteDataUtils, so all three turn the same
     * colour together.
     */
    fun updateFromStream(stream: RealtimeStream?) {
        val stock = stream?.singleInfo?.stock
        if (StockNullChecks.isNull(stock)) {
            resetQuoteViews()
            return
        }
        stream?.let {
            val color = QuoteDataUtils.getQuoteColor(it.singleInfo)
            // Hides the delay marker only when the stream's quote level is above 1 and the stock's
            // permission level is above 1; otherwise the marker shows.
            binding.tvDelay.visibility = if(it.quoteLevel > 1 && !isDelayAllowed(it.singleInfo?.stock?.market, it.singleInfo?.stock?.code)) View.GONE else View.VISIBLE
            binding.tvPrice.text = QuoteDataUtils.getPriceText(it.singleInfo)
            binding.tvPrice.setTextColor(color)

            binding.tvChange.visibility = View.VISIBLE
            binding.tvChange.text = QuoteDataUtils.getChangeText(it.singleInfo)
            binding.tvChange.setTextColor(color)

            binding.tvRoc.visibility = View.VISIBLE
            binding.tvRoc.text = QuoteDataUtils.getRocText(it.singleInfo)
            binding.tvRoc.setTextColor(color)

            it.singleInfo?.let { info ->
                setStockInfo(info.stock)
            }
        } ?: run {
            // Runs when stream is null or when the let block yields null, which happens when
            // singleInfo is null; it then uses the stored stock's permission.
            binding.tvDelay.visibility = if (isDelayAllowed(this.stock?.market, this.stock?.code)) View.VISIBLE else View.GONE
        }
    }
}
