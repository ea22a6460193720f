/*
 * Shows a paged list of signal entries for one stock and one signal type, both read from launch
 * extras with fallback values. initBaseView wires the state layout, pull-to-refresh and load-more
 * to the loaders, binds the adapter to items and runs the first load. refreshList resets the
 * paging cursor to zero, so the next non-empty page replaces items instead of appending to them.
 * Load-more sends the cursor returned by the previous page. After each response the adapter is
 * notified, and the state layout shows content or empty depending on whether items holds anything.
 */
package com.fentalor.stock.module.quote.market

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityBullAndBearListBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.response.PbSignalResponse
import com.fentalor.stock.module.quote.market.view.BullAndBearItemView
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.model.http.engine.base.BaseResponse
import observer.ResponseObserver
import app.util.ObjectUtil
import injector.ViewHolder

class BullAndBearListActivity : BaseBindActivity<ActivityBullAndBearListBinding>() {

    companion object {
        @JvmStatic
        fun start(context: Context, type: String?, stockId: String?) {
            val intent = Intent(context, BullAndBearListActivity::class.java)
            // The extra keys must match the ones read by the lazy suppliers below; a null value
            // makes those suppliers fall back to their defaults.
            intent.putExtra("Type",type)
            intent.putExtra("stockId",stockId)
            context.startActivity(intent)
        }
    }
    /**
     * Null until initBaseView; onNext uses a safe call, so a response arriving earlier only
     * updates items.
     */
    private var adapter: SlimAdapter? = null
    /**
     * Paging cursor returned by the server; zero marks a first page, which is what makes onNext
     * clear items before adding.
     */
    private var nextPageSeqNum: Long = 0
    /**
     * Sent with nextPageSeqNum on every request, and both are replaced together only after a
     * non-empty page.
     */
    private var nextPageUnixTime: Long = 0
    private val pageSize = 30
    private val marketLoader = MarketLoader()
    private val items = ArrayList<PbSignalResponse.ListBean>()
    /**
     * Unsynchronised lazy value, evaluated on first access from loadList; falls back to "cbbc"
     * when the extra is absent.
     */
    private val typeSupplier = lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringExtra("Type") ?: "cbbc"
    }
    private val stockIdSupplier = lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringExtra("stockId") ?: "hk00700"
    }

    /**
     * Clears the no-more-data flag left by an earlier last page and zeroes the cursor, so the
     * result replaces the list.
     */
    private fun refreshList() {
        mViewBinding.refreshLayout.setNoMoreData(false)
        nextPageSeqNum = 0
        nextPageUnixTime = 0
        loadList()
    }

    private val stockId by stockIdSupplier
    private val type by typeSupplier
    /**
     * Requests pageSize entries at the current cursor. doFinally ends both the refresh and the
     * load-more animation whichever gesture started it, and bindToLifecycle ties the request to
     * the activity.
     */
    private fun loadList() {
        marketLoader.queryPbSignalList(type, nextPageSeqNum, nextPageUnixTime, pageSize, stockId)
            .compose(bindToLifecycle())
            .doFinally { mViewBinding.refreshLayout.finishRefresh().finishLoadMore() }
            .subscribe(object : ResponseObserver<BaseResponse<PbSignalResponse>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On failure the list keeps what it had; only an already empty list switches
                    // to the empty state.
                    if(items.isNotEmpty()) mViewBinding.stateLayout.showContent()
                    else mViewBinding.stateLayout.showEmpty()
                }

                override fun onNext(t: BaseResponse<PbSignalResponse>) {
                    super.onNext(t)
                    if (t.isSuccess) {
                        // A null or empty page changes nothing: the cursor and the no-more-data
                        // flag stay as they were.
                        t.getData().list?.let {
                            if (ObjectUtil.isNotEmptyCollection(it)) {
                                // A zero cursor means first page or refresh, so old rows go; e.g.
                                // a refresh after 60 loaded entries leaves only the new 30.
                                if (nextPageSeqNum == 0L)
                                    items.clear()
                                items.addAll(it)
                                nextPageSeqNum = t.data.nextPageSeqNum
                                nextPageUnixTime = t.data.nextPageUnixTime
                                // hasMore false blocks further load-more until refreshList clears
                                // the flag.
                                mViewBinding.refreshLayout.setNoMoreData(!t.data.hasMore)
                            }
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    if(items.isNotEmpty()) mViewBinding.stateLayout.showContent()
                    else mViewBinding.stateLayout.showEmpty()
                }
            })
    }

    override fun initBaseData() {
        super.initBaseData()
    }

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.titleBar.setTitle(ResUtils.getAppString(R.string.rise_and_fall_signal))
        mViewBinding.stateLayout.setOnReloadListener { refreshList() }
        mViewBinding.refreshLayout.setOnRefreshListener{ refreshList()}
        mViewBinding.refreshLayout.setOnLoadMoreListener{ loadList()}
        mViewBinding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        // Rows are bound through BullAndBearItemView.setData; onNext changes items in place and
        // relies on notifyDataSetChanged to redraw.
        adapter = SlimAdapter.create().register(
            R.layout.item_bull_bear_list,
            PbSignalResponse.ListBean::class.java
        ) { bean: PbSignalResponse.ListBean?, injector: ViewHolder<*> ->
            val item_layout: BullAndBearItemView = injector.findViewById(R.id.item_layout)
            item_layout.setData(bean)
        }.attachTo(mViewBinding.recyclerView)
            .updateData(items)
        // The cursor still holds its initial zero here, so this load is treated as a first page.
        loadList()
    }
}
