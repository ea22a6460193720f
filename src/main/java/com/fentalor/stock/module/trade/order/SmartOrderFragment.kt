/*
 * Shows the market's in-effect smart orders as a list in which at most one row is expanded to
 * reveal its options. loadOrders requests the orders through tradeLoader and replaces the orders
 * list. It then switches stateLayout between content, empty, error and timeout, posts a
 * SmartOrderEvent with the count and market, and rebinds the adapter. A load starts in
 * initBaseView, when the fragment becomes visible, on a reload tap, on an AssetChangeEvent while
 * visible, and from each order's cancel action through ReloadAction. Each new load disposes the
 * previous subscription, and hiding the fragment disposes it as well.
 */
package com.fentalor.stock.module.trade.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import trade.order.bindSmartOrder
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentSmartOrderBinding
import com.fentalor.stock.databinding.ItemSmartOrderBinding
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse
import com.fentalor.stock.utils.setGone
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import io.reactivex.rxjava3.disposables.Disposable
import event.AssetChangeEvent
import event.SmartOrderEvent
import java.net.SocketTimeoutException
import java.util.ArrayList
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Create through create(), which always sets "KEY_MARKET".
 * If that argument is missing, market falls back to "hk".
 */
class SmartOrderFragment : BaseBindFragment<FragmentSmartOrderBinding>() {
    private val tradeLoader by lazy(TradeLoaderProvider)
    private val orders = ArrayList<SmartOrderResponse.SmartOrderBean>()
    /**
     * Adapter position of the expanded row, or -1 for none; reset on every successful load because
     * old positions may no longer point at the same order.
     */
    private var selectedPosition = -1
    private val market by lazy { arguments?.getString("KEY_MARKET") ?: "hk" }

    /**
     * Latest request; disposing it before a new load keeps a slower earlier response from
     * overwriting newer data.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Built on first access from initBaseView; it binds each SmartOrderBean to item_smart_order
     * and attaches itself to recyclerView.
     */
    private val adapter by lazy {
        SlimAdapter.create()
            .register(R.layout.item_smart_order, SmartOrderResponse.SmartOrderBean::class.java) { bean, holder ->
                val bd = ItemSmartOrderBinding.bind(holder.itemView)
                bd.bindSmartOrder(bean, holder)
                // Fixed at bind time, so a row only expands or collapses when it is rebound.
                val isSelected = selectedPosition == holder.itemPosition
                // tapping the selected item clears the selection
                holder.setOnClickListener(R.id.layout_item) {
                    // Read inside the listener so the tap uses the holder's position at click
                    // time, not at bind time.
                    val position = holder.itemPosition
                    // Example: with row 2 expanded, tapping row 4 sets 4, and the full rebind
                    // collapses row 2.
                    selectedPosition = if (selectedPosition == position) -1 else position
                    // A full rebind is needed because both the previously and the newly selected
                    // rows change.
                    mViewBinding.recyclerView.adapter?.notifyDataSetChanged()
                }
                // The expanded row hides its divider and shows its options, and every other row
                // does the reverse.
                bd.vDivider.setGone(isSelected)
                bd.layoutOptions.setGone(!isSelected)
            }
            .attachTo(mViewBinding.recyclerView)
            .updateData(orders)
    }

    override fun initBaseView(v: View) {
        super.initBaseView(v)
        with(mViewBinding) {
            this.stateLayout.run {
                showLoading()
                emptyView.findViewById<TextView>(R.id.tv_empty).setText(R.string.not_order)
                // A reload tap shows the loading state again before requesting.
                setOnReloadListener {
                    onReloadClicked()
                }
            }
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = adapter
            // An asset change reloads only while visible; a hidden fragment catches up through
            // onVisibleChange when shown again.
            SingleManager.getRxBus().toAutoLifecycleObservable(
                this@SmartOrderFragment,
                AssetChangeEvent::class.java
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObserver<AssetChangeEvent>() {
                    override fun onNext(assetChangeEvent: AssetChangeEvent) {
                        super.onNext(assetChangeEvent)
                        if (isVisible) {
                            loadOrders()
                        }
                    }
                })
        }
        loadOrders()
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            refresh()
        } else {
            // Dropping the pending request means a hidden fragment applies no late result.
            loadDisposable?.dispose()
        }
    }

    /**
     * Public entry point, also called by each order's cancel action through ReloadAction.
     */
    fun refresh() {
        loadOrders()
    }

    private fun onReloadClicked() {
        mViewBinding.stateLayout.showLoading()
        loadOrders()
    }

    private fun loadOrders() {
        loadDisposable?.dispose()
        loadDisposable =
            tradeLoader.requestInEffectSmartOrder(market)
                .compose(bindToLifecycle())
                .subscribe({
                    val list = it.data
                    if (it.isSuccess() && list != null) {
                        for (bean in list) {
                            // Each order gets a cancel action that can reload this list through
                            // ReloadAction.
                            bean.cancelMarketAction =
                                bean.buildCancelMarketAction(requireActivity(), ReloadAction(this))
                        }
                        // The orders are replaced in full, and the selection is cleared because
                        // positions now refer to new data.
                        orders.clear()
                        selectedPosition = -1
                        orders.addAll(list)
                        if (orders.isEmpty()) {
                            mViewBinding.stateLayout.showEmpty()
                        } else {
                            mViewBinding.stateLayout.showContent()
                        }
                    } else {
                        // A failed response keeps any previous orders on screen; the error view
                        // shows only when there is nothing to keep.
                        if (orders.isEmpty()) {
                            mViewBinding.stateLayout.showError()
                        } else {
                            mViewBinding.stateLayout.showContent()
                        }
                    }
                    // Posted after failures too, so the count is then the number of old orders
                    // kept, for example 3 rather than 0.
                    SingleManager.getRxBus().post(SmartOrderEvent(orders.size, market))
                    adapter.notifyDataSetChanged()
                }, {
                    // A thrown error neither posts an event nor rebinds; timeout versus other
                    // error matters only when the list is empty.
                    if (orders.isEmpty()) {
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

    companion object {
        /**
         * The market is stored under "KEY_MARKET", the key that the lazy market reads.
         */
        fun create(market: String): SmartOrderFragment {
            val fragment = SmartOrderFragment()
            val bundle = Bundle()
            bundle.putString("KEY_MARKET", market)
            fragment.arguments = bundle
            return fragment
        }
    }
}
