/*
 * Lists the condition orders still in effect for one market, where tapping a row expands its
 * option panel. requestOrders cancels any earlier request, then fetches the orders. It gives each
 * order a cancel action that reloads the list when done, replaces the rows, and resets the
 * expanded row. It then picks the empty, content or error state and posts the order count on the
 * bus. Loading starts when the view is set up, again on each asset change while the fragment is
 * visible, and whenever it becomes visible. Hiding the fragment cancels the pending request.
 * selectedPosition is shared by the click handler and bindItem.
 */
package com.fentalor.stock.module.trade.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import trade.order.bindConditionOrder
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentConditionOrderBinding
import com.fentalor.stock.databinding.ItemConditionOrderBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import event.AssetChangeEvent
import event.ConditionCountEvent
import injector.ViewHolder
import java.net.SocketTimeoutException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class ConditionOrderFragment : BaseBindFragment<FragmentConditionOrderBinding>() {

    companion object {
        private const val KEY_MARKET = "KEY_MARKET"
        fun newInstance(market: String): ConditionOrderFragment {
            val fragment = ConditionOrderFragment()
            val bundle = Bundle()
            bundle.putString(KEY_MARKET, market)
            fragment.arguments = bundle
            return fragment
        }

    }


    private val tradeLoader by lazy { TradeLoader.get() }

    private val orders = mutableListOf<ConditionOrderResponse.ConditionOrderBean>()
    private val adapter by lazy {
        SlimAdapter.create()
            .register(R.layout.item_condition_order, ConditionOrderResponse.ConditionOrderBean::class.java) { data, injector ->
                bindItem(data, injector)
            }
            .attachTo(mViewBinding.recyclerView)
            .setData(orders)
    }

    private val market by lazy {
        // If no market argument is given, "hk" is used.
        arguments?.getString(KEY_MARKET) ?: "hk"
    }
    /**
     * -1 means no row is expanded.
     */
    private var selectedPosition = -1

    private var requestDisposable: Disposable? = null


    private fun onItemClick(injector: ViewHolder<*>, view: View) {
        // Tapping the expanded row collapses it. Tapping any other row makes it the only expanded
        // one.
        if (selectedPosition == injector.position) selectedPosition = -1
        else selectedPosition = injector.position
        // Every row is rebound, so the row that was expanded before collapses.
        mViewBinding.recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun bindItem(data: ConditionOrderResponse.ConditionOrderBean, injector: ViewHolder<*>) {
        val binding = ItemConditionOrderBinding.bind(injector.itemView)
        binding.bindConditionOrder(data, injector)
        val selected = selectedPosition == injector.position
        injector.setOnClickListener(R.id.layout_item) {
            onItemClick(injector, it)
        }
        // An expanded row hides its divider and shows its options, and a collapsed row does the
        // opposite.
        ViewUtils.setGone(binding.vDivider, selected)
        ViewUtils.setGone(binding.layoutOptions, !selected)
    }


    private fun requestOrders() {
        // Disposing the earlier request means only the newest response changes the list.
        requestDisposable?.dispose()
        requestDisposable = tradeLoader
            .requestInEffectConditionOrder(market)
            .compose(bindToLifecycle())
            .subscribe(Consumer {
                if (it.isSuccess && it.data != null) {
                    val data = it.data!!
                    // Each order's cancel action is built with the whole new list, and its
                    // callback runs requestOrders again.
                    data.forEach { bean ->
                        bean.cancelMarketAction = (bean.buildCancelMarketAction(
                            requireActivity(),
                            data
                        ) { requestOrders() })
                    }
                    orders.clear()
                    // The expanded index is reset because it pointed into the old list.
                    selectedPosition = -1
                    orders.addAll(data)
                    if (orders.isEmpty()) mViewBinding.stateLayout.showEmpty()
                    else mViewBinding.stateLayout.showContent()
                } else {
                    // A failed response keeps any rows already shown and shows the error only when
                    // there are none.
                    if (orders.isEmpty()) mViewBinding.stateLayout.showError()
                    else mViewBinding.stateLayout.showContent()
                }
                // The count is posted after both successful and failed responses, using whatever
                // rows are kept. Thrown errors post no count.
                SingleManager.getRxBus().post(ConditionCountEvent(orders.size, market))
                adapter.notifyDataSetChanged()
            }, Consumer {
                // A timeout gets its own network state, but only when no rows are shown. Otherwise
                // the old rows stay.
                if (orders.isEmpty()) {
                    if (it is SocketTimeoutException) mViewBinding.stateLayout.showNetworkError()
                    else mViewBinding.stateLayout.showError()
                } else {
                    mViewBinding.stateLayout.showContent()
                }
            })
    }

    private fun reload() {
        // requestOrders does not show a spinner itself, so reload shows one first.
        mViewBinding.stateLayout.showLoading()
        requestOrders()
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        mViewBinding.stateLayout.showLoading()
        val emptyView = mViewBinding.stateLayout.getEmptyView()
        // The shared empty view is given this screen's no-orders text.
        emptyView.findViewById<TextView>(R.id.tv_empty).setText(R.string.not_order)
        mViewBinding.stateLayout.setOnReloadListener { reload() }
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.recyclerView.adapter = adapter
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this, AssetChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<AssetChangeEvent>() {
                override fun onNext(assetChangeEvent: AssetChangeEvent) {
                    super.onNext(assetChangeEvent)
                    // Hidden fragments skip this reload and refresh through onVisibleChange
                    // instead.
                    if (isVisible) requestOrders()
                }
            })
        requestOrders()
    }


    override fun onVisibleChange(isVisibleToUser: Boolean) {
        super.onVisibleChange(isVisibleToUser)
        if (isVisibleToUser) refresh()
        else requestDisposable?.dispose()
    }

    fun refresh() {
        requestOrders()
    }
}
