/*
 * Shows the stocks matched by a stock-picker query as a sortable, paged list and lets the user
 * save the query as a strategy or add picked stocks to the watchlist. The launching intent
 * supplies the groups, market, strategy and save flag, which initBaseData turns into queryRequest
 * and the sort columns before initBaseView builds the list and runs the first load. Refresh,
 * load-more, sort changes and reloads all go through loadData, which mutates the shared
 * queryRequest and ends in onLoadFinished, where the next page offset is set. The screen switches
 * between list mode and multi-select mode through setMode, which relabels the shared buttons and
 * tells the adapter which mode it is in.
 */
package com.fentalor.stock.module.quote.stockpicker

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.callback.DialogConfig
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityStockPickResultBinding
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.stock.picker.StockPickerLoader
import com.yx.basic.model.http.api.stock.picker.request.EditStockPickRequest
import com.yx.basic.model.http.api.stock.picker.request.StockPickerQueryRequest
import com.yx.basic.model.http.api.stock.picker.response.GroupsBean
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.model.Stock
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import app.optional.AddToOptionalPresenter
import app.dialog.DialogUtils
import app.setting.GlobalSettingManager
import sort.SortHelper
import app.util.UiUtil

class StockPickResultActivity : BaseBindActivity<ActivityStockPickResultBinding>(),
    LandTitleContainer.ChangeListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Holds the in-flight page load or strategy save, so starting either one disposes whichever
     * request is still pending.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Shared by every load: from is the paging offset, and sortKey, asc, size and market shape
     * each query.
     */
    @Volatile
    private var queryRequest = StockPickerQueryRequest()
    /**
     * Sort columns shown in the header, indexed by the header's main sort position in
     * onStateChanged.
     */
    private val sortItems = ArrayList<ItemsBean>()
    /**
     * Rows loaded so far, in order; the adapter reads this same list, so it must be notified after
     * each change.
     */
    private val stocks = ArrayList<QueryResponse.StockItem>()
    /**
     * Select-all state; rows from later pages take this value so a select-all also covers stocks
     * that load afterwards.
     */
    private var allSelected = false
    private var strategyId = 0
    private var strategyName: String? = null
    private var totalCount = 0
    /**
     * Set after a successful save, so the save button then reads as saved and stays disabled.
     */
    private var saved = false
    private var saveable = true

    companion object Launcher {

        /**
         * The extra keys here must match the ones initBaseData reads back.
         */
        fun start(
            context: Context,
            groups: ArrayList<GroupsBean>,
            strategyId: Int,
            strategyName: String?,
            market: String?,
            saveable: Boolean
        ) {
            val intent = Intent(context, StockPickResultActivity::class.java)
                .putParcelableArrayListExtra("options", groups)
                .putExtra("StrategyId", strategyId)
                .putExtra("StrategyName", strategyName)
                .putExtra("key_market", market)
                .putExtra("Saveable", saveable)
            context.startActivity(intent)
        }
    }

    private var mode = 1//1表示列表模式 2表示多选模式

    private val binding
        get() = mViewBinding as ActivityStockPickResultBinding

    /**
     * In list mode this saves the strategy: an existing one (strategyId > 0) is saved again under
     * its own id with saveMode 1, and a new one asks for a name first. In multi-select mode the
     * selected rows go to the add-to-group dialog, but only if they fit the watchlist limit.
     */
    private fun onConfirmClick(activity: StockPickResultActivity, view: View) {
        if (mode == 1) {
            if (strategyId > 0) {
                saveStrategy(
                    1, queryRequest.market, strategyId, strategyName, queryRequest.groups
                )
            } else {
                DialogUtils.showCustomDialog(
                    activity,
                    getString(R.string.stock_picker_title),
                    null,
                    getString(R.string.hint_input_name),
                    ResUtils.getAppString(R.string.stock_pick_record_tips),
                    12,
                    { onNameInput(activity, it) },
                    null,
                    null,
                    false,
                    ResUtils.getAppString(R.string.name_can_not_be_empty)
                ).findViewById<TextView>(R.id.tv_confirm).text =
                    ResUtils.getAppString(R.string.save)
            }
        } else {
            val selectedStocks =
                stocks.filter { it.selected }.map {
                    Stock.newStock(
                        it.market,
                        it.code,
                        it.name
                    )
                }
            // takeIf yields null when checkOptLimit fails, so no dialog opens after the limit
            // toast.
            selectedStocks.takeIf { checkOptLimit(it) }?.apply {
                dialog.showStockListDialog(this, 0, saveCallback)
            }
        }
    }

    /**
     * Only shown in multi-select mode; the button is enabled and accent-colored only when at least
     * one row is selected.
     */
    private fun updateSelectionCount() {
        val confirmView = binding.clearImage
        val selectedStocks = stocks.filter { it.selected }
        val selectedCount = selectedStocks.size
        confirmView.text = ResUtils.formatAppString(R.string.add_to_group_unit, selectedCount)
        confirmView.visibility = View.VISIBLE
        confirmView.isEnabled = selectedCount > 0
        confirmView.setTextColor(
            if (confirmView.isEnabled) ResUtils.getAppColor(R.color.colorAccent)
            else ResUtils.getAppColor(R.color.textColorSecondary)
        )
    }

    private fun onCancelClick(activity: StockPickResultActivity, view: View) {
        activity.setMode(1)
    }

    /**
     * In list mode this enters multi-select. In multi-select it flips select-all, and the label is
     * set before the flip to name the next action: after selecting everything it offers
     * cancel-select-all.
     */
    private fun onActionClick(activity: StockPickResultActivity, view: View) {
        if (activity.mode == 1) {
            activity.setMode(2)
        } else {
            binding.searchEditText.text = ResUtils.getAppString(
                if (activity.allSelected) R.string.addstock_photo_select_all else
                    R.string.cancel_select_all
            )
            activity.selectAll(!activity.allSelected)
        }
        activity.updateSelectionCount()
    }

    private fun onReload(activity: StockPickResultActivity) {
        activity.loadData()
    }

    /**
     * Runs through doFinally, so it follows success, error and disposal alike. The next offset is
     * the number of rows held. With totalCount 45 and pages of 20, from goes 20, 40, 45, and at 45
     * load-more reports no more data.
     */
    private fun onLoadFinished(activity: StockPickResultActivity) {
        if (activity.mode == 2) activity.updateSelectionCount()
        binding.displayItems.text = HtmlCompat.fromHtml(
            ResUtils.formatAppString(R.string.total_stock_count_with_unit, activity.totalCount),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        activity.queryRequest.from = activity.stocks.size
        if (activity.queryRequest.from == totalCount) {
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            binding.refreshLayout.finishLoadMore()
        }
        binding.refreshLayout.finishRefresh()
    }

    private fun onNameInput(activity: StockPickResultActivity, name: String?) {
        activity.saveStrategy(0, queryRequest.market, 0, name, activity.queryRequest.groups)
    }

    private fun setButtonEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        view.setBackgroundColor(
            if (view.isEnabled) ResUtils.getAppColor(R.color.colorAccent) else
                ResUtils.getAppColor(
                    R.color.btnTextColorDisable
                )
        )
    }

    /**
     * Counts only stocks not already in the watchlist, then adds them to the count in group 0.
     * With 195 held, a maximum of 200 and 6 new stocks, 201 > 200 shows the too-many toast and
     * rejects the whole selection.
     */
    private fun checkOptLimit(stocks: List<Stock>): Boolean {
        val optNum = stocks.count {
            !SingleManager.getOptStockManager().isOptional(it)
        }
        if (SingleManager.getOptStockManager()
                .getStocks(0).size
            + optNum > GlobalSettingManager.getInstance().optStocksMaxNum
        ) {
            DialogUtils.showErrorToastRes(R.string.addstock_photo_too_much)
            return false
        }
        return true
    }

    /**
     * Quote permission 1 gets 20 rows per page, otherwise 30; initBaseView also turns load-more
     * off for permission 1.
     */
    private fun getPageSize() =
        if (SingleManager.getUserInfo().getQuotePermission(queryRequest.market) == 1) 20 else 30

    /**
     * Disposing a pending load fires its doFinally, and onLoadFinished would then overwrite from
     * with stocks.size. Saving from first and writing it back keeps the offset the caller chose,
     * such as 0 from onRefresh.
     */
    private fun loadData() {
        val from = queryRequest.from
        loadDisposable?.dispose()
        queryRequest.from = from

        loadDisposable = StockPickerLoader().query(queryRequest)
            .compose(bindToLifecycle())
            .doFinally { onLoadFinished(this) }
            .subscribe({
                if (it.isSuccess) {
                    totalCount = it.data.count
                    // An offset of 0 means a fresh or re-sorted query, so old rows are dropped;
                    // otherwise the page is appended.
                    if (queryRequest.from == 0) {
                        stocks.clear()
                    }
                    stocks.addAll(it.data.stocks.onEach { it.selected = allSelected })
                    adapter.notifyDataSetChanged()
                    if (stocks.isNotEmpty()) {
                        binding.historyStocks.showContent()
                    } else {
                        binding.historyStocks.showEmpty()
                    }
                } else {
                    // A failed page keeps any rows already shown and only falls back to the error
                    // state when the list is empty.
                    if (stocks.isEmpty()) {
                        binding.historyStocks.showError()
                    }
                }
            }, {
                DialogUtils.showSimpleToastRes(R.string.network_error)
                Logger2.e(TAG, it.localizedMessage)
                if (stocks.isEmpty()) {
                    binding.historyStocks.showError()
                }
            })
    }

    /**
     * Built on first access, so it takes queryRequest.market and the sortItems list as they stand
     * at that moment. In list mode a tap opens the detail screen with every loaded code (market
     * followed by code) and the tapped position. In multi-select mode a tap toggles that row and
     * refreshes the count.
     */
    private val adapter: StockPickerResultAdapter by lazy {
        StockPickerResultAdapter(this, stocks, sortItems, queryRequest.market).apply {
            mode = this@StockPickResultActivity.mode
            setItemClickListener {
                if (mode == 1) {
                    val codes = stocks.map {
                        "${it.market}${it.code}"
                    }
                    StockDetailActivity.startWithStocks(
                        this@StockPickResultActivity,
                        ArrayList(codes), it
                    )
                } else {
                    stocks[it].selected = !stocks[it].selected
                    adapter.notifyDataSetChanged()
                    updateSelectionCount()
                }
            }
        }
    }

    private val dialog: AddToOptionalPresenter by lazy {
        AddToOptionalPresenter(this, null)
    }

    /**
     * After the add-to-group dialog succeeds, onSaveSuccess clicks the cancel view, which runs
     * onCancelClick and returns to list mode.
     */
    private val saveCallback: DialogConfig<Any> by lazy {
        DialogConfig<Any> {
            onSaveSuccess(this, it)
        }
    }

    /**
     * Both modes share the same views; this resets their text, visibility and color and shifts the
     * header left margin (0 in list mode, 35dp in multi-select). Leaving multi-select always
     * clears the selection.
     */
    private fun setMode(mode: Int) {
        this.mode = mode
        val layoutParams: RelativeLayout.LayoutParams =
            binding.stateLayout.clearImage.layoutParams as RelativeLayout.LayoutParams
        if (this.mode == 1) {
            //普通状态
            layoutParams.leftMargin = 0
            binding.searchResults.rightView.visibility = View.GONE
            binding.searchEditText.text =
                ResUtils.getAppString(R.string.select_stock_to_opstock)
            selectAll(false)
            val confirmButton = binding.clearImage
            confirmButton.text = ResUtils.getAppString(if (saved) R.string.saved else R.string.save)
            confirmButton.setTextColor(ResUtils.getAppColor(R.color.white))
            // Without saveable the save button is hidden in list mode, but multi-select still
            // shows it as the add-to-group button.
            confirmButton.visibility = if (saveable) View.VISIBLE else View.GONE
            setButtonEnabled(confirmButton, !saved)
        } else {
            //多选状态
            layoutParams.leftMargin = UiUtil.dpToPx(35f)
            binding.searchEditText.text = ResUtils.getAppString(R.string.addstock_photo_select_all)
            binding.searchResults.rightView.visibility = View.VISIBLE
            binding.clearImage.setBackgroundColor(ResUtils.getAppColor(R.color.transparent))
            updateSelectionCount()
        }
        binding.stateLayout.clearImage.layoutParams = layoutParams
        adapter.mode = this.mode
        adapter.notifyDataSetChanged()
    }

    /**
     * Uses loadDisposable, so a save cancels a pending page load; that load still runs
     * onLoadFinished through its doFinally. On success the saved flag and setMode(1) turn the
     * button into a disabled saved label.
     */
    private fun saveStrategy(
        saveMode: Int, market: String, strategyId: Int, strategyName: String?, groups: List<GroupsBean>?
    ) {
        loadDisposable?.dispose()
        loadDisposable = StockPickerLoader().queryEdit(
            EditStockPickRequest(
                saveMode,
                market,
                strategyId,
                strategyName,
                groups
            )
        ).compose(ActivityObserver(this)).compose(bindToLifecycle())
            .subscribe({
                if (it.isSuccess) {
                    DialogUtils.showErrorToastRes(R.string.save_success)
                    saved = true
                    setMode(1)
                } else {
                    DialogUtils.showErrorToastRes(R.string.save_fail)
                }
            }, ErrorHandler)
    }

    /**
     * Changes the flag and every loaded row together, so the rows match allSelected for later
     * pages too.
     */
    private fun selectAll(selectState: Boolean) {
        allSelected = selectState
        stocks.forEach {
            it.selected = allSelected
        }
        adapter.notifyDataSetChanged()
    }

    private fun onSaveSuccess(activity: StockPickResultActivity, result: Any?) {
        DialogUtils.showErrorToastRes(R.string.save_success)
        activity.binding.searchResults.rightView.performClick()
    }

    private fun bindListeners() {
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setOnLoadMoreListener(this)
        binding.clearImage.setOnClickListener(
            { onConfirmClick(this, it) }
        )
        binding.searchEditText.setOnClickListener(
            { onActionClick(this, it) }
        )
        binding.searchResults.rightView.setOnClickListener(
            { onCancelClick(this, it) }
        )
    }

    /**
     * The sort list is built from the group items and then has entries put at the front one at a
     * time. After that, price sits at index 0, pctchng at 1 and netchng at 2, and an existing
     * pctchng or price entry is moved rather than duplicated. Index 1 (pctchng) becomes the
     * default sortKey.
     */
    override fun initBaseData() {
        super.initBaseData()
        saveable = intent.getBooleanExtra("Saveable", true)
        strategyId = intent.getIntExtra("StrategyId", 0)
        strategyName = intent.getStringExtra("StrategyName")
        queryRequest.groups = intent.getParcelableArrayListExtra("options")
        sortItems += queryRequest.groups?.flatMap { it.items }
            ?: listOf()
        sortItems.add(
            0, ItemsBean(
                "netchng",
                ResUtils.getAppString(R.string.optionalStockManager_change)
            )
        )
        sortItems.firstOrNull { it.key == "pctchng" }?.let {
            sortItems.remove(it)
            sortItems.add(0, it)
        } ?: sortItems.add(
            0, ItemsBean(
                "pctchng",
                ResUtils.getAppString(R.string.optionalStockManager_roc)
            )
        )
        sortItems.firstOrNull { it.key == "price" }?.let {
            sortItems.remove(it)
            sortItems.add(0, it)
        } ?: sortItems.add(
            0, ItemsBean(
                "price",
                ResUtils.getAppString(R.string.latest_price)
            )
        )

        queryRequest.apply {
            // With no market extra the query uses hk, and getPageSize is then read for that
            // market.
            market = intent.getStringExtra("key_market") ?: "hk"
            sortKey = sortItems[1].key
            size = getPageSize()
            from = 0
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        //添加header
        binding.searchResults.setTitle(
            if (strategyId > 0) strategyName else
                ResUtils.getAppString(R.string.check_result)
        )
        //增加button
        binding.searchResults.rightView.text = ResUtils.getAppString(R.string.cancel)
        binding.searchResults.rightView.visibility = View.GONE


        //无内容界面
        binding.historyStocks.apply {
            emptyTextView.setText(R.string.result_empty)
            ResUtils.setTopDrawableRes(
                this@StockPickResultActivity,
                emptyTextView,
                R.drawable.ic_search_empty,
                UiUtil.dpToPx(120f),
                UiUtil.dpToPx(120f)
            )
            setOnReloadListener { onReload(this@StockPickResultActivity) }
        }
        binding.refreshLayout.apply {
            setEnableLoadMore(SingleManager.getUserInfo().getQuotePermission(queryRequest.market) != 1)
        }
        binding.displayItems.text = HtmlCompat.fromHtml(
            ResUtils.formatAppString(R.string.total_stock_count_with_unit, 0),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        //landTitleContainer
        binding.stateLayout.fundRecyclerView.apply {
            // The header's initial state shows column 1 with direction 2 for ascending and 1
            // otherwise, to match sortKey = sortItems[1] set in initBaseData.
            SortHelper.bind(sortItems, this)
            setDoubleStatus(true)
            reset()
            setSortState(1, if (queryRequest.asc) 2 else 1)
            setChangeListener(this@StockPickResultActivity)
        }
        binding.afterSearchLayout.apply {
            setBackgroundColor(ResUtils.getAppColor(R.color.mainBackground))
            layoutManager = LinearLayoutManager(this@StockPickResultActivity)
            addItemDecoration(
                SimpleListDividerDecorator(
                    ResUtils.getDrawable(
                        this@StockPickResultActivity,
                        R.drawable.line_divider
                    ), true
                )
            )
            adapter = this@StockPickResultActivity.adapter
        }
        bindListeners()
        // setMode uses the adapter, so this first call builds it; it must come after sortItems and
        // queryRequest are filled.
        setMode(1)

        loadData()
    }

    /**
     * mSort 2 means ascending, matching setSortState in initBaseView. A new sort starts over from
     * offset 0 through onRefresh.
     */
    override fun onStateChanged(mainSort: Int, mSort: Int) {
        queryRequest.asc = mSort == 2
        queryRequest.sortKey = SortHelper.sortKeyOf(sortItems[mainSort])
        onRefresh(binding.refreshLayout)
    }

    /**
     * Uses the offset left by the last onLoadFinished, so it fetches the page after the rows
     * already loaded.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        queryRequest.apply {
            size = getPageSize()
            from = 0
        }
        loadData()
    }

    /**
     * Every save error, of any type, ends in the same save-failed toast.
     */
    private object ErrorHandler : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            DialogUtils.showErrorToastRes(R.string.save_fail)
        }
    }
}
