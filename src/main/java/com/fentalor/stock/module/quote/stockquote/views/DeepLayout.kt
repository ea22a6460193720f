/*
 * Shows a stock's depth order book as bid/ask rows, with an optional depth chart, fed by two
 * RxJava streams built through QuoteManager. Attaching a stock or resuming calls getDeepData,
 * which restarts both subscriptions with the current merge flag and gear. Each stream's onNext
 * stores the latest data and, while the view is shown, posts a runnable that rebuilds the adapter
 * rows or the chart from that stored data. QuoteInfo updates set the adapter's base price and best
 * bid/ask, and a new stock id triggers a full resubscribe. The gear and the display/merge/chart
 * settings live in SettingsStore and are changed through two popup windows, and onPause disposes
 * both subscriptions.
 */
package com.fentalor.stock.module.quote.stockquote.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.quote.DeepItem
import app.quote.DeepOrderHelper
import app.quote.DeepRow
import app.quote.isExtendedHours
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutDeepAgreeBinding
import com.fentalor.stock.module.quote.view.deep.DeepSetPopupWindow
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.Throttler
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData
import com.yx.quote.domainmodel.model.quote.data.DepthChartQuoteData
import com.yx.quote.domainmodel.stream.DeepOrderBookStream
import com.yx.quote.domainmodel.stream.DepthChartStream
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout
import deepset.DeepSetItem
import tab.DeepAdapter
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Implements LifecycleObserver so the annotated onPause/onResume run with the owner's lifecycle,
 * and Observer<QuoteInfo> so it can observe quote LiveData through onChanged.
 */
class DeepLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr), StockQuoteView,
    LifecycleObserver, Observer<QuoteInfo> {
    private val binding: LayoutDeepAgreeBinding
    private val deepAdapter: DeepAdapter by lazy {
        DeepAdapter(context)
    }
    /**
     * Bid and ask color arrays are handed to DeepOrderHelper when each row's bar color is picked
     * in refreshDeepOrder.
     */
    private val bidColors =
        ResUtils.getIntArray(context, R.array.deep_bid_colors)
    private val askColors =
        ResUtils.getIntArray(context, R.array.deep_ask_colors)
    /**
     * Gear choices offered in the gear popup, supplied by setDeepGrade.
     */
    private var grades =
        emptyList<Int>()
    private var deepOrderData: DeepOrderQuoteData? = null
    /**
     * Gear passed to both streams; read from settings in init and replaced in onGradeSelected.
     */
    private var deepGear = 0
    /**
     * Handles are kept so every resubscribe disposes the previous stream before starting a new
     * one, and so onPause can stop both.
     */
    private var orderSubscription: Disposable? = null
    private var depthSubscription: Disposable? = null
    private var gradeWindow: GearPopupWindow? = null
    private var deepWindow: DeepSetPopupWindow? = null

    // setting items by type: 0 price, 1 size, 2 merge, 3 depth chart
    private val deepSetItems: List<DeepSetItem> = listOf(
        DeepSetItem(
            0,
            ResUtils.getString(R.string.deep_type_price),
            SettingsStore.getSettings().getBoolean(
                "key_deep_order_set_price",
                true
            )
        ),
        DeepSetItem(
            1,
            ResUtils.getString(R.string.deep_type_size),
            SettingsStore.getSettings().getBoolean(
                "key_deep_order_set_size",
                true
            )
        ),
        DeepSetItem(
            2,
            ResUtils.getString(R.string.deep_type_merge),
            SettingsStore.getSettings().getBoolean(
                "key_deep_order_set_merge"
            )
        ),
        DeepSetItem(
            3,
            ResUtils.getString(R.string.deep_type_chart),
            SettingsStore.getSettings().getBoolean(
                "key_deep_order_set_chart",
                true
            )
        )
    )
    /**
     * Set by attachStock; while null, both subscribe paths return without doing anything.
     */
    private var stock: Stock? = null
    /**
     * Chart redraws go through their own throttler, created with 500, separate from the one used
     * for order-book and quote refreshes.
     */
    private val deepThrottler: Throttler = Throttler.create(500)
    private val refreshThrottler: Throttler = Throttler.create()
    private var depthChartData: DepthChartQuoteData? = null
    /**
     * When false, stream data is still stored but no redraw is posted; setting it back to true
     * does not redraw by itself.
     */
    private var shown = true
    /**
     * Makes the first order-book event after a stock change draw at once instead of waiting on the
     * throttler.
     */
    private var needReload = true
    private var firstUpdate = true
    private var quoteInfo: QuoteInfo? = null
    /**
     * Position last changed in the settings popup, or -1 before any change; onNext reads it to
     * skip the automatic merge switch after a change at position 2.
     */
    private var selectedGrade = -1

    /**
     * The old chart subscription is disposed before any early return, so turning the chart setting
     * off also stops the chart stream. A permission value below 2 returns without hiding the chart
     * view.
     */
    private fun refreshDepthChart(gear: Int) {
        val stock = stock ?: return
        depthSubscription?.dispose()
        val chartSetItem = deepSetItems.firstOrNull { it.type == 3 }
        if (chartSetItem != null && !chartSetItem.isChecked) {
            binding.clearImage.visibility = GONE
            return
        }
        if (SingleManager.getUserInfo().usdaQuotePermission < 2) {
            return
        }
        // Only successful data-source events get through, and they are delivered on the main
        // thread because onNext touches views.
        QuoteManager.buildDepthChartStream(stock, gear)
            .run { QuoteModelHelper.getQuoteManager().beginWatchStream(this) }
            .filter(DepthChartSuccessFilter)
            .filter(DepthChartDataSourceFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<DepthChartStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    depthSubscription = d
                }

                // Only the latest chart data is kept; the throttled runnable reads depthChartData
                // when it runs, so it draws the newest value.
                override fun onNext(t: DepthChartStream) {
                    super.onNext(t)
                    t.also {
                        depthChartData = it.depthChartQuoteData
                        if (shown) {
                            deepThrottler.postThrottled(depthChartRunnable)
                        }
                    }
                }
            })

    }

    /**
     * Stores the stock and restarts both streams with the current settings.
     */
    override fun attachStock(stock: Stock?) {
        this.stock = stock
        getDeepData()
    }
    /**
     * Base price is close during simple-quote hours and pclose otherwise. Best bid/ask come from
     * the first position_list entry, and an empty list leaves them unchanged.
     */
    private fun refreshAdapterPrices(animate: Boolean) {
        quoteInfo?.run {
            quote_data?.run {
                if (quoteInfo?.isSimpleQuoteHours() == true) {
                    deepAdapter.setBasePrice(close, animate)
                } else {
                    deepAdapter.setBasePrice(pclose, animate)
                }
            }
        }

        quoteInfo?.position_quote?.run {
            position_list?.takeIf { it.isNotEmpty() }?.run {
                deepAdapter.setBidAskPrice(get(0).bid_price, get(0).ask_price, animate)
            }
        }
    }

    /**
     * Entry point for LiveData updates.
     */
    override fun onChanged(quoteInfo: QuoteInfo?) {
        this.updateQuoteInfo(quoteInfo)
    }

    /**
     * A quote for another stock id shows the empty state, marks needReload and reattaches that
     * stock, so rows from the previous stock are not drawn. A null stockId skips this check. The
     * first update after that runs reloadRunnable at once even when hidden, and later ones post a
     * throttled order-book redraw only while shown.
     */
    fun updateQuoteInfo(quoteInfo: QuoteInfo?) {
        this.quoteInfo = quoteInfo
        if (quoteInfo?.stockId != null && !TextUtils.equals(
                quoteInfo.stockId,
                stock?.getId()
            )
        ) {
            needReload = true
            this.binding.slimAdapter.showEmpty()
            attachStock(quoteInfo.stock)
            return
        }
        if (firstUpdate) {
            firstUpdate = false
            reloadRunnable.run()
        } else {
            if (shown) {
                refreshThrottler.postThrottled(deepOrderRunnable)
            }
        }
    }

    /**
     * Each read of this getter calls refreshAdapterPrices, animated only when shown;
     * reloadRunnable relies on that.
     */
    private val lambdaReload: Unit
        private get() = refreshAdapterPrices(shown)

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        orderSubscription?.dispose()
        depthSubscription?.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        getDeepData()
    }

    /**
     * Row clicks are enabled only when a callback is given.
     */
    fun setDeepCallBack(deepCallBack: DeepAdapter.DeepCallback?) {
        deepAdapter.setDeepCallBack(deepCallBack)
        deepAdapter.setClickEnabled(deepCallBack != null)
    }

    /**
     * The gear shown and applied comes from settings, not from the list passed in, and price/size
     * visibility defaults to shown when an item is missing.
     */
    fun setDeepGrade(
        grades: List<Int>
    ) {
        this.grades = grades
        gradeWindow?.setData(this.grades)
        val deepGear = getDeepGear()
        binding.afterSearchLayout.text = deepGear.toString()
        deepAdapter.setShowPrice(
            deepSetItems.getOrNull(0)?.isChecked ?: true
        )
        deepAdapter.setShowSize(
            deepSetItems.getOrNull(1)?.isChecked ?: true)

        deepAdapter.setGear(deepGear)
    }

    /**
     * Merge flag and gear become stream parameters. A permission value below 2 leaves the previous
     * subscription disposed and subscribes to nothing.
     */
    private fun subscribeDeepOrder(merge: Boolean, deepGear: Int) {
        val stock = stock ?: return
        orderSubscription?.dispose()
        if (SingleManager.getUserInfo().usdaQuotePermission < 2) {
            return
        }
        QuoteManager.buildDeepBookStream(stock, 1, merge, deepGear)
            .run { QuoteModelHelper.getQuoteManager().beginWatchStream(this) }
            .filter(DeepOrderDataSourceFilter)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : RxObserver<DeepOrderBookStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    orderSubscription = d
                }

                // The first event after needReload draws synchronously, and later ones are
                // throttled.
                override fun onNext(t: DeepOrderBookStream) {
                    super.onNext(t)
                    deepOrderData = t.deepOrderData
                    if (shown) {
                        if (needReload) {
                            needReload = false
                            deepOrderRunnable.run()
                        } else {
                            refreshThrottler.postThrottled(deepOrderRunnable)
                        }
                    }
                    // no unmerged data: switch the merge setting on and subscribe again
                    if (deepOrderData == null && !merge) {
                        // During extended hours the merge setting is saved as on and both streams
                        // restart merged, unless position 2 was the last one the user changed.
                        // Otherwise a request-source event with no data shows the empty state.
                        if (selectedGrade != 2 && isExtendedHours(quoteInfo)) {
                            deepSetItems.getOrNull(2)?.isChecked = true
                            SettingsStore.getSettings().putBoolean("key_deep_order_set_merge", true)
                            getDeepData()
                        } else if (t.isRequestSource) {
                            binding.slimAdapter.showEmpty()
                        }
                    }
                }
            })
    }

    /**
     * The merge flag is taken from the item at index 2, and both streams use the current deepGear.
     */
    private fun getDeepData() {
        val chartItem = deepSetItems.getOrNull(2)
        subscribeDeepOrder(chartItem?.isChecked ?: false, deepGear)
        refreshDepthChart(deepGear)
    }

    /**
     * The chart is shown only when it has at least one point; an empty or null list leaves
     * visibility as it was.
     */
    private fun refreshDepthChartView() {
        val size = depthChartData?.depthDataList?.size ?: 0
        if (size > 0) {
            binding.clearImage.visibility = VISIBLE
            binding.clearImage.setData(depthChartData)
        }
    }

    /**
     * Prices are set without animation first. A null order list returns and keeps the rows already
     * on screen.
     */
    private fun refreshDeepOrder() {
        refreshAdapterPrices(false)
        val deepOrderList = deepOrderData?.deepOrderList ?: return
        binding.slimAdapter.showContent()

        // Color indexes carry over from row to row: after each bid or ask, the next call receives
        // the returned first value plus one.
        var bidIndex: Int? = null
        var askIndex: Int? = null
        deepAdapter.setDataList(deepOrderList.mapIndexed { index, deepOrder ->
            val bidItem = deepOrder?.bid?.let {
                val bidIndexPair = DeepOrderHelper.calcBidColor(
                    deepOrder,
                    index,
                    deepOrderList,
                    bidColors,
                    bidIndex
                )
                bidIndex = bidIndexPair.first + 1
                DeepItem(
                    it.price,
                    DeepOrderHelper.formatPrice(
                        deepOrder.bid?.price,
                        deepOrder.priceBase
                    ),
                    it.size,
                    DeepOrderHelper.formatSize(it.size),
                    bidIndexPair.second
                )
            }
            val askItem = deepOrder?.ask?.let {
                val askIndexPair = DeepOrderHelper.calcAskColor(
                    deepOrder,
                    index,
                    deepOrderList,
                    askColors,
                    askIndex
                )
                askIndex = askIndexPair.first + 1
                DeepItem(
                    it.price,
                    DeepOrderHelper.formatPrice(
                        it.price,
                        deepOrder.priceBase
                    ),
                    it.size,
                    DeepOrderHelper.formatSize(it.size),
                    askIndexPair.second
                )
            }

            DeepRow(
                deepOrder.priceBase,
                bidItem,
                askItem
            )
        }.apply {
            // The bar scale is the largest size within the adapter's current gear over the rows
            // just built.
            deepAdapter.setMaxValue(getMaxValue(deepAdapter.gear, this))
        })
    }

    /**
     * The gear defaults to 10 when nothing is stored.
     */
    private fun getDeepGear(): Int = SettingsStore.getSettings().getInt("key_deep_order_gear_new", 10)

    // largest bid or ask size among the first deepGear rows
    private fun getMaxValue(deepGear: Int, dataList: List<DeepRow>): Double {
        var result = 0.0
        for ((index, deepRow) in dataList.withIndex()) {
            if (index < deepGear) {
                deepRow.bid?.let { item ->
                    item.size?.let { result = it.toDouble().coerceAtLeast(result) }
                }
                deepRow.ask?.let { item ->
                    item.size?.let { result = it.toDouble().coerceAtLeast(result) }
                }
            }
        }
        return result
    }

    /**
     * Each runnable is kept as a field, so the throttlers receive the same instance every time
     * they are posted.
     */
    private val depthChartRunnable =
        Runnable { refreshDepthChartView() }
    private val deepOrderRunnable =
        Runnable { refreshDeepOrder() }
    private val reloadRunnable =
        Runnable { lambdaReload }

    /**
     * Property initializers above, including the runnables and deepSetItems, run before this
     * block. The binding is inflated here before the adapter and listeners use it.
     */
    init {
        binding = LayoutDeepAgreeBinding.inflate(LayoutInflater.from(context), this)
        deepGear = getDeepGear()
        // Tapping the tip area opens the depth explanation page in a web view.
        ViewUtils.setTipClick(binding.stateLayout) {
            CommonWebViewActivity.openWithTitle(
                context,
                "",
                ServerUrls.buildApiUrl("/webapp/market/generator.html?key=USDEPTH&intel_source=1")
            )
        }
        binding.slimAdapter.showEmpty()
        binding.fundRecyclerView.adapter = deepAdapter
        binding.afterSearchLayout.setOnClickListener { v -> onGradeClick(context, v) }
        binding.searchEditText.setOnClickListener { v -> onDeepSetClick(context, v) }
    }

    /**
     * The popup is built only once, seeded with the gear label parsed as an int, so toInt throws
     * if the label text is not a number. Later gear changes reach it only through setDeepGrade's
     * setData.
     */
    private fun onGradeClick(context: Context, v: View) {
        if (gradeWindow == null) {
            gradeWindow =
                GearPopupWindow(context, binding.afterSearchLayout.text.toString().toInt()) { position, item ->
                    onGradeSelected(position, item)
                }
            gradeWindow?.setAlphaBack(true).also { gradeWindow?.setData(grades) }
        }
        gradeWindow?.showAsDropDown(v)
    }

    /**
     * Existing rows are rescaled at once for the new gear. The gear is then saved and both streams
     * restart with it.
     */
    private fun onGradeSelected(position: Int, item: Int) {
        binding.afterSearchLayout.text = item.toString()
        val dataList = deepAdapter.dataList
        val max = getMaxValue(item, dataList)
        deepAdapter.setMaxValue(max)
        deepAdapter.setGear(item)
        SettingsStore.getSettings().putInt("key_deep_order_gear_new", item)
        deepGear = item
        getDeepData()
    }

    private fun onDeepSetClick(context: Context, v: View) {
        if (deepWindow == null) {
            deepWindow =
                DeepSetPopupWindow(context) { position, item ->
                    onDeepSetChanged(position, item)
                }
            deepWindow?.setAlphaBack(true).also { deepWindow?.setData(deepSetItems) }
        }
        deepWindow?.showAsDropDown(v)
    }

    /**
     * Price and size changes only toggle adapter columns. Merge resubscribes the order book alone,
     * and every other type restarts the chart, which reads the type-3 item from deepSetItems. The
     * new value is saved after the action.
     */
    private fun onDeepSetChanged(position: Int, item: DeepSetItem) {
        selectedGrade = position
        when (item.type) {
            0 -> {
                deepAdapter.setShowPrice(item.isChecked)
                SettingsStore.getSettings().putBoolean("key_deep_order_set_price", item.isChecked)
            }

            1 -> {
                deepAdapter.setShowSize(item.isChecked)
                SettingsStore.getSettings().putBoolean("key_deep_order_set_size", item.isChecked)
            }

            2 -> {
                subscribeDeepOrder(item.isChecked, deepGear)
                SettingsStore.getSettings().putBoolean("key_deep_order_set_merge", item.isChecked)
            }

            else -> {
                refreshDepthChart(deepGear)
                SettingsStore.getSettings().putBoolean("key_deep_order_set_chart", item.isChecked)
            }
        }
    }

    /**
     * The empty/loading state is sized to five rows.
     */
    fun setDeepItemHeight(itemHeight: Int) {
        deepAdapter.setItemHeight(itemHeight)
        binding.slimAdapter.setStateHeight(itemHeight * 5)
    }

    /**
     * The title area gets start margin and the gear label gets end margin, and each layoutParams
     * must be a MarginLayoutParams or the cast throws.
     */
    fun setTitleHorizontalMargin(horizontalMargin: Int) {
        binding.stateLayout.layoutParams = (binding.stateLayout.layoutParams as MarginLayoutParams).also {
            it.marginStart = horizontalMargin
        }
        binding.afterSearchLayout.layoutParams = (binding.afterSearchLayout.layoutParams as MarginLayoutParams).also {
            it.marginEnd = horizontalMargin
        }
    }

    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    override fun setGreyType(@GreyType greyType: Int) {
        GreyTypeUtil.setGreyType(this, greyType)
    }

    /**
     * Casts the event to the order-book stream type and passes only data-source events.
     */
    private object DeepOrderDataSourceFilter : Predicate<Any> {
        override fun test(t: Any): Boolean {
            return isDataSource(t as DeepOrderBookStream)
        }

        private fun isDataSource(deepOrderBookStream: DeepOrderBookStream): Boolean {
            return deepOrderBookStream.isDataSource
        }
    }

    /**
     * Casts the event to the chart stream type and drops events not marked successful.
     */
    private object DepthChartSuccessFilter : Predicate<Any> {
        override fun test(t: Any): Boolean {
            return isSuccessed(t as DepthChartStream)
        }

        private fun isSuccessed(depthChartStream: DepthChartStream): Boolean {
            return depthChartStream.isSuccessed
        }
    }

    /**
     * Passes only chart events marked as data source, and is applied after the success filter.
     */
    private object DepthChartDataSourceFilter : Predicate<Any> {
        override fun test(t: Any): Boolean {
            return isDataSource(t as DepthChartStream)
        }

        private fun isDataSource(depthChartStream: DepthChartStream): Boolean {
            return depthChartStream.isDataSource
        }
    }
}
