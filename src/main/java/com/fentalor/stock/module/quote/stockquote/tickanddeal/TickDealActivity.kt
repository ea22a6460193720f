/*
 * Full-screen host for the quote page's tick/deal panel. start packs the stock, tab, grey type,
 * market status and session into the intent. initBaseView reads them back, titles the bar, stores
 * the tab, builds a TickDealPortLayout, adds it to the container and loads tick data. onDestroy
 * then disposes the layout's stream.
 */
package com.fentalor.stock.module.quote.stockquote.tickanddeal

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fentalor.stock.R
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore
import com.fentalor.stock.module.quote.stockquote.port.TickDealPortLayout
import com.fentalor.stock.views.TitleBar
import com.yx.basic.base.BaseActivity
import com.yx.quote.domainmodel.model.Stock

/**
 * A stock's ticks and deal statistics on a whole screen: the tick/deal panel of the quote page,
 * opened on tab 0 (ticks) or 1 (deal statistics), for the grey type, market status and quote
 * session of the page it came from.
 */
class TickDealActivity : BaseActivity() {

    /**
     * Extra keys written by start and read back by initBaseView, so both sides must use the same
     * names.
     */
    companion object {
        private const val KEY_STOCK = "key_stock"
        private const val KEY_TAB = "key_tab"
        private const val KEY_GREY_TYPE = "key_grey_type"
        private const val KEY_MARKET_STATUS = "key_market_status"
        private const val KEY_SESSION = "key_session"

        @JvmStatic
        fun start(context: Context, stock: Stock?, tab: Int, greyType: Int, marketStatus: Int, session: Int) {
            // start opens nothing without a stock.
            stock ?: return
            val intent = Intent(context, TickDealActivity::class.java)
            intent.putExtra(KEY_STOCK, stock)
            intent.putExtra(KEY_TAB, tab)
            intent.putExtra(KEY_GREY_TYPE, greyType)
            intent.putExtra(KEY_MARKET_STATUS, marketStatus)
            intent.putExtra(KEY_SESSION, session)
            context.startActivity(intent)
        }

        /**
         * For callers without a market status it passes 0, the same value initBaseView falls back
         * to when the extra is missing.
         */
        @JvmStatic
        fun start(context: Context, stock: Stock?, tab: Int, greyType: Int, session: Int) =
            start(context, stock, tab, greyType, 0, session)
    }

    /**
     * Kept only so onDestroy can dispose the panel's stream; it stays null when initBaseView
     * returns early.
     */
    private var tickDealLayout: TickDealPortLayout? = null

    override fun getLayoutId(): Int = R.layout.activity_tick_deal

    override fun initBaseView() {
        super.initBaseView()
        // Without a stock extra the activity finishes and returns before any view is built.
        val stock = intent.getParcelableExtra<Stock>(KEY_STOCK) ?: return finish()
        findViewById<TitleBar>(R.id.title_bar).apply {
            // The title falls back to the stock code when the name is null.
            setTitle(stock.name ?: stock.code)
            setLeftViewOnClickListener { finish() }
        }
        // The panel opens on the tab it finds stored.
        SettingsStore.getSettings().putInt("key_tick_deal", intent.getIntExtra(KEY_TAB, 0))
        // Missing extras default to market status 0, grey type 1 and session 0.
        val marketStatus = intent.getIntExtra(KEY_MARKET_STATUS, 0)
        val layout = TickDealPortLayout(this)
        layout.setStock(stock)
        layout.setGreyType(intent.getIntExtra(KEY_GREY_TYPE, 1))
        layout.setMarketStatus(marketStatus)
        layout.setQuoteSession(intent.getIntExtra(KEY_SESSION, 0))
        findViewById<FrameLayout>(R.id.tick_deal_container).addView(
            layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Tick loading starts once the panel is in the container, with the same market status
        // passed to setMarketStatus.
        layout.loadTickData(marketStatus)
        tickDealLayout = layout
    }

    override fun onDestroy() {
        // The ?. skips disposal when initBaseView finished early and no panel was built.
        tickDealLayout?.disposeStream()
        super.onDestroy()
    }
}
