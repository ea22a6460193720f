/*
 * Shows a stock's current price and its change with rate, and toggles the volatility, refresh and
 * reference-quote views. It is fed by one of two observers: quoteInfoObserver for regular quotes
 * and cryptosQuoteInfoObserver for crypto data. Both set the icon visibilities the same way, from
 * the market quote permission, the HK level-2 push flag and quote_level. Clicking refresh acts
 * only when the owner has set viewModel. Detaching from the window resets the price and change
 * text to defaults.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fentalor.stock.R
import com.fentalor.stock.cryptos.QuoteUtil
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout
import app.quote.getChangeRounded
import app.quote.getChangeSummaryText
import app.quote.getCryptosChangeRounded
import app.quote.getRocText
import app.quote.isUsIndex
import app.quote.isVolatilityVisible
import quotedata.openReferQuotePage
import quotedata.setTextSafely

/**
 * 基础行情视图
 * 现价
 * 涨跌
 * 波幅
 */
class StockBasicView : SkinCompatConstraintLayout {
    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    private val priceView: StockPriceView
    private val priceChangeView: TextView
    private val volatilityView: TextView
    private val refreshView: View
    private val referQuoteView: View
    /**
     * This is set by the owner. While it is null, a click on refresh does nothing.
     */
    var viewModel: StockDetailViewModel? = null

    init {
        // attachToRoot is true, so the findViewById calls below resolve children already added
        // under this layout.
        LayoutInflater.from(context).inflate(R.layout.view_stock_basic, this, true)
        priceView = findViewById(R.id.tv_price_now)
        priceChangeView = findViewById(R.id.tv_price_change)
        volatilityView = findViewById(R.id.tv_volatility)
        refreshView = findViewById(R.id.iv_quote_refresh)
        referQuoteView = findViewById(R.id.iv_refer_quote)
        refreshView.setOnClickListener {
            // Refresh does no fetching here. It writes null into placeholderLiveData, and any
            // reaction is left to that LiveData's observers.
            viewModel?.placeholderLiveData?.value = null
        }
        referQuoteView.setOnClickListener {
            // The context is cast to Activity, so this view must be created with an Activity
            // context or the click will throw.
            openReferQuotePage(context as Activity)
        }
    }

    val quoteInfoObserver = Observer<QuoteInfo> { quoteInfo ->
        val userInfo = SingleManager.getUserInfo()
        val usIndexPermission = userInfo.getUSIndexQuotePermission()
        // US index quotes are ignored unless the user's US index permission is at least 2. In that
        // case the previous values stay on screen.
        if (quoteInfo?.stock.isUsIndex() && usIndexPermission < 2) return@Observer
        val change = quoteInfo.getChangeSummaryText()
        val roc = quoteInfo.getRocText()
        priceView.setData(quoteInfo)
        priceChangeView.setTextSafely("$change($roc)")
        priceChangeView.setTextColor(quoteInfo.getChangeRounded())
        volatilityView.visibility = if (quoteInfo.isVolatilityVisible())View.VISIBLE else View.GONE
        // Refresh shows when the market permission is 1, or for HK stocks when the feature
        // strategy disables level-2 push.
        refreshView.visibility = if (SingleManager.getUserInfo().getQuotePermission(quoteInfo.stock.market) == 1 ||
            (quoteInfo.stock.isHKStock() && SingleManager.getFeatureStrategy().isLv2PushDisabled)) View.VISIBLE else View.GONE
        // The reference-quote entry shows only when quote_level is 6.
        referQuoteView.visibility =if(quoteInfo.quote_level==6)  View.VISIBLE else View.GONE
    }


    val cryptosQuoteInfoObserver = Observer<QuoteInfo> {
        // A quote whose cryptos_quote_data is null is ignored entirely, which leaves the view
        // unchanged.
        it.cryptos_quote_data?.let { data ->
            val change = if (data.change < 0)  "${data.change}" else "+${data.change}"
            val roc = QuoteUtil.getRocTextWithSign(it)
            priceView.setCryptoData(it)
            priceChangeView.setTextSafely("$change($roc)")
            priceChangeView.setTextColor(it.getCryptosChangeRounded())
            volatilityView.visibility = if (it.isVolatilityVisible())View.VISIBLE else View.GONE
            refreshView.visibility = if (SingleManager.getUserInfo().getQuotePermission(it.stock.market) == 1 ||
                (it.stock.isHKStock() && SingleManager.getFeatureStrategy().isLv2PushDisabled)) View.VISIBLE else View.GONE
            referQuoteView.visibility =if(it.quote_level==6)  View.VISIBLE else View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the figures and showing the default change text in the flat colour keeps a
        // reattached view from showing stale numbers until an observer fires again.
        priceView.setData(null)
        priceChangeView.setText(R.string.stock_value_default)
        priceChangeView.setTextColor(ResUtils.getAppColor(R.color.flat))
    }

}
