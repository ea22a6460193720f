/*
 * Reads the stock, the broker list and the starting position back from the intent extras that
 * openEconomicDetail wrote, and closes when the stock or the list is missing. initBaseView wires
 * the arrows, the state layout's reload and the load-more pull, then calls showBroker for the
 * starting position. showBroker fixes index and the shown name and starts loadHistory from the
 * first page. loadHistory pages through the server with nextPageRef and fills the history list in
 * place, which the SlimAdapter shows by reference. At most one history request stays alive, held
 * in request.
 */
package com.fentalor.stock.module.quote.stockquote

import broker.BrokerManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicHistoryResponse
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.TitleBar
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.state.StateLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yx.basic.base.BaseActivity
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import io.reactivex.rxjava3.disposables.Disposable
import observer.ResponseObserver
import quote.QuoteDataUtils

/**
 * The holding history of the brokers of a stock's broker list (key_stock, KEY_ECONOMIC_LIST),
 * starting at KEY_BROKER_INDEX; the arrows step through the list's brokers, and pulling up loads
 * older days.
 */
class EconomicDetailActivity : BaseActivity() {

    companion object {
        private const val KEY_STOCK = "key_stock"
        private const val KEY_BROKER_INDEX = "KEY_BROKER_INDEX"
        private const val KEY_ECONOMIC_LIST = "KEY_ECONOMIC_LIST"

        @JvmStatic
        fun openEconomicDetail(context: Context, stock: Stock?, index: Int, list: ArrayList<EconomicResponse.Economic>) {
            val intent = Intent(context, EconomicDetailActivity::class.java)
            intent.putExtra(KEY_STOCK, stock)
            intent.putExtra(KEY_BROKER_INDEX, index)
            // Economic must be Parcelable for this call; initBaseData reads the list back with
            // getParcelableArrayListExtra under the same key.
            intent.putParcelableArrayListExtra(KEY_ECONOMIC_LIST, list)
            context.startActivity(intent)
        }
    }

    private val loader = NewsHttpLoader()
    /**
     * The adapter holds this same list, so it is changed in place and never replaced; load-more
     * pages are appended after the rows already there.
     */
    private val history = ArrayList<EconomicHistoryResponse.HistoryBean>()
    private var brokers: List<EconomicResponse.Economic> = emptyList()
    private var stock: Stock? = null
    /**
     * Position in brokers of the broker being shown; showBroker keeps it between 0 and
     * brokers.size - 1.
     */
    private var index = 0
    /**
     * Paging cursor returned with the last page; empty asks for the first page, and
     * loadHistory(true) resets it.
     */
    private var nextPageRef: String = ""
    /**
     * The running history request, disposed before each new one so a late reply for a previous
     * broker or page cannot land in history.
     */
    private var request: Disposable? = null
    private lateinit var adapter: SlimAdapter
    private lateinit var stateLayout: StateLayout
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var brokerName: TextView

    override fun getLayoutId(): Int = R.layout.activity_economic_detail

    override fun initBaseData() {
        super.initBaseData()
        stock = intent.getParcelableExtra(KEY_STOCK)
        // A missing list becomes empty, which the check below treats like a missing stock.
        brokers = intent.getParcelableArrayListExtra<EconomicResponse.Economic>(KEY_ECONOMIC_LIST) ?: emptyList()
        index = intent.getIntExtra(KEY_BROKER_INDEX, 0)
        // finish() does not stop the rest of setup, so initBaseView repeats this check before
        // touching the list.
        if (stock == null || brokers.isEmpty()) finish()
    }

    override fun initBaseView() {
        super.initBaseView()
        // Without this return, showBroker would take a modulo by a brokers.size of zero.
        if (stock == null || brokers.isEmpty()) return
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(stock?.name ?: stock?.code)
            setLeftViewOnClickListener { finish() }
        }
        brokerName = findViewById(R.id.tv_broker_name)
        // Both arrows may pass a position one past either end; showBroker wraps it, so the
        // previous arrow on the first broker shows the last.
        findViewById<android.view.View>(R.id.iv_prev_broker).setOnClickListener { showBroker(index - 1) }
        findViewById<android.view.View>(R.id.iv_next_broker).setOnClickListener { showBroker(index + 1) }
        stateLayout = findViewById(R.id.state_layout)
        // Reload retries the current broker from its first page.
        stateLayout.setOnReloadListener { showBroker(index) }
        refreshLayout = findViewById(R.id.refresh_layout)
        // Only pulling up is used; fresh loads come from showBroker, not from a pull-to-refresh.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnLoadMoreListener { loadHistory(false) }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SlimAdapter.create()
            .register(R.layout.item_profile_row, EconomicHistoryResponse.HistoryBean::class.java) { item, holder ->
                holder.setText(R.id.tv_col1, item.date)
                // holdVolume and changeVolume are converted to Double for formatAmount, and the
                // change column is colored by getPriceColorForApp from the change value.
                holder.setText(R.id.tv_col2, QuoteDataUtils.formatAmount(item.holdVolume.toDouble()))
                holder.setText(R.id.tv_col3, QuoteDataUtils.formatAmount(item.changeVolume.toDouble()))
                holder.setTextColor(R.id.tv_col3, YxUtils.getPriceColorForApp(item.changeVolume.toDouble()))
            }
            .attachTo(recyclerView)
        // Giving the adapter the history list itself lets later notifyDataSetChanged calls show
        // whatever loadHistory put there.
        adapter.updateData(history)
        showBroker(index)
    }

    /** Shows the broker at a list position (wrapping around) from its latest day. */
    private fun showBroker(position: Int) {
        // With 5 brokers, position -1 gives (-1 + 5) % 5 = 4 and position 5 gives 10 % 5 = 0; the
        // arrows only move one step, so the sum never goes negative.
        index = (position + brokers.size) % brokers.size
        val code = brokers[index].brokerCode
        val name = BrokerManager.getInstance().getBrokerName(code)
        // Falls back to the raw broker code when BrokerManager has no name for it.
        brokerName.text = if (TextUtils.isEmpty(name)) code else name
        stateLayout.showLoading()
        loadHistory(true)
    }

    private fun loadHistory(fromStart: Boolean) {
        val stock = stock ?: return
        // Disposing first means switching brokers quickly, or pulling up during a load, leaves
        // only the newest request running.
        request?.dispose()
        if (fromStart) {
            nextPageRef = ""
            // A new broker may have more pages even if the previous one ran out, so the
            // no-more-data footer is cleared.
            refreshLayout.setNoMoreData(false)
        }
        loader.getStockBrokerHistory(stock.market, stock.code, brokers[index].brokerCode, nextPageRef, "0")
            .compose(bindToLifecycle())
            .subscribe(object : ResponseObserver<BaseResponse<EconomicHistoryResponse>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Keeping the Disposable lets the next loadHistory cancel this request.
                    request = d
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout.finishLoadMore()
                    // A failed load-more with rows on screen keeps them and only stops the footer;
                    // a failed fresh load shows the error page even though history may still hold
                    // the previous broker's rows.
                    if (history.isEmpty() || fromStart) stateLayout.showError()
                }

                override fun onNext(t: BaseResponse<EconomicHistoryResponse>) {
                    super.onNext(t)
                    refreshLayout.finishLoadMore()
                    // A failed reply on load-more is dropped silently, leaving the rows and the
                    // cursor as they were.
                    if (!t.isSuccess) {
                        if (fromStart) stateLayout.showError()
                        return
                    }
                    // Rows are cleared only when the reply arrives, so the previous broker's rows
                    // stay behind the loading view until then.
                    if (fromStart) history.clear()
                    t.data?.list?.let { history.addAll(it) }
                    nextPageRef = t.data?.nextPageRef ?: ""
                    // Load-more is closed unless the server sends isHasMore true; a missing data
                    // block counts as no more pages.
                    refreshLayout.setNoMoreData(t.data?.isHasMore != true)
                    adapter.notifyDataSetChanged()
                    // An empty first page shows the empty state rather than a blank list.
                    if (history.isEmpty()) stateLayout.showEmpty() else stateLayout.showContent()
                }
            })
    }
}
