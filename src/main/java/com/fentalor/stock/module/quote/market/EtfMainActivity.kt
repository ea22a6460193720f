/*
 * Shows a market's ETF list as a grid, with a full-width title row for each parent ETF code and
 * three ETF cells per row beneath it. loadEtfData chains two rank-stream requests: the first
 * returns parent entries, and the second asks for ranks derived from each parent's code. Results
 * collect in a per-load map that replaces etfMap only when the chain succeeds. refreshAdapter then
 * flattens etfMap into items. The adapter, the span lookup and ETFDecoration all read that same
 * list. Each new load, and onDestroy, disposes the previous subscription.
 */
package com.fentalor.stock.module.quote.market

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bean.EtfItem
import bean.FilterItem2
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.market.view.ETFDecoration
import com.fentalor.stock.views.TitleBar
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.state.StateLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.SimpleObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.constant.ConstCode
import com.yx.quote.domainmodel.stream.MultipleRankStream
import com.yx.quote.domainmodel.stream.bean.RankInfo
import app.util.UiUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class EtfMainActivity : BaseActivity() {
    private val titleBar by lazy { findViewById<TitleBar>(R.id.title_bar) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refresh_layout) }
    private val stateLayout by lazy { findViewById<StateLayout>(R.id.state_layout) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    /**
     * The same list instance is handed to ETFDecoration and read by the span lookup, so it is
     * cleared and refilled in place and never reassigned.
     */
    private val items = mutableListOf<Any>()
    private lateinit var mSliAdapter: SlimAdapter
    /**
     * Keyed by parent stock code; each value holds a FilterItem2 title first, then that parent's
     * EtfItem entries, and map insertion order sets display order.
     */
    private val etfMap = mutableMapOf<String,MutableList<Any>>()
    private var disposable: Disposable? = null
    private var marketCode = "us"

    override fun getLayoutId(): Int {
        return R.layout.activity_etf_main
    }

    override fun initBaseData() {
        super.initBaseData()
        // Falls back to "us" when the intent carries no market extra.
        marketCode = intent.getStringExtra("key_intent_market") ?: "us"
    }

    override fun initBaseView() {
        super.initBaseView()
        titleBar.leftRightView.setOnClickListener {
            finish()
        }

        refreshLayout.setOnRefreshListener {
            loadEtfData()
            // The refresh indicator is closed at once, without waiting for the request started
            // above.
            it.finishRefresh()
        }

        stateLayout.setOnReloadListener {
            stateLayout.showLoading()
            loadEtfData()
        }

        recyclerView.addItemDecoration(ETFDecoration(items))
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                // Three spans per row: an EtfItem takes one, so three share a row, while any other
                // item such as a FilterItem2 title fills the whole row.
                return if(items[position] is EtfItem) 1
                else 3
            }
        }
        recyclerView.layoutManager = layoutManager
        mSliAdapter = SlimAdapter.create()
            .register(R.layout.layout_etf_title, FilterItem2::class.java){
                data: FilterItem2, injector ->
                injector.setText(R.id.title_tag, data.etfName)
                injector.getItemView().setOnClickListener {
                    ETFRankActivity.start(this@EtfMainActivity, marketCode, data.etfName, data.etfCode,"")
                }
            }
            .register(R.layout.layout_etf_item,EtfItem::class.java){
                    data: EtfItem, injector ->
                injector.setText(R.id.tv_etf_name,data.etfName)
                injector.getItemView().setOnClickListener {
                    // Unlike the title click, which passes an empty last argument, an ETF cell
                    // passes its category name, category code and its own code.
                    ETFRankActivity.start(this@EtfMainActivity, marketCode, data.etfCategoryName, data.etfCategoryCode,data.etfCode)
                }
            }
            .attachTo(recyclerView)

        loadEtfData()
    }

    private fun loadEtfData(){
        // Cancels any in-flight chain so an older response cannot overwrite the result of this
        // newer load.
        disposeRequest()
        // Built fresh per load and copied into etfMap only on success, so a failed or cancelled
        // load leaves the shown data unchanged.
        val loadMap = mutableMapOf<String, MutableList<Any>>()
        val userInfo = SingleManager.getUserInfo()
        val permission = userInfo.getQuotePermission(marketCode)
        QuoteModelHelper.getQuoteManager().requestStream(
            QuoteManager.buildMultipleRankStream(
                "etfMainActivity_1", mutableListOf(
                    RankInfo(marketCode,  "HOTETFFIRST_ALL"
                        , 1, 1, 0, Int.MAX_VALUE, 0, permission)
                )
            )
        ).filter {
            // A failed response is logged, shows the error state and is then filtered out, so the
            // observer's success path never runs for it. The UI call is posted because this filter
            // runs before observeOn.
            if (!it.isSuccessed) {
                Logger2.e(TAG, it.error.toString())
                runOnUiThread { stateLayout.showError() }
            }
            return@filter it.isSuccessed
        }
            .filter {
                it.rankInfoList != null
            }
            .flatMapMaybe {
                // Emptied before being refilled, so the map reflects only this response.
                loadMap.clear()
                val names = mutableListOf<RankInfo>()
                it.rankInfoList.forEach { rankInfo: RankInfo ->
                    rankInfo.datas.forEach {
                        // If a parent code repeats, the later entry replaces the earlier list.
                        loadMap[it.stock.code] = mutableListOf<Any>().apply {
                            add(FilterItem2(it.stock.market,it.stock.name,it.stock.code))
                        }
                        // One second-stage rank request per parent, using the code
                        // ConstCode.getEtfSecondCode derives from the parent's code.
                        names.add( RankInfo(marketCode,  ConstCode.getEtfSecondCode(it.stock.code)
                            , 1, 1, 0, 6, 0, permission))
                    }
                }
                // The second request is built from the collected list, and its result continues
                // down the same chain.
                return@flatMapMaybe QuoteModelHelper.getQuoteManager().maybeStream(
                    QuoteManager.buildMultipleRankStream(
                        "etfMainActivity_2",
                        names
                    )
                )
            }.filter {
                if (!it.isSuccessed) {
                    Logger2.e(TAG, it.error.toString())
                    runOnUiThread { stateLayout.showError() }
                }
                return@filter it.isSuccessed
            }.filter {
                return@filter it.rankInfoList != null
            }
            .doOnNext {
                it.rankInfoList.forEach {rankInfo->
                    // the parent ETF code is the part after the last underscore
                    val code = rankInfo.code.split("_")
                    // Takes the last underscore-separated part: "A_B_C" gives "C", and a code with
                    // no underscore is used whole.
                    val parentCode = if(code.size > 1) code[code.size - 1] else rankInfo.code
                    // Results whose parent code has no entry in loadMap are dropped.
                    loadMap[parentCode]?.apply {
                        // Index 0 is always the FilterItem2 added when this entry was created, so
                        // the cast holds.
                        val name = (this[0] as FilterItem2).etfName
                        rankInfo.datas.forEach {
                            this.add(EtfItem(name, parentCode, it))
                        }
                    }
                }
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<MultipleRankStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposable = d
                }

                override fun onSuccess(t: MultipleRankStream) {
                    super.onSuccess(t)
                    // Runs on the main thread after observeOn, and swaps in this load's map in one
                    // step before redrawing.
                    etfMap.clear()
                    etfMap.putAll(loadMap)
                    refreshAdapter()
                }
            })

    }

    fun refreshAdapter(){
        stateLayout.showContent()
        // Rebuilds the shared list in etfMap order, each title followed by its ETF cells.
        items.clear()
        etfMap.forEach {
            items.addAll(it.value)
        }
        mSliAdapter.updateData(items)
    }

    fun disposeRequest() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("key_title")?.apply {
            titleBar.setTitle(this)
        }
        // Removes the title bar background and, below, adds the status bar height to the top
        // padding, once per creation.
        titleBar.titleBarLayout.background = null
        val statusBarHeight = UiUtil.getStatusBarHeight(this)
        titleBar.setPadding(
            titleBar.paddingLeft,
            titleBar.paddingTop + statusBarHeight,
            titleBar.paddingRight,
            titleBar.paddingBottom
        )
    }

    override fun onDestroy() {
        disposeRequest()
        super.onDestroy()
    }

    override fun isImmersiveStatusBar(): Boolean = false

    companion object{
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, EtfMainActivity::class.java))
        }
    }
}
