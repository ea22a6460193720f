/*
 * Shows one stock's order form, either for a new order or for modifying an existing one. onCreate
 * builds the presenter and takes the stock from the order being modified, or else from the intent.
 * It creates a form only when none was restored into the container. Callbacks from the presenter
 * and from quotes all pass unchanged to whichever form is current. openStock replaces that form in
 * place after stopping the presenter's work, and the companion builds the intents that start the
 * screen.
 */
package com.fentalor.stock.module.trade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fentalor.stock.R
import com.yx.basic.base.BaseActivity
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import ordermodel.ModifyOrderInfo
import ordermodel.TradeConfig
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import trade.order.OrderPresenter
import trade.order.TradeCalculator

/**
 * The order screen: hosts the order form of one stock (new, or modifying an order) and its
 * presenter. The presenter talks to this activity, which hands each answer to the form; the
 * order book and the order lists reach the form through IQuoteAware.
 * Action types: 0 both sides, 1 buy, 2 sell.
 */
class TradeOrderActivity : BaseActivity(), ITradeOrderView, IQuoteAware {

    /**
     * Created in onCreate before the stock is checked, and disposed both in onDestroy and whenever
     * openStock switches stocks.
     */
    private var presenter: OrderPresenter? = null
    /**
     * The form on screen, which every forwarding callback below targets; while it is null those
     * callbacks do nothing.
     */
    private var fragment: BaseTradeOrderFragment<*>? = null

    override fun getLayoutId(): Int = R.layout.activity_trade_order

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = OrderPresenter(this)
        val modifyOrder = intent.getParcelableExtra<ModifyOrderInfo>(KEY_MODIFY_ORDER)
        // An order being modified carries its own stock, which wins over the plain KEY_STOCK
        // extra.
        val stock = modifyOrder?.stock ?: intent.getParcelableExtra(KEY_STOCK)
        // Without a stock there is nothing to trade, so the screen closes before any form exists;
        // onDestroy still disposes the presenter already built.
        if (stock == null) {
            finish()
            return
        }
        // After recreation the fragment manager restores the old form, so it is looked up rather
        // than added a second time.
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? BaseTradeOrderFragment<*>
        if (fragment == null) {
            // A missing action type reads as 0, both sides.
            show(stock, intent.getIntExtra(KEY_ACTION_TYPE, 0), modifyOrder, intent.getParcelableExtra(KEY_TRADE_CONFIG))
        }
    }

    private fun show(stock: Stock, actionType: Int, modifyOrder: ModifyOrderInfo?, config: TradeConfig?) {
        // The form is built from a fresh TradeOrderSimpleFragment together with the stock, the
        // action type, the order to modify and the config.
        val form = BaseTradeOrderFragment.newInstance(stock, actionType, modifyOrder, config, TradeOrderSimpleFragment())
        // A stock picked in the search comes while this screen is stopped, its state saved.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, form).commitNowAllowingStateLoss()
        fragment = form
    }

    /**
     * Opens another stock in this screen instead of a new one; the quotes of the old one stop.
     */
    fun openStock(stock: Stock?, tradeType: Int, config: TradeConfig?) {
        if (stock == null) return
        presenter?.disposeAll()
        // A switched-to stock is always a new order, so modifyOrder is passed as null.
        show(stock, tradeType, null, config)
    }

    /**
     * With defaults, this opens both sides and passes no config.
     */
    fun openStockWithDefaults(stock: Stock?, tradeType: Int = 0, config: TradeConfig? = null) =
        openStock(stock, tradeType, config)

    fun updateTitle(title: String) {
        setTitle(title)
    }

    /**
     * Exposes the presenter only as a TradeCalculator; it is null before onCreate runs.
     */
    fun getPresenter(): TradeCalculator? = presenter

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter's outstanding work after the activity's own teardown.
        presenter?.disposeAll()
    }

    /**
     * This method and every override below it only forward to the current form.
     */
    override fun onQuoteUpdated(info: QuoteInfo?, isFirst: Boolean) {
        fragment?.onQuoteUpdated(info, isFirst)
    }

    override fun onQuoteUpdated() {
        fragment?.onQuoteUpdated()
    }

    override fun updateRealtimeQuote(info: QuoteInfo?) {
        fragment?.updateRealtimeQuote(info)
    }

    override fun updateFutuQuote(info: QuoteInfo?) {
        fragment?.updateFutuQuote(info)
    }

    override fun setModifyRange(range: ModifyRangeResponse?) {
        fragment?.setModifyRange(range)
    }

    override fun updateMargin(ratio: MarginRatio?) {
        fragment?.updateMargin(ratio)
    }

    override fun onTradeQuantity(quantity: TradeQuantityResponse?) {
        fragment?.onTradeQuantity(quantity)
    }

    override fun onTradeStatusUpdated() {
        fragment?.onTradeStatusUpdated()
    }

    override fun onSpreadTableLoaded() {
        fragment?.onSpreadTableLoaded()
    }

    override fun updatePriceRegex() {
        fragment?.updatePriceRegex()
    }

    override fun updateGreyStocks(stockIds: List<StockID>) {
        fragment?.updateGreyStocks(stockIds)
    }

    override fun onEntrustSuccess(tradeType: Int) {
        fragment?.onEntrustSuccess(tradeType)
    }

    override fun onOrderSuccess() {
        fragment?.onOrderSuccess()
    }

    /**
     * Gives an empty string when there is no form or the form returns null.
     */
    override fun getPriceInput(): String = fragment?.getPriceInput().orEmpty()

    override fun onPriceChanged(price: CharSequence?) {
        fragment?.onPriceChanged(price)
    }

    override fun onCountChanged(count: CharSequence) {
        fragment?.onCountChanged(count)
    }

    override fun onRefresh() {
        fragment?.onRefresh()
    }

    override fun refreshData() {
        fragment?.refreshData()
    }

    override fun onSubmit() {
        fragment?.onSubmit()
    }

    override fun onSubmitSuccess() {
        fragment?.onSubmitSuccess()
    }

    override fun onTabSwitch(index: Int) {
        fragment?.onTabSwitch(index)
    }

    companion object {
        private const val KEY_STOCK = "key_stock"
        private const val KEY_ACTION_TYPE = "key_action_type"
        private const val KEY_MODIFY_ORDER = "key_modify_order"
        private const val KEY_TRADE_CONFIG = "key_trade_config"

        private const val ACTION_DEFAULT = 0
        private const val ACTION_BUY = 1
        private const val ACTION_SELL = 2

        /**
         * isBuy wins when both flags are true; with neither set, the action is 0. For example,
         * isBuy=false and isSell=true gives 2.
         */
        fun newIntent(context: Context, stock: Stock?, isBuy: Boolean, isSell: Boolean): Intent =
            intentOf(context, stock, if (isBuy) ACTION_BUY else if (isSell) ACTION_SELL else ACTION_DEFAULT)

        private fun intentOf(context: Context, stock: Stock?, actionType: Int, config: TradeConfig? = null): Intent {
            val intent = Intent(context, TradeOrderActivity::class.java)
                .putExtra(KEY_STOCK, stock)
                .putExtra(KEY_ACTION_TYPE, actionType)
                .putExtra(KEY_TRADE_CONFIG, config)
            // Starting an activity from a non-Activity context such as an application context
            // requires a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        /**
         * JvmOverloads gives Java callers start(context, stock) with action 0 as well.
         */
        @JvmOverloads
        @JvmStatic
        fun start(context: Context, stock: Stock?, tradeType: Int = ACTION_DEFAULT) =
            context.startActivity(intentOf(context, stock, tradeType))

        @JvmStatic
        fun startWithType(context: Context, stock: Stock?, tradeType: Int) = start(context, stock, tradeType)

        /**
         * startTrade, startSimple, openWithStock, openDefault and openDailyMargin all behave
         * exactly like start(context, stock): action 0 with no config.
         */
        @JvmStatic
        fun startTrade(context: Context, stock: Stock?) = start(context, stock)

        @JvmStatic
        fun startSimple(context: Context, stock: Stock?) = start(context, stock)

        @JvmStatic
        fun openWithStock(context: Context, stock: Stock?) = start(context, stock)

        @JvmStatic
        fun openDefault(context: Context, stock: Stock?) = start(context, stock)

        @JvmStatic
        fun openDailyMargin(context: Context, stock: Stock?) = start(context, stock)

        @JvmStatic
        fun openBuy(context: Context, stock: Stock?) = start(context, stock, ACTION_BUY)

        /**
         * openSell and openShort send the same action, 2.
         */
        @JvmStatic
        fun openSell(context: Context, stock: Stock?) = start(context, stock, ACTION_SELL)

        /** A short sale is a sell; the form marks it short on a short-selling account. */
        @JvmStatic
        fun openShort(context: Context, stock: Stock?) = start(context, stock, ACTION_SELL)

        /**
         * The only starter that passes a TradeConfig into the intent.
         */
        @JvmStatic
        fun startWithConfig(context: Context, stock: Stock?, config: TradeConfig?) =
            context.startActivity(intentOf(context, stock, ACTION_DEFAULT, config))

        @JvmStatic
        fun startModify(context: Context, modifyOrder: ModifyOrderInfo) {
            // The stock comes from the order itself and the action is 0; onCreate then prefers the
            // order's stock.
            val intent = intentOf(context, modifyOrder.stock, ACTION_DEFAULT).putExtra(KEY_MODIFY_ORDER, modifyOrder)
            context.startActivity(intent)
        }

        /**
         * Same as startModify.
         */
        @JvmStatic
        fun startModifyOrder(context: Context, modifyOrder: ModifyOrderInfo) = startModify(context, modifyOrder)
    }
}
