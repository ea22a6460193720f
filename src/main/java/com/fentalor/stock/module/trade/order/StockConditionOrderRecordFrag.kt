/*
 * Shows a paged list of condition-order records for one market, narrowed by order type, date
 * period and optionally one stock. Each filter control (type popup, date popup, StockSelectEvent
 * from the Rx bus) writes its choice into a fragment field and calls loadOrders(1), which builds
 * the request from those fields, so the fields carry the filter between the controls and the
 * query. Pull-to-refresh and load-more go through the same method with page 1 or pageNum + 1.
 * Results are appended to orders, the list the SlimAdapter was given, and the state layout
 * switches between loading, content, empty, error and timeout views.
 */
package com.fentalor.stock.module.trade.order

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogUtils
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentStockConditionOrderRecordBinding
import com.fentalor.stock.databinding.ItemConditionOrderBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.request.ConditionTradeOrderRequest
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse
import com.fentalor.stock.module.trade.hold.view.OrderFilterPop
import com.fentalor.stock.module.trade.views.DateFilterPopup
import com.fentalor.stock.module.trade.views.StockSearchPopup
import com.fentalor.stock.utils.TradeDisplayUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils2
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.quote.domainmodel.model.Stock
import app.util.DateUtil
import app.util.UiUtil
import injector.ViewHolder
import account.AccountTypeConfig
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.net.SocketTimeoutException
import java.util.Date
import java.util.concurrent.TimeUnit
import com.trello.rxlifecycle4.android.FragmentEvent
import event.StockSelectEvent
import app.feature2.TradeFeature
import trade.order.bindConditionOrder

/**
 * Acts as its own refresh and load-more listener, so both gestures end up in loadOrders.
 */
class StockConditionOrderRecordFrag : BaseBindFragment<FragmentStockConditionOrderRecordBinding>(),
    OnRefreshListener, OnLoadMoreListener {

    companion object {
        /**
         * putString runs before putAll, so a key_market entry inside the extra bundle overrides
         * the market argument; initBaseView reads the key back and falls back to hk when it is
         * absent.
         */
        fun newInstance(market: String, bundle: Bundle?): StockConditionOrderRecordFrag {
            return StockConditionOrderRecordFrag().apply {
                arguments = Bundle().apply {
                    putString("key_market", market)
                    if (bundle != null && !bundle.isEmpty) {
                        putAll(bundle)
                    }
                }
            }
        }
    }

    /**
     * Page number reported by the last successful response, not the one requested; a failed
     * load-more leaves it unchanged, so the next gesture asks for the same page again.
     */
    private var pageNum = 1
    private var market: String = ""
    /**
     * A page-1 load resets it to -1, because positions from the old list would point at different
     * orders.
     */
    private var selectedPosition = -1; //当前选中的item位置

    /**
     * Null means all stocks; the query then sends an empty stockCode.
     */
    private var stock: Stock? = null
    /**
     * Each loadOrders call disposes the previous request first, so a late response for an older
     * filter cannot append rows after a newer request has started.
     */
    private var disposable: Disposable? = null

    /**
     * Shared with the adapter through setData, so clearing or appending here and then calling
     * notifyDataSetChanged is how rows change on screen.
     */
    private val orders = mutableListOf<ConditionOrderResponse.ConditionOrderBean>()
    /**
     * Lazy because attachTo reads mViewBinding.recyclerView, so it must not be touched before the
     * view binding exists.
     */
    private val adapter: SlimAdapter by lazy {
        SlimAdapter.create()
            .register(
                R.layout.item_condition_order, ConditionOrderResponse.ConditionOrderBean::class.java
            ) { data, injector -> bindOrderItem(data, injector) }
            .attachTo(mViewBinding.recyclerView)
            .setData(orders)
    }

    private var orderType: String = "" // 类型
    private var startDate: String = "" // 开始时间
    private var endDate: String = "" // 结束时间
    /**
     * Sent as a string in every query. Picking a quick period does not clear startDate and
     * endDate, so the last custom range is still sent with it.
     */
    private var dateType: Int = 1 // 6 自定义时间
    /**
     * Both popups are built on first use and then reused, so their builder settings are applied
     * only once.
     */
    private var filterPop: OrderFilterPop? = null
    private var datePopup: DateFilterPopup? = null

    private val emptyText = ""
    private val tradeLoader by lazy { TradeLoader.get() }

    /**
     * Each time the fragment becomes visible it reloads from page 1, dropping loaded pages and the
     * row selection.
     */
    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            loadOrders(1)
        }
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        market = arguments?.getString("key_market") ?: "hk"

        // Stays in loading until the first response, when loadOrders switches it to content,
        // empty, error or timeout.
        mViewBinding.stateLayout.showLoading()
        mViewBinding.stateLayout.emptyView.findViewById<TextView>(R.id.tv_empty)
            .setText(R.string.not_order)
        mViewBinding.stateLayout.setOnReloadListener { onReload() }

        mViewBinding.refreshLayout.setOnRefreshListener(this)
        mViewBinding.refreshLayout.setOnLoadMoreListener(this)
        // Kept off until a successful response turns it on, so no pageNum + 1 request is made
        // before a page is known.
        mViewBinding.refreshLayout.setEnableLoadMore(false)

        // throttleFirst drops taps within 500 ms of the last accepted one, so a quick double tap
        // opens the popup once.
        mViewBinding.tvStatus.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe { showOrderFilter() }

        mViewBinding.tvStock.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Each flag that isRestricted reports true adds its market codes; the CN flag adds
                // both sh and sz. With no flag true, an empty array reaches the popup.
                val featureStrategy = SingleManager.getFeatureStrategy()
                val markets = mutableListOf<String>(
                ).apply {
                    if (featureStrategy.isRestricted(TradeFeature.CONDITION_HKMKT)) {
                        add("hk")
                    }
                    if (featureStrategy.isRestricted(TradeFeature.CONDITION_USMKT)) {
                        add("us")
                    }
                    if (featureStrategy.isRestricted(TradeFeature.CONDITION_CNMKT)) {
                        add("sh")
                        add("sz")
                    }
                }
                // This handler only opens the popup; the stock field changes only in the
                // StockSelectEvent handler registered in onResume.
                val popup = StockSearchPopup(stock, mActivity, false, markets.toTypedArray(), null)
                popup.adjustHeight(mActivity, mViewBinding.tvStock)
                popup.showAsDropDown(mViewBinding.tvStock, 0, UiUtil.dpToPx(1f))
                // Posted 180 ms later instead of being called directly, so it runs after
                // showAsDropDown has returned.
                popup.layoutView.postDelayed(popup::showKeyboard, 180)
            }
        // When the FUCHANG code equals 50 the date control is hidden (INVISIBLE keeps its space)
        // and gets no click handler, so dateType stays 1.
        if (AccountTypeConfig.FUCHANG.code == 50) {
            mViewBinding.tvDate.visibility =  View.INVISIBLE
        } else {
            mViewBinding.tvDate.visibility =  View.VISIBLE
            mViewBinding.tvDate.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    // The popup opens on the tap that turns the selected state on; dismissing it
                    // clears the state again.
                    mViewBinding.tvDate.isSelected = !mViewBinding.tvDate.isSelected
                    if (mViewBinding.tvDate.isSelected) {
                        showDatePopup()
                    }
                }
        }


        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.recyclerView.adapter = adapter
    }

    /**
     * Subscribes again on every resume and is torn down at PAUSE, so at most one subscription is
     * live while resumed and events sent while paused are not handled.
     */
    override fun onResume() {
        super.onResume()
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(
                this, StockSelectEvent::class.java, FragmentEvent.PAUSE
            )
            .subscribe(object : RxObserver<StockSelectEvent>() {
                override fun onNext(selectStockEvent: StockSelectEvent) {
                    super.onNext(selectStockEvent)
                    // Events received while the fragment is not showing are ignored and leave the
                    // current filter unchanged.
                    if (!isShowing()) {
                        return
                    }
                    // Same market and code as the current stock means no reload. The check needs
                    // both stocks non-null, so a null event while the current stock is already
                    // null still reloads.
                    val newStock = selectStockEvent.stock
                    if (newStock != null && stock != null && TextUtils.equals(
                            stock!!.market,
                            newStock.market
                        ) && TextUtils.equals(stock!!.code, newStock.code)
                    ) {
                        return
                    }
                    // A null stock shows the all_stock label; otherwise code and name joined by
                    // one space.
                    val stockText = if (newStock == null)
                        ResUtils.getString(R.string.all_stock)
                    else String.format("%s %s", newStock.code, newStock.name)
                    with(ViewUtils2) { mViewBinding.tvStock.setTextWithAutoSize(stockText) }
                    stock = newStock
                    // Load-more is re-armed here; the success branch of loadOrders then sets it
                    // from pageNum and pages.
                    orders.clear()
                    mViewBinding.refreshLayout.setNoMoreData(false)
                    loadOrders(1)
                }
            })
    }

    private fun clearDateSelection() {
        mViewBinding.tvDate.isSelected = false
    }

    /**
     * bindConditionOrder fills the row, then the selected row shows vDivider and hides
     * layoutOptions, while every other row does the reverse.
     */
    private fun bindOrderItem(data: ConditionOrderResponse.ConditionOrderBean, injector: ViewHolder<*>) {
        val binding = ItemConditionOrderBinding.bind(injector.view)
        binding.bindConditionOrder(data, injector)
        val selected = selectedPosition == injector.position
        injector.clicked(R.id.layout_item) { onItemClick(injector) }
        ViewUtils.updateVisibility(binding.vDivider, selected)
        ViewUtils.updateVisibility(binding.layoutOptions, !selected)
    }

    /**
     * Tapping the selected row again deselects it. The full refresh rebinds both the old and new
     * selected rows.
     */
    private fun onItemClick(injector: ViewHolder<*>) {
        selectedPosition = if (selectedPosition == injector.position) {
            -1
        } else {
            injector.position
        }
        mViewBinding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * A non-null title means a quick period from the popup, which is ignored if it equals the
     * current dateType. A custom range reloads every time, even when the dates are unchanged.
     */
    private fun onDateSelected(period: Int, title: String?, start: Date?, end: Date?) {
        if (title != null) {
            if (dateType == period) {
                return
            }
            // The quick branch returns before the date fields are touched, so startDate and
            // endDate keep the last custom range.
            mViewBinding.tvDate.text = TradeDisplayUtils.getPeriodText(period)
            dateType = period
            loadOrders(1)
            return

        }

        dateType = 6
        startDate = DateUtil.formatDateWithPattern(start, "yyyyMMdd")
        endDate = DateUtil.formatDateWithPattern(end, "yyyyMMdd")
        // Shows the range over two lines as start, a hyphen, a line break and end, both formatted
        // as yyyyMMdd.
        mViewBinding.tvDate.text = String.format("%s-\n%s", startDate, endDate)
        loadOrders(1)
    }

    /**
     * The popup is built once, but its items are rebuilt on every show so the checked item matches
     * the current orderType.
     */
    private fun showOrderFilter() {
        if (filterPop == null) {
            filterPop = OrderFilterPop.Builder(context!!)
                .setLeftText(ResUtils.getString(R.string.cancel), ResUtils.getAppColor(R.color.textColorSecond), 16f)
                .setLeftBackground(ResUtils.getAppDrawable(R.drawable.shape_btn_negative))
                .setRightText(ResUtils.getString(R.string.confirm), ResUtils.getAppColor(R.color.white), 16f)
                .setRightBackground(ResUtils.getAppDrawable(R.drawable.shape_bg_order_confirm))
                .register(R.layout.header_order_filter, AllOrderActivity.TextFilterItem::class.java) { data, injector ->
                    bindFilterHeader(data, injector)
                }
                .register(R.layout.item_order_filter, AllOrderActivity.KeyedFilterItem::class.java) { data, injector ->
                    bindFilterItem(data, injector)
                }
                .setCallback { items ->
                    if (items.isEmpty()) {
                        return@setCallback
                    }
                    // Only the first checked item is read, and the cast expects it to be a
                    // KeyedFilterItem. A null value maps to an empty key, which means all types.
                    val item = items[0] as AllOrderActivity.KeyedFilterItem
                    val key = if (item.value != null) item.value as String else ""
                    // Choosing the type that is already active does nothing, so no needless
                    // reload.
                    if (key != orderType) {
                        orderType = key
                        with(ViewUtils2) { mViewBinding.tvStatus.setTextWithAutoSize(item.label) }
                        orders.clear()
                        // The success branch of loadOrders sets this again from pageNum and pages.
                        mViewBinding.refreshLayout.setNoMoreData(true)
                        loadOrders(1)
                    }
                }
                .build()
        }

        filterPop!!.setItems(buildFilterItems())
            .showAsDropDown(mViewBinding.tvStatus, 0, UiUtil.dpToPx(1f))
    }

    /**
     * Built once; each time it opens, selectQuick re-seeds it from dateType and the stored range
     * so it shows the last choice.
     */
    private fun showDatePopup() {
        if (datePopup == null) {
            datePopup = DateFilterPopup.DateFilterBuilder(mActivity)
                .setBackground(R.color.colorForeground)
                .setQuickName(ResUtils.getString(R.string.trade_time), 16f, R.color.dark_default_text_color, true)
                .setQuickOptions(
                    3, listOf(*resources.getStringArray(R.array.order_date_filter))
                )
                .setQuickStyle(
                    R.color.selector_color_text_focus_state, 14f,
                    R.drawable.selector_order_select_tv
                )
                .setDiyName(getString(R.string.diy), 16f, R.color.dark_default_text_color, true)
                .setTip(getString(R.string.order_date_filter_tips), 12f, R.color.textColorSecond)
                .setRangeStyle(14f, R.color.selector_color_text_focus_state, R.drawable.selector_order_select_tv)
                .setUnitLabel(ResUtils.getString(R.string.date))
                .setMaxDays(365L, TimeUnit.DAYS)
                .setDiyEnabled(true)
                .setReverseTip(true)
                .setPickerStyle(14f, R.color.selector_textcolor_date_dark, 3, ResUtils.getColor(mActivity, R.color.dividerColor))
                .setCancelButton(getString(R.string.cancel), 16f, R.color.textColorSecond, R.drawable.shape_btn_negative)
                .setConfirmButton(getString(R.string.confirm), 16f, R.color.white, R.drawable.shape_btn_positive) { period, title, start, end ->
                    onDateSelected(period, title, start, end)
                }
                .build()
            // Dismissing the popup leads to clearDateSelection, so the next tap on tvDate toggles
            // the selected state back on and opens the popup again.
            datePopup?.setOnDismissListener { onDatePopupDismiss() }
        }

        datePopup?.setDefaultRange(null, emptyText, false)
        datePopup?.selectQuick(
            dateType,
            DateUtil.parseLocalizedDate(startDate, "yyyyMMdd"),
            DateUtil.parseLocalizedDate(endDate, "yyyyMMdd")
        )?.showAsDropDown(mViewBinding.tvDate, 0, UiUtil.dpToPx(1f))
    }

    private fun onDatePopupDismiss() {
        // Cleared 100 ms after dismissal rather than immediately.
        mViewBinding.tvDate.postDelayed(this::clearDateSelection, 100)
    }

    /**
     * Called from the state layout's reload action, which is how the user retries after an error
     * with no rows.
     */
    private fun onReload() {
        mViewBinding.stateLayout.showLoading()
        loadOrders(1)
    }


    /**
     * Refresh always starts over from page 1; load-more asks for the page after the last one
     * returned.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadOrders(1)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadOrders(pageNum + 1)
    }

    /**
     * On page 1 the list and selection are cleared before the request, so when page 1 fails the
     * orders list is empty and the error or timeout view is shown. Pages are requested 30 rows at
     * a time with the current filter fields.
     */
    private fun loadOrders(page: Int) {
        disposable?.dispose()
        if (page == 1) {
            orders.clear()
            selectedPosition = -1
            adapter.notifyDataSetChanged()
        }
        val request = ConditionTradeOrderRequest(
            page,
            30,
            ConditionTradeOrderRequest.Query(
                orderType,
                dateType.toString(),
                startDate,
                endDate,
                market,
                stockCode = stock?.code ?: ""
            )
        )
        // bindToLifecycle ties the request to the fragment lifecycle, on top of the manual dispose
        // at the start of each call.
        disposable = tradeLoader.queryAllConditionOrderRecord(request)
            .compose(bindToLifecycle())
            .subscribe({ response ->
                if (response.isSuccess && response.data.list != null) {
                    pageNum = response.data.pageNum
                    mViewBinding.stateLayout.showContent()
                    mViewBinding.refreshLayout.finishRefresh()
                    mViewBinding.refreshLayout.finishLoadMore()
                    mViewBinding.refreshLayout.setEnableRefresh(true)
                    mViewBinding.refreshLayout.setEnableLoadMore(true)
                    // Example: pageNum 2 with pages 3 leaves load-more available; pageNum 3 with
                    // pages 3 sets no more data.
                    mViewBinding.refreshLayout.setNoMoreData(response.data.pageNum >= response.data.pages)
                    // When the server reports one page in total, existing rows are dropped before
                    // this response is appended.
                    if (response.data.pages == 1) {
                        orders.clear()
                    }
                    // Each order gets a cancel action built from the whole page; its callback
                    // reloads from page 1 so the list reflects the change.
                    response.data.list?.forEach { bean ->
                        bean.cancelMarketAction =
                            bean.buildCancelMarketAction(requireActivity(), response.data.list!!) { loadOrders(1) }
                    }

                    orders.addAll(response.data.list!!)

                    // A successful but empty result shows the empty view with the not_order text
                    // set in initBaseView.
                    if (orders.isEmpty()) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                } else {
                    // A failed response with rows already loaded keeps them visible. With none
                    // loaded it shows the error view and turns off both gestures, leaving the
                    // state layout's reload as the only way to retry.
                    mViewBinding.refreshLayout.finishRefresh()
                    mViewBinding.refreshLayout.finishLoadMore()
                    if (orders.isEmpty()) {
                        mViewBinding.stateLayout.showError()
                        mViewBinding.refreshLayout.setEnableRefresh(false)
                        mViewBinding.refreshLayout.setEnableLoadMore(false)
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                    // The server message is shown only for unsuccessful responses; the throwable
                    // branch below shows no toast.
                    DialogUtils.showErrorToast(response.msg)
                }
                adapter.notifyDataSetChanged()
            }, {
                mViewBinding.refreshLayout.finishRefresh()
                mViewBinding.refreshLayout.finishLoadMore()
                if (orders.isEmpty()) {
                    // With no rows loaded, a socket timeout gets its own view; any other error
                    // shows the generic error view.
                    if (it is SocketTimeoutException) {
                        mViewBinding.stateLayout.showTimeout()
                    } else {
                        mViewBinding.stateLayout.showError()
                    }
                } else {
                    mViewBinding.stateLayout.showContent()
                }
            })
    }


    private fun bindFilterHeader(data: AllOrderActivity.TextFilterItem, injector: ViewHolder<*>) {
        injector.text(R.id.title_tv, data.label)
    }

    private fun bindFilterItem(data: AllOrderActivity.KeyedFilterItem, injector: ViewHolder<*>) {
        injector.text(R.id.text_tv, data.label)
        injector.checked(R.id.text_tv, data.isChecked)
    }

    /**
     * Builds a header, an "all" entry with an empty key, and one entry per feature flag that
     * isRestricted reports true. Each entry is checked when its key equals orderType, so "all" is
     * checked while orderType is empty, and the chosen key is sent as is in the query.
     */
    private fun buildFilterItems(): List<OrderFilterPop.Item> {
        val featureStrategy = SingleManager.getFeatureStrategy()
        return mutableListOf<OrderFilterPop.Item>().apply {
            add(AllOrderActivity.TextFilterItem(ResUtils.getString(R.string.fast_trade_order_type), singleLine = false, isHeader = true))
            add(AllOrderActivity.KeyedFilterItem(ResUtils.getString(R.string.all), "orderType", "", TextUtils.isEmpty(orderType)))
            if (featureStrategy.isRestricted(TradeFeature.AYERS_CONDITION_RISES_TO_TRIGGER_PRICE)) {
                add(AllOrderActivity.KeyedFilterItem(ResUtils.getString(R.string.condition_rises_to_trigger_price_ayers), "orderType", "30", "30" == orderType))
            }
            if (featureStrategy.isRestricted(TradeFeature.AYERS_CONDITION_FALLS_TO_TRIGGER_PRICE)) {
                add(AllOrderActivity.KeyedFilterItem(ResUtils.getString(R.string.condition_falls_to_trigger_price_ayers), "orderType", "31", "31" == orderType))
            }
            if (featureStrategy.isRestricted(TradeFeature.AYERS_CONDITION_STOP_LOSS_CALL)) {
                add(AllOrderActivity.KeyedFilterItem(ResUtils.getString(R.string.condition_stop_loss_call_ayers), "orderType", "32", "32" == orderType))
            }
            if (featureStrategy.isRestricted(TradeFeature.AYERS_CONDITION_TWOWAY_LIMIT_ORDER)) {
                add(AllOrderActivity.KeyedFilterItem(ResUtils.getString(R.string.condition_twoway_limit_order_ayers), "orderType", "33", "33" == orderType))
            }
            if (featureStrategy.isRestricted(TradeFeature.HS_CONDITION_RISES_TO_TRIGGER_PRICE)) {
                add(AllOrderActivity.KeyedFilterItem(ResUtils.getString(R.string.condition_rises_to_trigger_price_hs), "orderType", "40", "40" == orderType))
            }
            if (featureStrategy.isRestricted(TradeFeature.HS_CONDITION_FALLS_TO_TRIGGER_PRICE)) {
                add(AllOrderActivity.KeyedFilterItem(ResUtils.getString(R.string.condition_falls_to_trigger_price_hs), "orderType", "41", "41" == orderType))
            }
            if (featureStrategy.isRestricted(TradeFeature.HS_CONDITION_STOP_LOSS_CALL)) {
                add(AllOrderActivity.KeyedFilterItem(ResUtils.getString(R.string.condition_stop_loss_call_hs), "orderType", "42", "42" == orderType))
            }
            if (featureStrategy.isRestricted(TradeFeature.HS_CONDITION_TWOWAY_LIMIT_ORDER)) {
                add(AllOrderActivity.KeyedFilterItem(ResUtils.getString(R.string.condition_twoway_limit_order_hs), "orderType", "43", "43" == orderType))
            }

        }
    }
}
