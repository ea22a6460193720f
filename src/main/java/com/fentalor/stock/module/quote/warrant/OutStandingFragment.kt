/*
 * Shows, for one chosen stock, how outstanding bull and bear cells are spread over price ranges,
 * with a live price header above the list. A caller passes the stock to setStock, which only marks
 * a reset as pending. On the next show, resetFilters fetches the available ranges and dates and
 * fills both filter pops, and selecting the date starts loadOutStanding, whose answer feeds the
 * ratio bar and the list. Later picks in either pop go through onItemSelected, which stores the
 * choice and reloads. Both requests and the realtime quote are dropped on hide, and a load that
 * was cut off is repeated on the next show.
 */
package com.fentalor.stock.module.quote.warrant

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import collection.CollectionUtils
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.warrant.api.WarrantLoader
import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingRangesResponse
import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingResponse
import com.fentalor.stock.module.quote.warrant.view.OutStandingRatioView
import com.fentalor.stock.module.quote.warrant.view.SimpleFilterPop
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ThrottleUtil
import com.fentalor.stock.views.PercentRatioBar
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.RealtimeStream
import app.dialog.DialogUtils
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import event.OptionEvent
import java.util.Locale
import kotlin.math.min
import kotlin.math.pow
import com.trello.rxlifecycle4.android.FragmentEvent
import quote.QuoteDataUtils
import quote.StockNullChecks
import app.setting.GlobalSettingManager
import analytics.Analytics
import app.util.DateUtil
import app.util.NetworkUtils
import app.util.ObjectUtil
import app.util.UiUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Acts as the listener for both filter pops, so onItemSelected tells them apart by comparing the
 * pop it receives with rangeFilterPop and dateFilterPop.
 */
class OutStandingFragment : BaseFragment(), SimpleFilterPop.OnItemSelectedListener {
    private val warrantLoader = WarrantLoader()
    private var stock: Stock? = null
    /**
     * Set by setStock and cleared once the range request answers or fails. While it is true, the
     * next show rebuilds the filters instead of only reloading the list.
     */
    var pendingReset: Boolean = false
    /**
     * True when the fragment was hidden while a request was still running. It is read and cleared
     * on the next show.
     */
    private var reloadOnShow = false
    /**
     * Number of decimal places by which range values are scaled, taken from priceBase of the range
     * response. The range label, the outstanding request and the price strings in the list's click
     * events all divide by 10 to this power.
     */
    var priceDecimals: Int = 0
    /**
     * Holds the raw scaled integer from the range list, not a price. loadOutStanding converts it
     * before sending.
     */
    private var selectedRange: Int = 0
    /**
     * Selected date as a number in yyyyMMddHHmmss form, passed unchanged to the outstanding
     * request.
     */
    private var selectedDate: Long = 0
    /**
     * The range request and the outstanding request share this field, so starting either one
     * disposes whichever is still pending.
     */
    private var requestDisposable: Disposable? = null
    /**
     * Assigned in onSubscribe of the realtime observer, so disposeRealtime can stop the quote
     * stream on hide or before a new subscription.
     */
    var realtimeDisposable: Disposable? = null

    private var stockLayout: View? = null
    var stockNameView: TextView? = null
    private var stockCodeView: TextView? = null
    var delayView: TextView? = null
    var priceView: TextView? = null
    var changeView: TextView? = null
    var rocView: TextView? = null
    private var popLineView: View? = null
    private var filterLayout: View? = null
    var stateLayout: StateLayout? = null
    var rangeView: TextView? = null
    var dateView: TextView? = null
    private var updateTimeView: TextView? = null
    var ratioBar: PercentRatioBar? = null
    private var bullView: View? = null
    private var bearView: View? = null
    private var listView: RecyclerView? = null

    var rangeFilterPop: SimpleFilterPop<Int>? = null
    var dateFilterPop: SimpleFilterPop<Long>? = null

    private var adapter: SlimAdapter? = null
    /**
     * A single reused list handed to the adapter; bindRatioList clears and refills it on each
     * successful load.
     */
    private val displayItems: MutableList<Any> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_outstanding
    }

    override fun initBaseView(view: View?) {
        super.initBaseView(view)
        // Opens the warrant stock search, with ThrottleUtil guarding against repeated taps.
        view?.findViewById<View?>(R.id.warrant_search_tv)?.setOnClickListener { _: View? -> 
            if (ThrottleUtil.shouldTrigger()) {
                WarrantStockSearchActivity.launch(mActivity, 1, false, null, 100)
            }
        }
        stockLayout = view?.findViewById(R.id.layout_stock)
        // The stock header is made visible only when stock is non-null (see updateStockHeader),
        // and the !! here relies on that.
        stockLayout?.setOnClickListener { _: View? -> StockDetailActivity.startWithSecu(this.mActivity, stock!!) }
        stockNameView = view?.findViewById(R.id.tv_stock_name)
        stockCodeView = view?.findViewById(R.id.tv_stock_code)
        delayView = view?.findViewById(R.id.tv_delay)
        priceView = view?.findViewById(R.id.tv_price)
        changeView = view?.findViewById(R.id.tv_change)
        rocView = view?.findViewById(R.id.tv_roc)
        popLineView = view?.findViewById(R.id.v_line_pop)
        filterLayout = view?.findViewById(R.id.layout_filter)
        stateLayout = view?.findViewById(R.id.layout_state)
        // Retry rebuilds the filters, which leads to a fresh outstanding load, and restarts the
        // realtime quote.
        stateLayout?.setOnReloadListener {
            resetFilters()
            subscribeRealtime()
        }
        rangeView = view?.findViewById(R.id.tv_price_range)
        // The selected state marks the label while its pop is open; the pop's onDismiss clears it
        // again.
        rangeView?.setOnClickListener { v: View ->
            v.isSelected = !v.isSelected
            rangeFilterPop?.showAsDropDown(popLineView)
        }
        dateView = view?.findViewById(R.id.tv_duo_date)
        dateView?.setOnClickListener { v: View ->
            v.isSelected = !v.isSelected
            dateFilterPop?.showAsDropDown(popLineView)
        }

        updateTimeView = view?.findViewById(R.id.tv_update_time)

        ratioBar = view?.findViewById(R.id.percent_bar)
        bullView = view?.findViewById(R.id.v_bull)
        bearView = view?.findViewById(R.id.v_bear)

        listView = view?.findViewById(R.id.list_view)
        listView?.layoutManager = LinearLayoutManager(mActivity)
        adapter = SlimAdapter.create()
            .register<String>(R.layout.item_outstanding_title, String::class.java) { data, holder ->
                holder.setText(R.id.tv_title, data)
                // Position 0 is the description row that bindRatioList adds first, so it gets
                // smaller text and a transparent background. The middle close-price row gets the
                // larger size and the divider colour.
                holder.setTextSize(R.id.tv_title, if (holder.position == 0) 10 else 12)
                holder.getView<TextView>(R.id.tv_title).setBackgroundColor(
                    ResUtils.getAppColor(
                        if (holder.position == 0) R.color.transparent else R.color.dividerColor,
                    ),
                )
            }
            .register<OutStandingResponse.CellBean>(
                R.layout.item_outstanding_ratio,
                OutStandingResponse.CellBean::class.java,
            ) { data, holder ->
                holder.getView<OutStandingRatioView>(R.id.tv_content).setMBean(data)
                // Tapping a cell posts an OptionEvent on the shared Rx bus. The kind is 4 when
                // callPutFlag is 4 and 3 otherwise, and the event carries the cell's lower and
                // upper prices formatted with priceDecimals.
                holder.setOnClickListener(R.id.tv_content) { _: View? ->
                    SingleManager.getRxBus().post(
                        OptionEvent(
                            if (data.callPutFlag != 4) 3 else 4,
                            data.getPrcLowerStr(
                                priceDecimals,
                            ),
                            data.getPrcUpperStr(priceDecimals),
                        ),
                    )
                }
            }
            .attachTo(listView)

        rangeFilterPop = object : SimpleFilterPop<Int>(mActivity, null, this) {
            public override fun onDismiss() {
                rangeView?.postDelayed({ rangeView?.isSelected = false }, 50)
            }

            public override fun getItemText(item: Int): String {
                // For example, with priceDecimals 3 an item of 500 gives 0.5 and reads "0.5HKD".
                // An item of 1500 gives 1.5, is truncated by toInt and reads "1HKD", so values of
                // 1 or more lose their fraction.
                val value: Double = item / (10.0.pow(priceDecimals.toDouble()))
                return (if (value >= 1) value.toInt() else value).toString() + "HKD"
            }
        }

        dateFilterPop = object : SimpleFilterPop<Long>(mActivity, null, this) {
            public override fun onDismiss() {
                dateView?.postDelayed({ dateView?.isSelected = false }, 50)
            }

            // Date items hold yyyyMMddHHmmss numbers. The label shows the yyyy/MM/dd part followed
            // by a short weekday in brackets, computed from the item multiplied by 1000.
            public override fun getItemText(item: Long): String {
                return DateUtil.reformatDate(
                    item.toString(),
                    "yyyyMMddHHmmss",
                    "yyyy/MM/dd",
                ) +
                    "(" + DateUtil.getWeekdayShort(item * 1000) + ")"
            }
        }
    }

    /**
     * On show, a pending stock change rebuilds the filters; otherwise a load cut off by the last
     * hide is repeated. Either way the bull and bear colours are reapplied and the quote stream
     * restarts. On hide, both subscriptions are dropped.
     */
    override fun onVisibleChange(isVisibleToUser: Boolean) {
        super.onVisibleChange(isVisibleToUser)
        if (isVisibleToUser) {
            updateStockHeader()
            if (pendingReset) {
                resetFilters()
            } else if (reloadOnShow) {
                loadOutStanding()
            }
            reloadOnShow = false
            // The bull side takes QuoteDataUtils.colorOf(1.0) and the bear side colorOf(-1.0).
            // Both are read again on every show rather than once at setup.
            ratioBar?.let {
                it.setBuyColor(QuoteDataUtils.colorOf(1.0))
                it.setSellColor(QuoteDataUtils.colorOf(-1.0))
            }
            bullView?.setBackgroundColor(QuoteDataUtils.colorOf(1.0))
            bearView?.setBackgroundColor(QuoteDataUtils.colorOf(-1.0))
            subscribeRealtime()
        } else {
            // A load still running when the fragment is hidden is run again on the next show.
            reloadOnShow = requestDisposable?.isDisposed == false
            disposeRequest()
            disposeRealtime()
        }
    }

    /**
     * Only stores the stock and marks a reset; nothing is loaded until the fragment next becomes
     * visible.
     */
    fun setStock(stock: Stock?) {
        this.stock = stock
        pendingReset = true
    }

    fun getStock(): Stock? {
        return stock
    }

    /**
     * When isHkIndex is true the permission is always 0; otherwise it is the user's permission for
     * the stock's market. A value of 2 or more selects the live stream in subscribeRealtime.
     */
    private fun getQuotePermission(): Int {
        return if (QuoteModelHelper.isHkIndex(stock?.market, stock?.code)) {
            0
        } else {
            SingleManager.getUserInfo().getQuotePermission(stock?.market)
        }
    }

    /**
     * Levels 0 and 1 count as delayed, so an isHkIndex stock always shows the delay tag until its
     * first quote arrives.
     */
    private fun isDelayedQuote(): Boolean {
        return getQuotePermission() <= 1
    }

    /**
     * Fetches the selectable ranges and dates for the stock and fills both pops. Selecting the
     * first date with notify set then starts loadOutStanding. Without a stock it shows the empty
     * state, clears both pops and restores the plain labels.
     */
    private fun resetFilters() {
        if (stock == null) {
            stateLayout?.showEmpty()
            stateLayout?.showEmpty()
            rangeFilterPop?.setItems(CollectionUtils.emptyList())
            dateFilterPop?.setItems(CollectionUtils.emptyList())
            rangeView?.setText(ResUtils.getAppString(R.string.call_price_range))
            dateView?.setText(ResUtils.getAppString(R.string.type_date))
            return
        }
        // Any earlier range or outstanding request is disposed first, so only the newest answer
        // updates the views.
        stateLayout?.showLoading()
        disposeRequest()
        requestDisposable = warrantLoader.getOutStandingRange(stock!!.code, stock!!.market)
            .compose(bindUntilEvent<BaseResponse<OutStandingRangesResponse>>(FragmentEvent.DESTROY))
            .subscribe(
                Consumer<BaseResponse<OutStandingRangesResponse>> { response ->
                    pendingReset = false
                    // A failed response, missing data, or an empty range or date list all end
                    // here. A successful but empty answer clears the pops and shows the empty
                    // state. A failed one shows the error state and leaves the pop items as they
                    // were.
                    if (!response.isSuccess() || response.data == null || !ObjectUtil.isNotEmptyCollection(
                            response.data!!.range,
                        ) || !ObjectUtil.isNotEmptyCollection(response.data!!.date)
                    ) {
                        if (response.isSuccess()) {
                            stateLayout?.showEmpty()
                            rangeFilterPop?.setItems(CollectionUtils.emptyList())
                            dateFilterPop?.setItems(CollectionUtils.emptyList())
                            rangeView?.setText(ResUtils.getAppString(R.string.call_price_range))
                            dateView?.setText(ResUtils.getAppString(R.string.type_date))
                        } else {
                            stateLayout?.showError()
                            rangeView?.setText(ResUtils.getAppString(R.string.call_price_range))
                            dateView?.setText(ResUtils.getAppString(R.string.type_date))
                        }
                        return@Consumer
                    }
                    // priceDecimals must be set before the range items are labelled, because
                    // getItemText divides by it.
                    priceDecimals = response.data!!.priceBase
                    rangeFilterPop?.setItems(response.data!!.range)
                    // Preselects the second range, or the only one when the list has a single
                    // item: size 1 gives position 0, and size 5 gives position 1.
                    rangeFilterPop?.setSelectedPosition(min(1, response.data!!.range!!.size - 1))
                    // With notify false, the range pick only updates selectedRange and its label,
                    // so only the date selection below starts a load. If the preselected value
                    // equals the current selectedRange, the label is left unchanged.
                    onItemSelected(0, rangeFilterPop, false)
                    dateFilterPop?.setItems(response.data!!.date)
                    // min(0, size) is 0 for any list, so the first date is always preselected.
                    dateFilterPop?.setSelectedPosition(min(0, response.data!!.date!!.size))
                    // With notify true, this selection calls loadOutStanding using the range
                    // chosen just above.
                    onItemSelected(0, dateFilterPop, true)
                    // The tracking event is sent only when the market string is "hk".
                    stock?.run {
                        if ("hk" == market) {
                            Analytics.track(
                                "Market-Warrants-Warrants-CBBC",
                                "Access1",
                                id,
                            )
                        }
                    }
                },
                Consumer<Throwable> { throwable ->
                    Logger2.error(TAG, throwable.message)
                    stateLayout?.showError()
                    // pendingReset is cleared on errors too, so a later show does not retry the
                    // range request. The state layout's reload listener calls resetFilters again
                    // instead.
                    pendingReset = false
                },
            )
    }

    /**
     * Shows the empty state when there is no stock. Otherwise it disposes any old stream first. It
     * then picks either the live stream with the resend interval (permission 2 or more) or the
     * delayed stream with the delayed interval, and writes price, change and rate into the header.
     */
    private fun subscribeRealtime() {
        if (stock == null) {
            stateLayout?.showEmpty()
            return
        }
        disposeRealtime()
        var tcpIps: Int
        val realtimeStream: RealtimeStream?
        val permission = getQuotePermission()
        // The delay tag is first set from the permission here, then replaced in onNext by the
        // stream's quote level.
        delayView?.setVisibility(if (isDelayedQuote()) View.VISIBLE else View.GONE)
        if (permission >= 2) {
            tcpIps = GlobalSettingManager.getInstance().quotesResendFreq
            realtimeStream = QuoteManager.buildRealtimeStream(
                stock,
                1,
                permission,
            )
        } else {
            realtimeStream = QuoteManager.buildRealtimeStream(
                stock,
                1,
                false,
                0,
            )
            tcpIps = GlobalSettingManager.getInstance().delayTimesharingFreq
        }
        // Only events passing DataSourceFilter get through. The stream is bound to the fragment's
        // STOP event and is also disposed on hide.
        QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream, tcpIps.toLong())
            .filter(DataSourceFilter)
            .compose<RealtimeStream>(bindUntilEvent<RealtimeStream>(FragmentEvent.STOP))
            .observeOn(AndroidSchedulers.mainThread())
            .filter(
                Predicate<RealtimeStream> { realtimeStream ->
                    val networkError = realtimeStream.getError() != null
                    // A network toast appears only when the event carries an error and the device
                    // has no network. Events that are not isSuccessed are dropped either way.
                    if (networkError && !NetworkUtils.isNetworkAvailable(
                            mActivity,
                        )
                    ) {
                        DialogUtils.showSimpleToast(getString(R.string.network_error))
                    }
                    realtimeStream.isSuccessed
                },
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<RealtimeStream>() {
                public override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    realtimeDisposable = d
                }

                public override fun onNext(realtimeStream: RealtimeStream) {
                    super.onNext(realtimeStream)
                    // When StockNullChecks.isNull reports the stock, placeholders replace the
                    // price and the change fields are hidden.
                    if (StockNullChecks.isNull(stock)) {
                        priceView?.text = "--"
                        priceView?.setTextColor(ResUtils.getAppColor(R.color.flat))
                        changeView?.visibility = View.INVISIBLE
                        rocView?.visibility = View.INVISIBLE
                    } else {
                        priceView?.text = QuoteDataUtils.getPriceText(realtimeStream.getSingleInfo())
                        priceView?.setTextColor(QuoteDataUtils.getChangeColor(realtimeStream.getSingleInfo()))
                        rocView?.visibility = View.VISIBLE
                        rocView?.text = QuoteDataUtils.getChangeText(
                            realtimeStream.getSingleInfo(),
                        )
                        rocView?.setTextColor(QuoteDataUtils.getChangeColor(realtimeStream.getSingleInfo()))
                        changeView?.visibility = View.VISIBLE
                        changeView?.text = QuoteDataUtils.getRateText(realtimeStream.getSingleInfo())
                        changeView?.setTextColor(QuoteDataUtils.getChangeColor(realtimeStream.getSingleInfo()))
                        stockNameView?.text = realtimeStream.getSingleInfo().getStock().getName()
                        // the delay tag is hidden once the quote level is above 1
                        delayView?.visibility = if (realtimeStream.getQuoteLevel() > 1) View.GONE else View.VISIBLE
                    }
                }

                // A stream error switches the whole state layout to the error view, not only the
                // header.
                public override fun onError(e: Throwable) {
                    super.onError(e)
                    stateLayout?.showError()
                }
            })
    }

    /**
     * Does nothing without a stock. Only a successful answer with non-empty bear and bull cells
     * fills the ratio bar and the list; anything else shows the empty or error state.
     */
    private fun loadOutStanding() {
        if (stock == null) {
            return
        }
        disposeRequest()
        // The range is converted back to a price here: selectedRange 500 with priceDecimals 3 is
        // sent as 0.5.
        requestDisposable = warrantLoader
            .getOutStanding(stock!!.code, stock!!.market, selectedRange / 10.0.pow(priceDecimals.toDouble()), selectedDate)
            .compose(bindUntilEvent<BaseResponse<OutStandingResponse>>(FragmentEvent.DESTROY))
            .subscribe(
                Consumer<BaseResponse<OutStandingResponse>> { response ->
                    if (!response.isSuccess() || response.data == null || !ObjectUtil.isNotEmptyCollection(
                            response.data!!.bearCell,
                        ) || !ObjectUtil.isNotEmptyCollection(response.data!!.bullCell)
                    ) {
                        if (response.isSuccess()) {
                            stateLayout?.showEmpty()
                        } else {
                            stateLayout?.showError()
                        }
                        return@Consumer
                    }
                    ratioBar?.setValues(response.data!!.bullRatio, response.data!!.bearRatio)
                    bindRatioList(response.data!!)
                    stateLayout?.showContent()
                },
                Consumer<Throwable> { throwable ->
                    Logger2.error(TAG, throwable.message)
                    stateLayout?.showError()
                },
            )
    }

    /**
     * Hides the stock header and filter row when no stock is set. The empty text reports missing
     * outstanding data for an isHKStock that is an index or standard stock, and otherwise asks the
     * user to pick a stock or index. The empty icon depends on whether a stock is set.
     */
    private fun updateStockHeader() {
        if (stock == null) {
            stockLayout?.setVisibility(View.GONE)
            filterLayout?.setVisibility(View.GONE)
        } else {
            stockLayout?.setVisibility(View.VISIBLE)
            filterLayout?.setVisibility(View.VISIBLE)
            stockNameView?.setText(stock?.name)
            stockCodeView?.setText(
                StringBuilder().append(stock?.code).append('.')
                    .append(stock?.market?.uppercase(Locale.getDefault())).toString(),
            )
        }
        val emptyTv: TextView? = stateLayout?.emptyView?.findViewById<TextView?>(R.id.tv_empty)
        emptyTv?.setText(
            if (stock?.isHKStock == true && (stock?.isIndexStock == true || stock?.isStandStock == true)) {
                R.string.no_outstanding_data
            } else {
                R.string.pls_choice_one_stock_or_index
            },
        )

        ResUtils.setLeftDrawableRes(
            mActivity,
            emptyTv,
            if (stock == null) R.drawable.ic_search_empty else R.drawable.ic_empty_stock_dark,
            UiUtil.dpToPx(120f),
            UiUtil.dpToPx(120f),
        )
    }

    /**
     * Builds the flat list the adapter shows: a description row, all bear cells, a row with the
     * close price and the bull-bear hedge ratio, then all bull cells. For example, 3 bear and 4
     * bull cells give 8 rows, with the middle row at index 4.
     */
    private fun bindRatioList(response: OutStandingResponse) {
        // priceBase and maxCellBean are set on OutStandingRatioView itself, not on a row, so they
        // must be in place before setDataList binds the rows.
        OutStandingRatioView.setPriceBase(response.priceBase)
        OutStandingRatioView.setMaxCellBean(response.maxCellBean)
        displayItems.clear()
        // Index stocks get the index description and other stocks the stock description. This row
        // sits at position 0, which the title binder styles differently.
        displayItems.add(
            if (stock!!.isIndexStock) {
                ResUtils.getString(mActivity, R.string.cbbc_index_desc)
            } else {
                ResUtils.getString(mActivity, R.string.cbbc_stock_desc)
            },
        )
        displayItems.addAll(response.bearCell!!)
        displayItems.add(
            ResUtils.getAppString(R.string.current_close_price) + "：" + response.close_2 + "  " +
                ResUtils.getAppString(R.string.bull_bear_hedge_ratio) + "：" + response.bullAndBearRate,
        )
        displayItems.addAll(response.bullCell!!)
        adapter?.setDataList(displayItems)
    }

    /**
     * Checks isDisposed first, so a finished or cancelled request is not disposed again. The
     * reference is kept so onVisibleChange can still test it.
     */
    private fun disposeRequest() {
        if (requestDisposable != null && !requestDisposable!!.isDisposed) {
            requestDisposable!!.dispose()
        }
    }

    private fun disposeRealtime() {
        if (realtimeDisposable != null && !realtimeDisposable!!.isDisposed) {
            realtimeDisposable!!.dispose()
        }
    }

    /**
     * Called by both pops. For the range pop it acts only when the selected item differs from
     * selectedRange. For the date pop it always stores the date, relabels it and updates the
     * last-update line. notify decides whether loadOutStanding runs, and the pop is dismissed in
     * every case.
     */
    override fun onItemSelected(position: Int, pop: SimpleFilterPop<*>?, notify: Boolean) {
        if (pop == rangeFilterPop && selectedRange != rangeFilterPop!!.getSelectedItem()) {
            selectedRange = rangeFilterPop!!.getSelectedItem()!!
            rangeView?.setText(
                "${ResUtils.getAppString(R.string.call_price_range)}  ${rangeFilterPop?.getItemText(selectedRange)}",
            )
            if (notify) {
                loadOutStanding()
            }
        } else if (pop == dateFilterPop) {
            // The last-update line shows the selected date in yyyy-MM-dd form, so it follows the
            // chosen date rather than the response.
            selectedDate = dateFilterPop!!.getSelectedItem()!!
            dateView?.setText(dateFilterPop!!.getItemText(selectedDate))
            updateTimeView?.setText(
                ResUtils.getAppString(R.string.last_update_time) + ": " + DateUtil.reformatDate(
                    selectedDate.toString(),
                    "yyyyMMddHHmmss",
                    "yyyy-MM-dd",
                ),
            )
            if (notify) {
                loadOutStanding()
            }
        }
        pop?.dismiss()
    }

    /**
     * Keeps only stream events whose isDataSource flag is set.
     */
    private object DataSourceFilter : Predicate<RealtimeStream> {
        public override fun test(event: RealtimeStream): Boolean {
            return event.isDataSource
        }
    }
}
