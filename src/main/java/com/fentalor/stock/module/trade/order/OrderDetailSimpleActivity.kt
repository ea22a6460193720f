/*
 * Shows a paged list of one stock's order records, grouped under date headers, with a floating
 * date header pinned over the top of the list. onCreate reads the stock from the launching intent,
 * sets the title, wires up the list, the scroll listener and the refresh controls, then requests
 * page 1. loadOrders fetches a page and appends its records to the shared items list, adding a
 * TimeHeader before each new day. It then updates the state layout and the refresh controls. The
 * scroll listener reads that same items list to pick the floating header's text and position.
 */
package com.fentalor.stock.module.trade.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityOrderDetailSimpleBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.request.TradeOrderRequest
import com.fentalor.stock.module.trade.api.response.TradeOrderResponse
import com.fentalor.stock.utils.getAppColor
import com.fentalor.stock.utils.getAppString
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.quote.domainmodel.model.Stock
import app.util.DateUtil
import app.trade.formatFixed
import app.trade.formatFixedDecimals
import app.trade.formatGroupedDecimals
import app.dialog.DialogUtils
import injector.ViewHolder
import java.net.SocketTimeoutException
import java.util.Locale

class OrderDetailSimpleActivity : BaseBindActivity<ActivityOrderDetailSimpleBinding>() {
    /**
     * Mixes TimeHeader and TradeOrderResponse.ListBean entries in display order. The adapter and
     * the scroll listener both index it by adapter position, so it must match what the adapter was
     * last notified about.
     */
    private val items: MutableList<Any> = ArrayList()
    /**
     * Last page whose response arrived, so load-more asks for currentPage + 1. The error callback
     * never changes it, so a failed load-more retries the same page.
     */
    private var currentPage: Int = 1

    /**
     * Picks one of two row layouts by the item's class. The first access comes from setAdapter in
     * onCreate, which attaches the adapter to the recycler view and binds it to items, so
     * mViewBinding must already exist.
     */
    private val adapter: SlimAdapter by lazy {
        SlimAdapter.create()
                .register(R.layout.item_order_detail_simple_time, TimeHeader::class.java) { data: TimeHeader, holder: ViewHolder<*> ->
                    holder.text(R.id.item_tv_time, data.time)
                }
                .register(R.layout.item_order_detail_simple, TradeOrderResponse.ListBean::class.java) { data: TradeOrderResponse.ListBean, holder: ViewHolder<*> ->
                    holder.text(R.id.item_tv_state, data.statusName)
                    holder.text(R.id.item_tv_price, data.businessAvgPrice.formatFixed())
                    holder.text(R.id.item_tv_amount, data.businessQty.formatGroupedDecimals())
                    holder.text(R.id.item_tv_volume, data.businessBalance.formatFixedDecimals(2))
                    // Only "B" and "S" get a label and colour; any other side shows empty text.
                    if ("B" == data.entrustSide) {
                        holder.text(R.id.item_tv_direction, getAppString(R.string.buy))
                        holder.textColor(R.id.item_tv_direction, getAppColor(R.color.buy))
                    } else if ("S" == data.entrustSide) {
                        holder.text(R.id.item_tv_direction, getAppString(R.string.sale))
                        holder.textColor(R.id.item_tv_direction, getAppColor(R.color.sell))
                    } else {
                        holder.text(R.id.item_tv_direction, "")
                    }
                }
                .attachTo(mViewBinding.recyclerView)
                .updateData(items)
    }

    /**
     * When this is null, onCreate finishes the screen before anything else reads it, so later `!!`
     * uses rely on that early return.
     */
    private val stock: Stock? by lazy {
        intent.getParcelableExtra<Stock>(KEY_STOCK)
    }

    private val symbolName: String? by lazy {
        intent.getStringExtra(KEY_SYMBOL_NAME)
    }

    companion object {
        private const val KEY_STOCK = "KEY_STOCK"
        private const val KEY_SYMBOL_NAME = "KEY_SYMBOL_NAME"

        fun start(context: Context, stock: Stock, symbolName: String?) {
            context.startActivity(
                    Intent(context, OrderDetailSimpleActivity::class.java)
                            .putExtra(KEY_STOCK, stock)
                            .putExtra(KEY_SYMBOL_NAME, symbolName)
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (stock == null) {
            finish()
            return
        }
        // Option markets use the caller's symbolName, which may be null. Other markets build, for
        // example, name "Foo", code "ABC", market "hk" into "Foo(ABC.HK)".
        val name = if (stock?.market == "usoption") {
            symbolName
        } else {
            String.format("%s(%s.%s)", stock!!.name, stock!!.code, stock!!.market.uppercase())
        }
        mViewBinding.titleBar.setTitle(name)

        mViewBinding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        mViewBinding.recyclerView.setAdapter(adapter)
        // Keeps the sticky date header in sync with the first fully visible row
        mViewBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = mViewBinding.recyclerView.layoutManager as LinearLayoutManager
                val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                // NO_POSITION comes back when no row is fully visible, for example with an empty
                // list or a row taller than the viewport.
                if (firstCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) return
                val item = items[firstCompletelyVisibleItemPosition]
                // Walks upward from the row above the first fully visible one to the nearest
                // header, so the floating header names the day of the partly hidden rows. At
                // position 0 the loop does not run and the text stays as it was.
                for (index in firstCompletelyVisibleItemPosition - 1 downTo 0) {
                    val previousItem = items[index]
                    if (previousItem is TimeHeader) {
                        mViewBinding.timeHeader.tvTime.text = previousItem.time
                        break
                    }
                }

                // When a real header comes within headerHeight of the top, it pushes the floating
                // one up. For example, headerHeight 60 and top 20 give y = -40; a top above 60
                // resets y to 0.
                if (item is TimeHeader) {
                    val headerHeight = mViewBinding.timeHeader.root.measuredHeight
                    // A fully visible position has a laid-out view, which the `!!` relies on.
                    val positionView = layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition)!!
                    val top = positionView.top
                    mViewBinding.timeHeader.root.y = if (top in 0..headerHeight) {
                        (positionView.top - headerHeight).toFloat()
                    } else {
                        0f
                    }

                } else {
                    mViewBinding.timeHeader.root.y=0f
                }
            }
        })

        mViewBinding.refreshLayout.setOnRefreshListener {
            // Page 1 makes the success callback clear items before the new rows are added.
            loadOrders(1)
        }
        mViewBinding.refreshLayout.setOnLoadMoreListener {
            loadOrders(currentPage + 1)
        }

        mViewBinding.stateLayout.emptyView.findViewById<TextView>(R.id.tv_empty).setText(R.string.not_order)
        mViewBinding.stateLayout.setOnReloadListener {
            mViewBinding.stateLayout.showLoading()
            loadOrders(1)
        }
        loadOrders(1)
    }

    private fun loadOrders(page: Int) {
        // Runs for refresh and load-more too, so the state layout leaves content view until the
        // callback picks a state again.
        mViewBinding.stateLayout.showLoading()
        TradeLoader.get().queryAllOrderRecord(
                TradeOrderRequest(null, null, "4", stock!!.market.uppercase(Locale.getDefault()), "0,3,7", page, 30, stock!!.code)
        ).compose(bindToLifecycle())
                .subscribe({
                    // Clearing depends on the pageNum the server returns, not on the requested
                    // page.
                    if (it.data.pageNum == 1) {
                        items.clear()
                    }
                    // One date header per distinct day within this page
                    val headerTimes = HashSet<String?>()
                    for (listBean in it.data.list) {
                        // Result is the header key and text; the `!!` on the next use assumes it
                        // is non-null.
                        val time = DateUtil.formatSmartDate(listBean.createDate, it.data.nowDate, getAppString(R.string.date_format_ymd), getAppString(R.string.date_format_md))
                        if (!headerTimes.contains(time)) {
                            items.add(TimeHeader(time!!))
                            headerTimes.add(time)
                        }
                        items.add(listBean!!)
                    }
                    adapter.notifyDataSetChanged()
                    // After a fresh first page, items starts with a header whenever it is
                    // non-empty, because the first record of a page always gets one.
                    if (it.data.pageNum == 1 && items.size > 0) {
                        val firstItem = items[0]
                        if (firstItem is TimeHeader) {
                            mViewBinding.timeHeader.root.visibility = View.VISIBLE
                            mViewBinding.timeHeader.tvTime.text = firstItem.time
                        }

                    }
                    // Set even when the response reports failure, so the next load-more moves past
                    // this page.
                    currentPage = page
                    // A failed first page shows the error view, whose tap reloads.
                    if (items.isEmpty() && !it.isSuccess) {
                        mViewBinding.stateLayout.showError()
                    } else if (items.isEmpty()) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                    mViewBinding.refreshLayout.finishRefresh()
                    mViewBinding.refreshLayout.finishLoadMore()
                    mViewBinding.refreshLayout.setEnableRefresh(true)
                    // A failed response turns load-more off until a later successful response
                    // turns it back on.
                    mViewBinding.refreshLayout.setEnableLoadMore(it.isSuccess)
                    // For example, pageNum 3 with pages 3 marks the list as complete.
                    mViewBinding.refreshLayout.setNoMoreData(it.data.pageNum >= it.data.pages)
                    if (!it.isSuccess) {
                        DialogUtils.showErrorToast(it.msg)
                    }
                }, {
                    // Transport failures keep any rows already shown and only choose timeout or
                    // error when there is nothing to display.
                    if (items.isEmpty()) {
                        if (it is SocketTimeoutException) {
                            mViewBinding.stateLayout.showTimeout()
                        } else {
                            mViewBinding.stateLayout.showError()
                        }
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                    mViewBinding.refreshLayout.finishRefresh()
                    mViewBinding.refreshLayout.finishLoadMore()
                    mViewBinding.refreshLayout.setEnableRefresh(true)
                })
    }

    /**
     * Data class, so equality follows the time text. Its class is the adapter's key for the header
     * row layout.
     */
    private data class TimeHeader(val time: String)
}
