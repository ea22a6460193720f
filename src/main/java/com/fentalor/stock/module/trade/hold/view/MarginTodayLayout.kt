/*
 * Builds and shows today's order list for one market, from the account passed to bindHoldAsset or
 * from a fresh query in loadTodayOrders. Both paths go through bindOrderList, which sorts orders
 * into active and inactive groups, shortens the list past a limit with a "more" entry, and posts
 * the order counts on the RxBus for the tab title. The view registers itself as a lifecycle
 * observer of the BaseActivity its context is cast to. On pause or detach it disposes its running
 * requests.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.OrderCallBack
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutMarginTodayBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean
import com.fentalor.stock.module.trade.hold.AccountActivity
import com.fentalor.stock.module.trade.hold.model.AssetAccount
import com.fentalor.stock.module.trade.order.adapter.OrderListAdapter
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import events.OrderCountEvent
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.Locale
import orderitem.EmptyOrderItem
import orderitem.InactiveOrderHeader
import orderitem.MoreOrderItem
import orderitem.OrderItemModel
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.CompositeDisposable

class MarginTodayLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), LifecycleObserver {
    /**
     * No attachToRoot argument is given, so inflate attaches the layout to this view.
     */
    private val binding = LayoutMarginTodayBinding.inflate(LayoutInflater.from(context), this)
    private val baseActivity = context as BaseActivity
    private var holdAsset: AssetAccount? = null
    private var currentMarket = "hk"
    private var pendingModifySubscription: Disposable? = null
    private var pendingQuerySubscription: Disposable? = null
    private var showAllOrders: Boolean = false
    private val disposables = CompositeDisposable()
    var callBack: OrderCallBack? = null
    /**
     * Holds the mixed list of order entries, the empty entry, the inactive header and the "more"
     * entry.
     */
    private val adapter: OrderListAdapter = OrderListAdapter()

    init {
        baseActivity.lifecycle.addObserver(this)
        orientation = VERTICAL
        binding.orderList.layoutManager = LinearLayoutManager(context)
        binding.orderList.isNestedScrollingEnabled = false
        binding.orderList.itemAnimator = null
        binding.orderList.adapter = adapter
        binding.orderList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Rebinds every row once scrolling comes to rest.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        adapter.notifyDataSetChanged()
                    }
                }
            },
        )
        val emptyLayout = LayoutInflater.from(context).inflate(R.layout.layout_account_empty, null).apply {
            findViewById<TextView>(R.id.tv_empty).text = ResUtils.getAppString(R.string.not_order)
        }
        // The empty view shows the not_order string, read back from the inflated layout's text
        // view.
        binding.emptyView.setEmptyText(emptyLayout.findViewById<TextView>(R.id.tv_empty).text)
        binding.emptyView.setOnReloadListener {
            // Shows loading until loadTodayOrders replaces it with content, empty or error.
            binding.emptyView.showLoading()
            loadTodayOrders()
        }
    }

    private fun postOrderCount(count: Int, unfinished: Int) {
        // The event carries currentMarket, so the host layout accepts it only while it shows the
        // same market.
        SingleManager.getRxBus().post(OrderCountEvent(count, unfinished, currentMarket))
    }

    private fun bindOrderList(todayOrderListBean: List<TodayOrderListBean>?) {
        var models: MutableList<Any> = ArrayList()
        // Null and an empty list both give a single empty entry, and a count of 0 with 0
        // unfinished.
        if (todayOrderListBean.isNullOrEmpty()) {
            models.add(EmptyOrderItem())
            adapter.setItems(models)
            postOrderCount(0, 0)
            return
        }

        val validList = mutableListOf<Any>()
        val inValidList = mutableListOf<Any>()
        var unfinished = 0
        todayOrderListBean.forEach { item ->
            val items = item.buildOrderItem(baseActivity)
            // Only the first built entry of each order gets the cancel and modify actions and is
            // checked for pending.
            val orderItem = items.first()
            if (orderItem.isPending) unfinished++
            orderItem.onCancel = item.buildCancelMarketAction(
                baseActivity,
                todayOrderListBean,
                {
                    adapter.clearSelection()
                    callBack?.onCancelSuccess()
                    // After a cancel the selection is cleared, the callback is told, and the list
                    // is fetched again.
                    loadTodayOrders()
                },
                null,
            )
            orderItem.onModify = item.buildModifyAction(baseActivity, item.isSupportModify) {
                loadTodayOrders()
            }
            if (item.isActive) validList.addAll(items) else inValidList.addAll(items)
        }

        // Opens AccountActivity on tab 1 for the bound account's market; it does nothing if no
        // account is bound.
        val moreItem = MoreOrderItem(
            {
                holdAsset?.let {
                    AccountActivity.startWithTab(context, it.market, 1, true)
                }
            },
        )
        if (!showAllOrders) {
            if (validList.isEmpty()) models.add(EmptyOrderItem())
            models.addAll(validList)
            if (inValidList.isNotEmpty()) models.add(InactiveOrderHeader())
            models.addAll(inValidList)
        } else {
            if (validList.isEmpty()) models.add(EmptyOrderItem())
            models.addAll(validList)
            if (inValidList.isNotEmpty()) models.add(InactiveOrderHeader())
            models.addAll(inValidList)
        }

        // Example with limit 5: seven orders where the sixth is an unfoldable OrderItemModel and
        // the seventh is foldable. Indices 0 to 4 set index to 5, index 5 is kept and sets index
        // to 6, and index 6 stops the loop. The list becomes six entries plus the "more" entry. If
        // no entry past the limit qualifies, index ends at models.size, nothing is cut, and "more"
        // is still appended.
        val showLimit = if (showAllOrders) 10 else 5
        if (models.size > showLimit) {
            // Past the limit, cut at the first entry that is not an unfoldable order and append the "more" entry
            var index = showLimit
            var i = 0
            while (i < models.size) {
                val item = models[i]
                if (i >= showLimit && (item !is OrderItemModel || item.isFoldable)) {
                    index = i
                    break
                }
                index = i + 1
                i++
            }
            // Adding to the sub-list puts moreItem right after the kept entries.
            models = models.subList(0, index)
                .apply {
                    add(moreItem)
                }
        }
        adapter.setItems(models)
        // The count is the number of built entries, which is more than the number of orders when
        // an order builds several entries. unfinished counts each pending order once.
        postOrderCount(validList.size + inValidList.size, unfinished)
    }

    fun bindHoldAsset(holdAsset: AssetAccount?, showAllOrders: Boolean) {
        this.holdAsset = holdAsset
        this.currentMarket = holdAsset?.market ?: "hk"
        this.showAllOrders = showAllOrders
        // If todayOrders is null, the adapter keeps its earlier items and the visibility below is
        // judged from them. bindOrderList always passes at least one entry, so the empty state can
        // show only when nothing has been bound yet.
        holdAsset?.assetDetail?.todayOrders?.let { bindOrderList(it) }
        if (adapter.itemCount == 0) {
            binding.today.visibility = View.GONE
            binding.holdModel.visibility = View.GONE
            binding.emptyView.showEmpty()
        } else {
            binding.today.visibility = View.VISIBLE
            binding.holdModel.visibility = View.VISIBLE
            binding.emptyView.showContent()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-registers after a detach, so the pause handler runs again while the view is on
        // screen.
        baseActivity.lifecycle.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Leaving the window cancels requests just as a pause does, and then stops observing the
        // activity.
        onPause()
        baseActivity.lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pendingModifySubscription?.dispose()
        pendingQuerySubscription?.dispose()
        // clear disposes every request in the container but leaves it usable, so later calls to
        // loadTodayOrders can add to it again.
        disposables.clear()
    }

    fun loadTodayOrders() {
        var request: Disposable? = null
        request =
            TradeLoader.get().queryTodayOrderRecord(currentMarket.uppercase(Locale.getDefault())).doFinally {
                // Once the request ends or is disposed, it is removed from disposables without
                // being disposed a second time.
                request?.let { disposables.delete(it) }
            }.subscribe(
                {
                    if (it.isSuccess) {
                        bindOrderList(it.data)
                        if (adapter.itemCount == 0) {
                            binding.today.visibility = View.GONE
                            binding.holdModel.visibility = View.GONE
                            binding.emptyView.showEmpty()
                        } else {
                            binding.today.visibility = View.VISIBLE
                            binding.holdModel.visibility = View.VISIBLE
                            binding.emptyView.showContent()
                        }
                    } else if (adapter.itemCount == 0) {
                        binding.today.visibility = View.GONE
                        binding.holdModel.visibility = View.GONE
                        binding.emptyView.showError()
                    }
                },
                {
                    if (adapter.itemCount == 0) {
                        binding.today.visibility = View.GONE
                        binding.holdModel.visibility = View.GONE
                        // Socket timeouts and socket errors show the network-error state; any
                        // other error shows the general error state.
                        if (it is SocketTimeoutException || it is SocketException) {
                            binding.emptyView.showNetworkError()
                        } else {
                            binding.emptyView.showError()
                        }
                    }
                },
            )
        // Tracking the request lets onPause cancel it.
        request?.let { disposables.add(it) }
    }
}
