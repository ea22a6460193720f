/*
 * Lets the user search stocks by keyword, pick up to three of them from the results, and view
 * their K-line charts together in a MultiKlineView. Typing in the search box calls searchStocks,
 * which wraps each returned stock in a KStockItem and marks it selected when selectedStocks
 * already holds a stock with the same id. Picking or removing an item updates both adapters and
 * then runs updatePermissionState; only if that reports no missing US index permission does
 * getMultiKlineData refetch charts for every selected stock. The permission panel's button leads
 * through login, account opening, declaration or a permission refresh, and each path ends by
 * rerunning updatePermissionState.
 */
package com.fentalor.stock.module.quote.kcompare

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.feature2.TradeFeature
import app.nav.GotoIntentResolver
import app.quote.isUsIndex
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.MultiKlineActivity
import com.fentalor.stock.module.quote.view.MultiKlineView
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.UsQuoteStatementActivity
import com.fentalor.stock.utils.ResUtils
import app.dialog.DialogUtils
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.views.SimpleTextWatcher
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.common.rx.SimpleObserver
import com.yx.basic.model.http.engine.base.RxTransformers
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.QuoteHttpLoader
import com.yx.quote.conduct.http.api.response.KLineResponse
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.KLineData
import com.yx.quote.domainmodel.stream.StocksStream
import theme.SkinConfig
import io.reactivex.rxjava3.core.Observable
import kstock.KStockItem
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class KCompareSelectActivity : BaseActivity() {
    /**
     * The id is stored under "key_stock_id", which initSelectedList reads back; a null id starts
     * the screen with nothing preselected.
     */
    companion object Launcher {
        @JvmStatic
        fun start(context: Context, id: String?) {
            val intent = Intent(context, KCompareSelectActivity::class.java)
            intent.putExtra("key_stock_id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Each view is looked up on first access, so none of these may be read before the layout from
     * getLayoutId is in place.
     */
    private val searchKeyEt: EditText by lazy { findViewById<EditText>(R.id.search_key_et) }
    private val searchClearIv: ImageView by lazy { findViewById<ImageView>(R.id.search_clear_iv) }
    private val searchRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_stock_search) }
    private val selectedRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_stock_selected) }
    private val emptyView: View by lazy { findViewById<View>(R.id.tv_empty) }
    private val selectedTitleGroup: Group by lazy { findViewById<Group>(R.id.group_selected_title) }
    private val multiKlineView: MultiKlineView by lazy { findViewById<MultiKlineView>(R.id.multi_kline_view) }
    private val toLandIv: ImageView by lazy { findViewById<ImageView>(R.id.iv_to_land) }
    private val stateLayout: StateLayout by lazy { findViewById<StateLayout>(R.id.state_layout) }
    private val noPermissionLayout: View by lazy { findViewById<View>(R.id.no_permission_layout) }
    private val bgIv: ImageView by lazy { findViewById<ImageView>(R.id.bg_iv) }
    private val tipsTv: TextView by lazy { findViewById<TextView>(R.id.tips_tv) }
    private val btnTv: TextView by lazy { findViewById<TextView>(R.id.btn_tv) }

    /**
     * Both adapters are assigned only by initSearchList and initSelectedList at the end of
     * initBaseView, so anything that uses them must run after that.
     */
    private lateinit var mSearchAdapter: KSearchAdapter
    private lateinit var mSelectedAdapter: KSearchAdapter

    override fun isHideKeyboardOnOutEdit(): Boolean = true

    /**
     * Holds the subscription of the latest search, so a new keystroke or clearing the box can
     * cancel it.
     */
    private var searchDisposable: Disposable? = null
    /**
     * The same list instance is handed to the search adapter, so clearing or refilling it changes
     * what the adapter shows.
     */
    private val searchResults = mutableListOf<KStockItem>()
    /**
     * Order matters: a stock's position here is its key in klineDataMap and the order passed to
     * the chart view.
     */
    private val selectedStocks = mutableListOf<KStockItem>()
    private var quoteHttpLoader: QuoteHttpLoader = QuoteModelHelper.getHttpLoader()
    /**
     * Maps a position in selectedStocks to that stock's K-line data; getMultiKlineData rebuilds it
     * on every fetch.
     */
    private var klineDataMap = mutableMapOf<Int, List<KLineData>>()

    override fun getLayoutId(): Int = R.layout.activity_k_compare_search

    override fun initBaseView() {
        super.initBaseView()
        searchClearIv.setOnClickListener { onClearClick(it) }
        btnTv.setOnClickListener { onButtonClick(it) }
        
        // An empty box cancels any search still running and blanks the adapter keyword, so a late
        // reply no longer matches in onSuccess and is discarded.
        searchKeyEt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    searchClearIv.visibility = View.VISIBLE
                    searchStocks(s.toString())
                } else {
                    searchClearIv.visibility = View.GONE
                    searchDisposable?.dispose()
                    mSearchAdapter.keyword = ""
                    emptyView.visibility = View.VISIBLE
                    searchResults.clear()
                    mSearchAdapter.setDataList(searchResults)
                    mSearchAdapter.notifyDataSetChanged()
                }
            }
        })
        
        multiKlineView.setOnClickListener { onMultiKlineClick(it) }
        toLandIv.setOnClickListener { onToLandClick(it) }
        
        initSearchList()
        initSelectedList()
    }

    /**
     * The permission panel is recomputed on every resume, so its state is refreshed after
     * returning from the login or declaration screens started by onButtonClick.
     */
    override fun onResume() {
        super.onResume()
        updatePermissionState()
    }

    override fun finish() {
        super.finish()
        // The keyboard is hidden using the search box's window token, after super.finish has been
        // called.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchKeyEt.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun initSearchList() {
        mSearchAdapter = KSearchAdapter(this)
        searchRecyclerView.adapter = mSearchAdapter
        mSearchAdapter.setOnItemClickListener { position, item ->
            onSearchItemClick(position, item)
        }
    }

    /**
     * A stock passed in by id is preselected and its chart requested at once, without first
     * checking the permission panel; onResume then runs updatePermissionState.
     */
    private fun initSelectedList() {
        val stockId = intent.getStringExtra("key_stock_id")
        val stock = if (stockId != null) Stock.newStock(stockId) else null
        if (stock != null) {
            selectedStocks.add(KStockItem(stock).apply { isSelected = true })
            stateLayout.visibility = if (selectedStocks.isEmpty()) View.GONE else View.VISIBLE
            getMultiKlineData()
        }
        
        mSelectedAdapter = KSearchAdapter(this)
        mSelectedAdapter.setDataList(selectedStocks)
        selectedRecyclerView.adapter = mSelectedAdapter
        // In the selected list a tap always removes the item; it never toggles it.
        mSelectedAdapter.setOnItemClickListener { position, item ->
            removeSelectedStock(position, item)
        }
    }

    /**
     * Toggles an item. With three stocks already selected, tapping a fourth shows an error toast
     * and returns before any list or chart is updated.
     */
    private fun onSearchItemClick(position: Int, item: KStockItem) {
        if (item.isSelected) {
            selectedStocks.remove(item)
            item.isSelected = false
        } else {
            if (selectedStocks.size >= 3) {
                DialogUtils.showErrorToastRes(R.string.charts_stock_select_max)
                return
            }
            selectedStocks.add(item)
            item.isSelected = true
        }
        mSearchAdapter.notifyDataSetChanged()
        mSelectedAdapter.setDataList(selectedStocks)
        mSelectedAdapter.notifyDataSetChanged()
        selectedTitleGroup.visibility = if (selectedStocks.isEmpty()) View.GONE else View.VISIBLE
        stateLayout.visibility = if (selectedStocks.isEmpty()) View.GONE else View.VISIBLE
        
        // A true result means the no-permission panel is showing, so the chart fetch is skipped.
        if (updatePermissionState()) return
        getMultiKlineData()
    }

    /**
     * Removes a stock from the selection and clears its selected mark in the current search
     * results, if it appears there.
     */
    private fun removeSelectedStock(position: Int, item: KStockItem) {
        selectedStocks.remove(item)
        mSelectedAdapter.setDataList(selectedStocks)
        mSelectedAdapter.notifyDataSetChanged()
        
        // Matches with ==, so an item picked from the current results finds its own object; a
        // preselected item only matches if KStockItem equality says so.
        val searchItem = searchResults.find { it == item }
        searchItem?.isSelected = false
        mSearchAdapter.notifyDataSetChanged()
        
        selectedTitleGroup.visibility = if (selectedStocks.isEmpty()) View.GONE else View.VISIBLE
        stateLayout.visibility = if (selectedStocks.isEmpty()) View.GONE else View.VISIBLE
        
        if (updatePermissionState()) return
        getMultiKlineData()
    }

    private fun searchStocks(keyword: String) {
        // Ignores a keyword that is no longer what the box contains.
        if (!TextUtils.equals(keyword, searchKeyEt.text.toString())) return
        mSearchAdapter.keyword = keyword
        
        // Cancel a search still in flight and delay the new request briefly
        var delayMs = 0L
        // The delay is 200 ms only when an earlier search was still active and has just been
        // disposed; otherwise it is 0. The value is passed to debounce.
        if (searchDisposable?.isDisposed == false) {
            searchDisposable?.dispose()
            delayMs = 200L
        }

        val featureStrategy = SingleManager.getFeatureStrategy()
        val featureIds = featureStrategy.featureIds.toIntArray()
        // The request is built from the keyword and the current feature strategy's names and ids.
        val stream = QuoteManager.buildStocksStream(
            keyword, 0, 50,
            featureStrategy.featureNames.toTypedArray(),
            null, null, null, null, 0, null, null, featureIds
        )
        
        // setExcludeNotSHSC(1) is applied only when OPTIONAL_ZHT is restricted and OPTIONAL_CN is
        // not.
        if (SingleManager.getFeatureStrategy().isRestricted(TradeFeature.OPTIONAL_ZHT) &&
            !SingleManager.getFeatureStrategy().isRestricted(TradeFeature.OPTIONAL_CN)) {
            stream.setExcludeNotSHSC(1)
        }

        QuoteModelHelper.getQuoteManager().requestStream(stream)
            .debounce(delayMs, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<StocksStream>() {
                // Saves the disposable so the next search or clearing the box can cancel this one.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    searchDisposable = d
                }

                override fun onSuccess(stocksStream: StocksStream) {
                    super.onSuccess(stocksStream)
                    if (stocksStream.isSuccessed) {
                        // A reply for an older keyword, or one with no stocks, empties the list
                        // instead of showing stale rows.
                        if (stocksStream.keyword == mSearchAdapter.keyword && stocksStream.stocks != null) {
                            val list = mutableListOf<KStockItem>()
                            for (stock in stocksStream.stocks) {
                                val item = KStockItem(stock)
                                // Selection is matched by stock id, so stocks already picked stay
                                // marked when they come back in a new search.
                                item.isSelected = selectedStocks.find { it.stock.id == stock.id } != null
                                list.add(item)
                            }
                            updateSearchResults(list)
                        } else {
                            updateSearchResults(null)
                        }
                    } else {
                        updateSearchResults(null)
                        // A failed reply always empties the list, but error code 806000 shows no
                        // toast.
                        if (stocksStream.error != null && stocksStream.error.errorCode != 806000) {
                            DialogUtils.showSimpleToastRes(R.string.network_error_try_again)
                        }
                    }
                }

                // A thrown error only shows a toast; the current result list is left as it is.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    DialogUtils.showSimpleToastRes(R.string.network_error_try_again)
                }
            })
    }

    /**
     * A null list empties the results; the empty view then depends on the adapter's item count
     * after setDataList.
     */
    private fun updateSearchResults(list: MutableList<KStockItem>?) {
        searchResults.clear()
        if (list != null) {
            searchResults.addAll(list)
        }
        mSearchAdapter.setDataList(searchResults)
        if (mSearchAdapter.itemCount == 0) {
            showEmptyView()
        } else {
            hideEmptyView()
        }
    }

    private fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        emptyView.visibility = View.GONE
    }

    /**
     * Setting empty text fires the text watcher's empty branch, which cancels the search and
     * clears the results.
     */
    private fun onClearClick(view: View) {
        searchKeyEt.setText("")
    }

    private fun onMultiKlineClick(view: View) {
        // Passes a fresh ArrayList of the selected stocks' Stock objects, in selection order.
        MultiKlineActivity.start(this, ArrayList(selectedStocks.map { it.stock }))
    }

    private fun onToLandClick(view: View) {
        MultiKlineActivity.start(this, ArrayList(selectedStocks.map { it.stock }))
    }

    /**
     * Takes the first unmet condition in order: not logged in, then no opened account, then the
     * extendStatus bit 2 unset, then a US index permission below the highest level. If all are
     * met, it goes to the trade link.
     */
    private fun onButtonClick(view: View) {
        // Bit test: extendStatus 6 gives 6 and 2 = 2, so this is true; 4 gives 0, so it is false.
        val isHkEnabled = (SingleManager.getUserInfo().extendStatus and 2) == 2
        if (!SingleManager.getUserInfo().isLogin) {
            LoginActivity.start(this)
            return
        }
        if (!SingleManager.getUserInfo().isOpenedAccount) {
            GotoIntentResolver.canHandle(this, "fentaLor-goto://main_trade")
            return
        }
        if (!isHkEnabled) {
            // After the declaration screen returns, user info is refreshed, and
            // onOpenAccountResult then recomputes the panel.
            UsQuoteStatementActivity.startForResult(this) { _, _, _, _ ->
                AccountHelper.refreshUserInfoAggregation(this, true, bindToLifecycle()) {
                    onOpenAccountResult(it)
                }
            }
            return
        }
        if (SingleManager.getUserInfo().getUSIndexQuotePermission() < SingleManager.getUserInfo().highestUSIndexQuotePermission) {
            AccountHelper.refreshUserInfoAggregation(this, true, bindToLifecycle()) {
                onPermissionResult(it)
            }
            return
        }
        GotoIntentResolver.canHandle(this, "fentaLor-goto://main_trade")
    }

    private fun onPermissionResult(result: Any?) {
        updatePermissionState()
    }

    private fun onOpenAccountResult(result: Any?) {
        updatePermissionState()
    }

    /**
     * Shows the no-permission panel when any selected stock is a US index and the US index
     * permission is not 2, and returns whether it is shown.
     */
    private fun updatePermissionState(): Boolean {
        var hasUsIndex = false
        for (item in selectedStocks) {
            if (isUsIndex(item.stock)) {
                hasUsIndex = true
                break
            }
        }
        val isHkEnabled = (SingleManager.getUserInfo().extendStatus and 2) == 2
        val showNoPermission = hasUsIndex && SingleManager.getUserInfo().getUSIndexQuotePermission() != 2
        noPermissionLayout.visibility = if (showNoPermission) View.VISIBLE else View.GONE
        
        // The tip and button text come from the first failing condition, matching onButtonClick's
        // order. If none fails, for example when the permission is already at the highest level
        // but not 2, the texts keep their previous values.
        if (showNoPermission) {
            if (!SingleManager.getUserInfo().isOpenedAccount) {
                tipsTv.text = ResUtils.getAppString(R.string.us_index_quote_open_account_tip)
                btnTv.text = ResUtils.getAppString(R.string.quote_open_account)
            } else if (!isHkEnabled) {
                tipsTv.text = ResUtils.getAppString(R.string.quote_declare_tips)
                btnTv.text = ResUtils.getAppString(R.string.quote_declare)
            } else if (SingleManager.getUserInfo().getUSIndexQuotePermission() < SingleManager.getUserInfo().highestUSIndexQuotePermission) {
                tipsTv.text = ResUtils.getAppString(R.string.permission_msg_short)
                btnTv.text = ResUtils.getAppString(R.string.get_permission)
            }
            
            // On a non-white skin, the background image is dropped in favour of a plain foreground
            // colour.
            if (!SkinConfig.getInstance().isWhiteSkin) {
                bgIv.setImageDrawable(null)
                bgIv.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
            }
        }
        return showNoPermission
    }

    /**
     * Fetches K-line data for every selected stock in parallel and draws all of it together once
     * every request has finished.
     */
    private fun getMultiKlineData() {
        if (selectedStocks.isEmpty()) return
        val streams = mutableListOf<Observable<QuoteHttpResponse<KLineResponse>>>()
        klineDataMap.clear()
        for ((index, item) in selectedStocks.withIndex()) {
            streams.add(quoteHttpLoader.queryKLineDatas(
                item.stock, "7", "0", "1", "220", SingleManager.getUserInfo().getQuotePermission(item.stock.market)
            ))
            // Each position is first filled with an empty list, so a stock whose reply has no data
            // still has an entry when the chart is drawn.
            klineDataMap[index] = emptyList()
        }
        if (streams.isEmpty()) return
        stateLayout.showLoading()
        // merge emits replies in arrival order, not selection order, so each reply is matched back
        // to a position by code and market.
        Observable.merge(streams)
            .compose(RxTransformers.ioMainTransformer())
            .subscribe(object : RxObserver<QuoteHttpResponse<KLineResponse>>() {
                override fun onNext(response: QuoteHttpResponse<KLineResponse>) {
                    super.onNext(response)
                    val data = response.data
                    val list = data?.toKLineDatas()
                    if (list != null) {
                        // The position is looked up in the current selectedStocks; if the stock
                        // has been removed in the meantime, the index is -1 and the data is
                        // dropped.
                        val index = selectedStocks.indexOfFirst { it.stock.code == response.data.code && it.stock.market == response.data.market }
                        if (index >= 0) klineDataMap[index] = list
                    }
                }

                // The chart is redrawn only on completion, with the map and the stocks in their
                // current order.
                override fun onComplete() {
                    super.onComplete()
                    stateLayout.showContent()
                    multiKlineView.setData(klineDataMap, selectedStocks.map { it.stock })
                }

                // If any request fails, the merged stream ends with the error state and the chart
                // is not updated.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    stateLayout.showError()
                }
            })
    }
}
