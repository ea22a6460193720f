/*
 * Shows a paged list of smart-order records for one market, with filters for order type, status,
 * date range and stock. Every filter change, pull-to-refresh, reload, return to visibility and
 * stock-selection event leads into getList, which builds a request from the fragment's fields
 * (market, orderType, status, dateType, startDate, endDate, stock) and fills the shared orders
 * list that the adapter shows. The filter and date popups are built on first use and then reused;
 * each time they open they are re-seeded from those same fields. onResume subscribes to
 * stock-selection events until pause.
 */
package com.fentalor.stock.module.trade.order

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import trade.order.bindSmartOrder
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentStockSmartOrderRecordBinding
import com.fentalor.stock.databinding.ItemSmartOrderBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.request.SmartTradeOrderRequest
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse.SmartOrderBean
import com.fentalor.stock.module.trade.hold.view.OrderFilterPop
import com.fentalor.stock.module.trade.order.AllOrderActivity.KeyedFilterItem
import com.fentalor.stock.module.trade.order.AllOrderActivity.TextFilterItem
import com.fentalor.stock.module.trade.views.DateFilterPopup
import com.fentalor.stock.module.trade.views.StockSearchPopup
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeDisplayUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.utils.ViewUtils2
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import event.StockSelectEvent
import app.feature2.TradeFeature
import com.trello.rxlifecycle4.android.FragmentEvent
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.rxjava3.disposables.Disposable
import injector.ViewHolder
import app.dialog.DialogUtils
import app.util.DateUtil
import app.util.UiUtil
import java.net.SocketTimeoutException
import java.util.Date
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding4.view.clicks

class StockSmartOrderRecordFrag : BaseBindFragment<FragmentStockSmartOrderRecordBinding>(),
        OnRefreshListener, OnLoadMoreListener {

    /**
     * The request in flight; getList disposes it before starting another, so an older response
     * cannot add rows after a newer filter or page request.
     */
    private var requestDisposable: Disposable? = null
    /**
     * Built on first use, in getList or initBaseView, attached to the recycler view and given the
     * orders list. A tap on a row stores its position in expanded, or -1 if it was already
     * expanded, then redraws every row. That row shows vDivider and hides layoutOptions; every
     * other row does the reverse.
     */
    private val adapter: SlimAdapter by lazy {
        SlimAdapter.create()
            .register(R.layout.item_smart_order, SmartOrderBean::class.java) { item, holder ->
                val binding = ItemSmartOrderBinding.bind(holder.itemView)
                binding.bindSmartOrder(item, holder)
                val expand = expanded == holder.position
                holder.setOnClickListener(R.id.layout_item) {
                    expanded = if (expanded == holder.position) -1 else holder.position
                    mViewBinding.recyclerView.adapter?.notifyDataSetChanged()
                }
                ViewUtils.setVisible(binding.vDivider, expand)
                ViewUtils.setVisible(binding.layoutOptions, !expand)
            }
            .attachTo(mViewBinding.recyclerView)
            .updateData(orders)
    }
    /**
     * Rows currently shown, in page order; page 1 clears it, later pages append to it.
     */
    private val orders = mutableListOf<SmartOrderBean>()
    private var stock: Stock? = null
    /**
     * Page number from the last successful response; onLoadMore asks for this plus one.
     */
    private var pageNum: Int = 1
    /**
     * Comma-separated market code from the "key_market" argument, split into a list for each
     * request, e.g. "hk" gives ["hk"]; it also selects which feature flags buildFilterItems
     * checks.
     */
    private var market = ""
    /**
     * Order-type and status codes sent with each request; an empty string is what the "All" filter
     * items select. status starts as "0".
     */
    private var orderType = ""
    private var status = "0"
    private var startDate = ""
    private var endDate = ""
    /**
     * Period code sent to the server and used to pick the quick option in the date picker;
     * initBaseView sets it to 3, a custom range sets it to 6.
     */
    private var dateType = 1
    private val title = ""
    /**
     * Position of the expanded row, or -1 when none is expanded.
     */
    private var expanded = -1
    private val tradeLoader by lazy {
        TradeLoader.get()
    }

    /**
     * Confirm handler of the date picker. When no quick option is given, the start and end dates
     * are stored as yyyyMMdd, dateType becomes 6, the button shows "start-", a line break, then
     * "end", and page 1 is loaded. A quick option reloads only when its index differs from the
     * current dateType.
     */
    private fun onDateSelected(index: Int, option: String?, start: Date?, end: Date?) {
        if (option == null) {
            dateType = 6
            startDate = DateUtil.formatDateWithPattern(start, "yyyyMMdd")
            endDate = DateUtil.formatDateWithPattern(end, "yyyyMMdd")
            mViewBinding.tvDate.text = String.format("%s-\n%s", startDate, endDate)
            getList(1)
        } else {
            if (dateType != index) {
                dateType = index
                mViewBinding.tvDate.text = TradeDisplayUtils.getPeriodText(dateType)
                getList(1)
            }
        }
    }

    /**
     * Loads one page of 30 records with the current filters. Page 1 clears the list and redraws
     * first, so old rows are never shown under new filters. On success the page number and
     * no-more-data flag come from the response. For example, pageNum 3 of pages 3 turns off
     * further loading.
     */
    private fun getList(page: Int) {
        requestDisposable?.dispose()
        if (page == 1) {
            orders.clear()
            adapter.notifyDataSetChanged()
        }

        val request = SmartTradeOrderRequest(
            page,
            30,
            false,
            null,
            orderType,
            dateType.toString(),
            startDate,
            endDate,
            market.split(",").toMutableList(),
            status,
            stock?.code ?: ""
        )
        // Bound to the fragment lifecycle, so the subscription ends with the fragment.
        requestDisposable = tradeLoader.queryAllSmartOrderRecord(request)
            .compose(bindToLifecycle())
            .subscribe({ result: BaseResponse<SmartOrderResponse> ->
                if (result.isSuccess && result.data.list != null) {
                    pageNum = result.data.pageNum
                    mViewBinding.stateLayout.showContent()
                    mViewBinding.refreshLayout.finishRefresh()
                    mViewBinding.refreshLayout.finishLoadMore()
                    mViewBinding.refreshLayout.setEnableRefresh(true)
                    mViewBinding.refreshLayout.setEnableLoadMore(true)
                    // No more data once the returned page number reaches the page count.
                    mViewBinding.refreshLayout.setNoMoreData(result.data.pageNum >= result.data.pages)
                    if (result.data.pages == 1) {
                        orders.clear()
                    }
                    // Each record gets a cancel action that reloads from page 1 when it finishes,
                    // so the list reflects the changed order.
                    result.data.list?.forEach { item ->
                        item.cancelMarketAction = item.buildCancelMarketAction(requireActivity()) {
                            getList(1)
                        }
                    }
                    // list was checked for null above, so the assertion holds here.
                    orders.addAll(result.data.list!!)
                    // An empty list after a successful load shows the empty view, whose text
                    // initBaseView sets to R.string.not_order.
                    if (orders.isEmpty()) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                } else {
                    // A failed response keeps rows that were already loaded. With nothing loaded
                    // it shows the error view and turns off refresh and load-more; the next
                    // successful load turns them back on.
                    mViewBinding.refreshLayout.finishRefresh()
                    mViewBinding.refreshLayout.finishLoadMore()
                    if (orders.isEmpty()) {
                        mViewBinding.stateLayout.showError()
                        mViewBinding.refreshLayout.setEnableRefresh(false)
                        mViewBinding.refreshLayout.setEnableLoadMore(false)
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                    DialogUtils.showErrorToast(result.msg)
                }
                // Runs for both success and failure responses, so the recycler view matches orders
                // either way.
                adapter.notifyDataSetChanged()
            }) { throwable: Throwable ->
                mViewBinding.refreshLayout.finishRefresh()
                mViewBinding.refreshLayout.finishLoadMore()
                // A network error with no rows shows the timeout view for SocketTimeoutException
                // and the general error view for anything else. The error is not toasted here,
                // unlike the response-failure path.
                if (orders.isEmpty()) {
                    if (throwable is SocketTimeoutException) {
                        mViewBinding.stateLayout.showTimeout()
                    } else {
                        mViewBinding.stateLayout.showError()
                    }
                } else {
                    mViewBinding.stateLayout.showContent()
                }
            }
    }

    /**
     * Clears the date button's selected state 100 ms later. The popup's dismiss listener calls
     * this, so the next tap sets the button selected again and reopens the picker.
     */
    private fun postResetDateArrow() {
        mViewBinding.tvDate.postDelayed({ resetDateArrow() }, 100)
    }

    private fun resetDateArrow() {
        mViewBinding.tvDate.isSelected = false
    }

    private var filterPop: OrderFilterPop? = null

    /**
     * Binds a selectable filter option: its label, and its selected state as the highlighted text.
     */
    private fun bindFilterItem(item: KeyedFilterItem, holder: ViewHolder<*>) {
        holder.setText(R.id.text_tv, item.label)
        holder.setSelected(R.id.text_tv, item.isSelected)
    }

    /**
     * Binds a section title in the filter popup.
     */
    private fun bindFilterHeader(data: TextFilterItem, injector: ViewHolder<*>) {
        injector.setText(R.id.title_tv, data.label)
    }

    /**
     * Builds the date picker once and reuses it; custom ranges are capped at 365 days. Before each
     * show, the quick option is chosen from dateType and the custom range from startDate and
     * endDate, parsed back from yyyyMMdd.
     */
    private fun showDatePicker() {
        if (datePopWindow == null) {
            datePopWindow = DateFilterPopup.DateFilterBuilder(mActivity)
                .setBackground(R.color.colorForeground)
                .setQuickName(
                    ResUtils.getAppString(R.string.trade_time),
                    16f,
                    R.color.dark_default_text_color,
                    true
                )
                .setQuickOptions(
                    3,
                    listOf(*resources.getStringArray(R.array.order_date_filter))
                )
                .setQuickStyle(
                    R.color.selector_color_text_focus_state,
                    14f,
                    R.drawable.selector_order_select_tv
                )
                .setDiyName(
                    getString(R.string.diy),
                    16f,
                    R.color.dark_default_text_color,
                    true
                )
                .setTip(getString(R.string.order_date_filter_tips), 12f, R.color.textColorSecond)
                .setRangeStyle(
                    14f,
                    R.color.selector_color_text_focus_state,
                    R.drawable.selector_order_select_tv
                )
                .setUnitLabel(ResUtils.getAppString(R.string.date))
                .setMaxDays(365, TimeUnit.DAYS)
                .setDiyEnabled(true)
                .setReverseTip(true)
                .setPickerStyle(
                    14f,
                    R.color.selector_textcolor_date_dark,
                    3,
                    ResUtils.getColor(mActivity, R.color.dividerColor)
                )
                .setCancelButton(
                    getString(R.string.cancel),
                    16f,
                    R.color.textColorSecond,
                    R.drawable.shape_btn_negative
                )
                .setConfirmButton(
                    getString(R.string.confirm),
                    16f,
                    R.color.white,
                    R.drawable.shape_btn_positive
                ) { index, option, start, end ->
                    onDateSelected(index, option, start, end)
                }
                .build()
                ?.apply {
                    // Dismissing the picker by any means clears the date button's selected state.
                    setOnDismissListener {
                        postResetDateArrow()
                    }
                }
        }

        // title is always empty here.
        datePopWindow?.setDefaultRange(null, title, false)
        val pop = datePopWindow?.selectQuick(
            dateType,
            DateUtil.parseLocalizedDate(startDate, "yyyyMMdd"),
            DateUtil.parseLocalizedDate(endDate, "yyyyMMdd")
        )
        // Drops below the date button, 1 dp lower.
        pop?.showAsDropDown(mViewBinding.tvDate, 0, UiUtil.dpToPx(1f))
    }

    private var datePopWindow: DateFilterPopup? = null

    /**
     * Builds the filter popup once. Before each show it passes in new items from buildFilterItems,
     * so the highlighted options match the current orderType and status.
     */
    private fun showFilterPop() {
        if (filterPop == null) {
            // context!! requires the fragment to be attached, which holds for a click that comes
            // from its own view.
            filterPop = OrderFilterPop.Builder(context!!)
                .setLeftText(
                    ResUtils.getAppString(R.string.cancel),
                    ResUtils.getAppColor(R.color.textColorSecond),
                    16f
                )
                .setLeftBackground(ResUtils.getAppDrawable(R.drawable.shape_btn_negative))
                .setRightText(
                    ResUtils.getAppString(R.string.confirm),
                    ResUtils.getAppColor(R.color.white),
                    16f
                )
                .setRightBackground(ResUtils.getAppDrawable(R.drawable.shape_bg_order_confirm))
                .register(R.layout.header_order_filter, TextFilterItem::class.java, ::bindFilterHeader)
                .register(R.layout.item_order_filter, KeyedFilterItem::class.java, ::bindFilterItem)
                .setCallback { data ->
                    if (data.isEmpty()) {
                        return@setCallback
                    }
                    // Both keys exist in every list from buildFilterItems, because each section
                    // has an "All" item, so these assertions hold for data the popup returns from
                    // that list.
                    val orderType = data.firstOrNull { it.key == "orderType" }!!
                    val status = data.firstOrNull { it.key == "status" }!!
                    // A null value becomes the empty string. For example, the status "All" item
                    // has value null, which gives status "".
                    val newOrderType = orderType.value?.toString() ?: ""
                    val newStatus = status.value?.toString() ?: ""
                    // Picking the same type and status again does nothing and sends no request.
                    if (this.orderType == newOrderType && this.status == newStatus) {
                        return@setCallback
                    }
                    this.orderType = newOrderType
                    this.status = newStatus
                    // The status button reads "all" only when neither filter is set; otherwise it
                    // reads "filter result".
                    ViewUtils2.setTextFitted(
                        mViewBinding.tvStatus, if (this.orderType.isEmpty() && this.status.isEmpty()) {
                            getString(R.string.all)
                        } else {
                            getString(R.string.filter_result)
                        }
                    )
                    // Turns no-more-data on before the page-1 load; the next successful response
                    // sets it again from its page counts.
                    orders.clear()
                    mViewBinding.refreshLayout.setNoMoreData(true)
                    getList(1)
                }
                .build()
        }
        val data = buildFilterItems()
        filterPop!!.setItems(data).showAsDropDown(mViewBinding.tvStatus, 0, UiUtil.dpToPx(1f))
    }

    /**
     * Builds the popup rows in a fixed order: the order-type header, "All", up to seven order
     * types, the status header, then five status options. Each option is selected when its value
     * equals the current field.
     */
    private fun buildFilterItems(): List<OrderFilterPop.Item> {
        val featureStrategy = SingleManager.getFeatureStrategy()
        val data = mutableListOf<OrderFilterPop.Item>()
        val orderTypeTxt = ResUtils.getAppString(R.string.fast_trade_order_type)
        data.add(TextFilterItem(orderTypeTxt, false, true))
        val item = KeyedFilterItem(
            ResUtils.getAppString(R.string.all),
            "orderType",
            "",
            TextUtils.isEmpty(orderType)
        )
        data.add(item)
        val breakBuyRestricted: Boolean
        val lowBuyRestricted: Boolean
        val highSellRestricted: Boolean
        val breakSellRestricted: Boolean
        val takeProfitRestricted: Boolean
        val stopLossRestricted: Boolean
        val trackStopLossRestricted: Boolean

        // "hk", "us" and A-share markets each read their own market's flags with isRestricted; any
        // other market uses hasAnyFeature over the HK, US and CN flags.
        if (market == "hk") {
            breakBuyRestricted = featureStrategy.isRestricted(TradeFeature.SMART_BREAK_BUY_HK)
            lowBuyRestricted = featureStrategy.isRestricted(TradeFeature.SMART_LOW_BUY_HK)
            highSellRestricted = featureStrategy.isRestricted(TradeFeature.SMART_HIGH_SELL_HK)
            breakSellRestricted = featureStrategy.isRestricted(TradeFeature.SMART_BREAK_SELL_HK)
            takeProfitRestricted = featureStrategy.isRestricted(TradeFeature.SMART_TAKE_PROFIT_HK)
            stopLossRestricted = featureStrategy.isRestricted(TradeFeature.SMART_STOP_LOSS_HK)
            trackStopLossRestricted =
                featureStrategy.isRestricted(TradeFeature.SMART_TRAILING_STOP_HK)
        } else if (market == "us") {
            breakBuyRestricted = featureStrategy.isRestricted(TradeFeature.SMART_BREAK_BUY_US)
            lowBuyRestricted = featureStrategy.isRestricted(TradeFeature.SMART_LOW_BUY_US)
            highSellRestricted = featureStrategy.isRestricted(TradeFeature.SMART_HIGH_SELL_US)
            breakSellRestricted = featureStrategy.isRestricted(TradeFeature.SMART_BREAK_SELL_US)
            takeProfitRestricted = featureStrategy.isRestricted(TradeFeature.SMART_TAKE_PROFIT_US)
            stopLossRestricted = featureStrategy.isRestricted(TradeFeature.SMART_STOP_LOSS_US)
            trackStopLossRestricted =
                featureStrategy.isRestricted(TradeFeature.SMART_TRAILING_STOP_US)
        } else if (MarketTypeChecker.isAShareMarket(market)) {
            breakBuyRestricted = featureStrategy.isRestricted(TradeFeature.SMART_BREAK_BUY_CN)
            lowBuyRestricted = featureStrategy.isRestricted(TradeFeature.SMART_LOW_BUY_CN)
            highSellRestricted = featureStrategy.isRestricted(TradeFeature.SMART_HIGH_SELL_CN)
            breakSellRestricted = featureStrategy.isRestricted(TradeFeature.SMART_BREAK_SELL_CN)
            takeProfitRestricted = featureStrategy.isRestricted(TradeFeature.SMART_TAKE_PROFIT_CN)
            stopLossRestricted = featureStrategy.isRestricted(TradeFeature.SMART_STOP_LOSS_CN)
            trackStopLossRestricted =
                featureStrategy.isRestricted(TradeFeature.SMART_TRAILING_STOP_CN)
        } else {
            // Other markets: check the feature across HK, US and CN
            breakBuyRestricted = featureStrategy.hasAnyFeature(
                TradeFeature.SMART_BREAK_BUY_HK,
                TradeFeature.SMART_BREAK_BUY_US,
                TradeFeature.SMART_BREAK_BUY_CN
            )

            lowBuyRestricted = featureStrategy.hasAnyFeature(
                TradeFeature.SMART_LOW_BUY_HK,
                TradeFeature.SMART_LOW_BUY_US,
                TradeFeature.SMART_LOW_BUY_CN
            )

            highSellRestricted = featureStrategy.hasAnyFeature(
                TradeFeature.SMART_HIGH_SELL_HK,
                TradeFeature.SMART_HIGH_SELL_US,
                TradeFeature.SMART_HIGH_SELL_CN
            )

            breakSellRestricted = featureStrategy.hasAnyFeature(
                TradeFeature.SMART_BREAK_SELL_HK,
                TradeFeature.SMART_BREAK_SELL_US,
                TradeFeature.SMART_BREAK_SELL_CN
            )

            takeProfitRestricted = featureStrategy.hasAnyFeature(
                TradeFeature.SMART_TAKE_PROFIT_HK,
                TradeFeature.SMART_TAKE_PROFIT_US,
                TradeFeature.SMART_TAKE_PROFIT_CN
            )

            stopLossRestricted = featureStrategy.hasAnyFeature(
                TradeFeature.SMART_STOP_LOSS_HK,
                TradeFeature.SMART_STOP_LOSS_US,
                TradeFeature.SMART_STOP_LOSS_CN
            )

            trackStopLossRestricted = featureStrategy.hasAnyFeature(
                TradeFeature.SMART_TRAILING_STOP_HK,
                TradeFeature.SMART_TRAILING_STOP_US,
                TradeFeature.SMART_TRAILING_STOP_CN
            )
        }
        // An order-type option is added only when its flag is true. Its value is the code sent as
        // orderType, e.g. "11" for the R.string.break_buy row.
        if (breakBuyRestricted) {
            val item = KeyedFilterItem(
                ResUtils.getAppString(R.string.break_buy),
                "orderType", "11", "11" == orderType
            )
            data.add(item)
        }
        if (lowBuyRestricted) {
            val item = KeyedFilterItem(
                ResUtils.getAppString(R.string.low_price_buy),
                "orderType", "4", "4" == orderType
            )
            data.add(item)
        }

        if (highSellRestricted) {
            val item = KeyedFilterItem(
                ResUtils.getAppString(R.string.height_price_sell),
                "orderType", "3", "3" == orderType
            )
            data.add(item)
        }

        if (breakSellRestricted) {
            val item = KeyedFilterItem(
                ResUtils.getAppString(R.string.break_price_sell),
                "orderType", "8", "8" == orderType
            )
            data.add(item)
        }

        if (takeProfitRestricted) {
            val item = KeyedFilterItem(
                ResUtils.getAppString(R.string.target_profit_sell),
                "orderType", "1", "1" == orderType
            )
            data.add(item)
        }

        if (stopLossRestricted) {
            val item = KeyedFilterItem(
                ResUtils.getAppString(R.string.stop_loss_sell),
                "orderType", "2", "2" == orderType
            )
            data.add(item)
        }
        if(trackStopLossRestricted) {
            val item = KeyedFilterItem(
                ResUtils.getAppString(R.string.track_stop_loss),
                "orderType", "13", "13" == orderType
            )
            data.add(item)
        }
        val statusTxt = ResUtils.getAppString(R.string.order_status)
        data.add(TextFilterItem(statusTxt, false, true))
        // The status "All" item has value null, which the popup callback turns into "", and it is
        // selected when status is "".
        val item1 = KeyedFilterItem(
            ResUtils.getAppString(R.string.all),
            "status",
            null,
            status == ""
        )
        val item2 = KeyedFilterItem(
            ResUtils.getAppString(R.string.active),
            "status",
            "0",
            status == "0"
        )
        val item3 = KeyedFilterItem(
            ResUtils.getAppString(R.string.triggered),
            "status",
            "1",
            status == "1"
        )
        val item4 = KeyedFilterItem(
            ResUtils.getAppString(R.string.lost_effectiveness),
            "status",
            "2",
            status == "2"
        )
        val item5 = KeyedFilterItem(
            ResUtils.getAppString(R.string.had_canceled),
            "status",
            "3",
            status == "3"
        )
        data.add(item1)
        data.add(item2)
        data.add(item3)
        data.add(item4)
        data.add(item5)
        return data
    }

    /**
     * Reads the market argument, defaulting to "hk", and shows the loading view. Load-more stays
     * off until the first successful page. It wires the three filter buttons and attaches the
     * adapter. No request is started here.
     */
    override fun initBaseView(view: View) {
        super.initBaseView(view)
        val from = arguments?.getString("key_market")
        market = from ?: "hk"
        mViewBinding.stateLayout.showLoading()
        mViewBinding.stateLayout.emptyView.findViewById<TextView>(R.id.tv_empty)
            .setText(R.string.not_order)
        mViewBinding.stateLayout.setOnReloadListener { onReload() }
        mViewBinding.refreshLayout.setOnRefreshListener(this)
        mViewBinding.refreshLayout.setOnLoadMoreListener(this)
        mViewBinding.refreshLayout.setEnableLoadMore(false)

        // Each filter button ignores repeat taps for 500 ms after a tap, so a double tap opens one
        // popup.
        mViewBinding.tvStatus.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            showFilterPop()
        }

        mViewBinding.tvStock.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            val featureStrategy = SingleManager.getFeatureStrategy()
            val marketArray = mutableListOf<String>()
            // The stock search offers only allowed markets; permission for "hs" adds both "sh" and
            // "sz".
            if(featureStrategy.isAllowedFor("hk")) {
                marketArray.add("hk")
            }
            if(featureStrategy.isAllowedFor("us")) {
                marketArray.add("us")
            }
            if(featureStrategy.isAllowedFor("hs")) {
                marketArray.add("sh")
                marketArray.add("sz")
            }

            val popup = StockSearchPopup(
                stock,
                mActivity,
                false,
                marketArray.toTypedArray(),
                null
            )
            // Fits the popup height to the space below the stock button. The keyboard opens 180 ms
            // after the popup is shown.
            popup.adjustHeight(mActivity, mViewBinding.tvStock)
            popup.showAsDropDown(mViewBinding.tvStock, 0, UiUtil.dpToPx(1f))
            popup.layoutView.postDelayed({
                popup.showKeyboard()
            }, 180)
        }

        // 日期
        mViewBinding.tvDate.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The picker opens only when this tap leaves the button selected.
            mViewBinding.tvDate.isSelected = !mViewBinding.tvDate.isSelected
            // Nothing else clears the selected state except the picker's dismiss listener.
            if (mViewBinding.tvDate.isSelected) {
                showDatePicker()
            }
        }

        // status starts as "0", so this is true when the view is created and the status button
        // starts with the filter-result label.
        if(orderType.isNotEmpty() || status.isNotEmpty()) {
            ViewUtils2.setTextFitted(mViewBinding.tvStatus, getString(R.string.filter_result))
        }

        // Overrides the field's initial value, so the first request and the date button both use
        // period 3.
        dateType = 3
        mViewBinding.tvDate.text = TradeDisplayUtils.getPeriodText(3)

        // Adapter
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.recyclerView.adapter = adapter
    }

    /**
     * Asks for the page after the last one received. getList disposes any request still running.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getList(pageNum + 1)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getList(1)
    }

    /**
     * The state layout's reload action: shows loading again, then requests page 1.
     */
    private fun onReload() {
        mViewBinding.stateLayout.showLoading()
        getList(1)
    }

    /**
     * Subscribes again on every resume because the subscription ends at PAUSE. Selection events
     * are ignored while the fragment is not showing, and also when market and code match the
     * current stock.
     */
    override fun onResume() {
        super.onResume()
        SingleManager.getRxBus().toAutoLifecycleObservable(
            this,
            StockSelectEvent::class.java,
            FragmentEvent.PAUSE
        )
            .subscribe(object : RxObserver<StockSelectEvent>() {
                override fun onNext(selectStockEvent: StockSelectEvent) {
                    super.onNext(selectStockEvent)
                    if (!isShowing) {
                        return
                    }
                    val stock = selectStockEvent.stock
                    val isSame =
                        stock != null && this@StockSmartOrderRecordFrag.stock != null && TextUtils.equals(
                            this@StockSmartOrderRecordFrag.stock!!.market,
                            stock.market
                        ) && TextUtils.equals(
                            this@StockSmartOrderRecordFrag.stock!!.code,
                            stock.code
                        )
                    if (isSame) {
                        return
                    }
                    // A null stock means all stocks: the button shows R.string.all_stock, and the
                    // request sends an empty code.
                    ViewUtils2.setTextFitted(
                        mViewBinding.tvStock, if (stock == null) {
                            ResUtils.getAppString(R.string.all_stock)
                        } else {
                            String.format("%s %s", stock.code, stock.name)
                        }
                    )
                    // Stores the new stock before the reload, so getList sends its code.
                    // No-more-data is cleared so paging can start again.
                    this@StockSmartOrderRecordFrag.stock = stock
                    orders.clear()
                    mViewBinding.refreshLayout.setNoMoreData(false)
                    getList(1)
                }
            })
    }

    /**
     * Loads page 1 each time the fragment becomes visible.
     */
    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            getList(1)
        }
    }

    companion object {
        /**
         * Stores market under "key_market", then copies any non-empty extras into the same bundle.
         * An extras bundle holding "key_market" therefore replaces the market passed in.
         */
        fun newInstance(
            market: String,
            extras: Bundle?
        ): StockSmartOrderRecordFrag {
            val fragment = StockSmartOrderRecordFrag()
            val args = Bundle()
            args.putString("key_market", market)
            if (extras != null && !extras.isEmpty) {
                args.putAll(extras)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
