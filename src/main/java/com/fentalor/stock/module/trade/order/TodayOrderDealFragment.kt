/*
 * Shows today's deals for one market in a state layout, switching between the list, empty,
 * network-error and error views. onViewCreated reads the market argument, sets up the list,
 * subscribes to the view model's deal and error streams and to asset-change bus events, then shows
 * loading and requests data. Visibility changes, asset events and reloads all call refresh, which
 * asks OrderDealVM for the current market unless mIsMRerror is set. Hiding the fragment calls
 * disposeAll on the view model.
 */
package com.fentalor.stock.module.trade.order

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentTodayOrderDealBinding
import com.fentalor.stock.module.trade.order.adapter.OrderDealListAdapter
import com.fentalor.stock.module.trade.order.model.OrderDealVM
import com.fentalor.stock.utils.RecyclerUtils
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import app.util.UiUtil
import event.AssetChangeEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import market.MarketListener
import java.net.SocketException
import java.net.SocketTimeoutException

class TodayOrderDealFragment : BaseFragment(), MarketListener {

    companion object {
        /**
         * 获取实例
         *
         * @return TodayOrderDealFragment
         */
        fun newInstance(market: String?): TodayOrderDealFragment {
            val mQXwjFragment = TodayOrderDealFragment()
            // Stored under "key_market", which initViews reads back and setMarket rewrites.
            mQXwjFragment.arguments = bundleOf("key_market" to market)
            return mQXwjFragment
        }
    }


    private lateinit var mBinding: FragmentTodayOrderDealBinding

    /**
     * Kept as "hk" when no arguments are set.
     */
    private var market: String? = "hk"

    private val adapter: OrderDealListAdapter by lazy { OrderDealListAdapter(mActivity) }
    private val viewModel: OrderDealVM by lazy { ViewModelProvider(this).get(OrderDealVM::class.java) }

    private fun showDeals(data: List<Any?>?) {
        adapter.setDataList(data)
    }

    private fun updateEmptyState(isSuccess: Boolean, err: Throwable?) {
        // The header shows only with more than one row. For example, 1 item shows content without
        // the header, and 3 items show it.
        if (adapter.itemCount > 0) {
            mBinding.listHeader.root.visibility = if (adapter.itemCount > 1) View.VISIBLE else View.GONE
            mBinding.stateLayout.showContent()
        } else {
            mBinding.listHeader.root.visibility = View.GONE
            if (isSuccess){
                mBinding.stateLayout.showEmpty()
            } else {
                // Both checks are needed because SocketTimeoutException is not a subclass of
                // SocketException. Any other failure, including a null error, gets the generic
                // error view.
                if (err is SocketTimeoutException || err is SocketException){
                    mBinding.stateLayout.showNetworkError()
                }else {
                    mBinding.stateLayout.showError()
                }
            }
        }
    }

    private fun initViews() {
        if (arguments != null) {
            // The default applies only when the key is absent. A stored null string still returns
            // null, so the elvis operator falls back to "hk".
            market = arguments?.getString("key_market", "hk") ?: "hk"
        }
        mBinding.stateLayout.emptyView.findViewById<TextView>(R.id.tv_empty).apply {
            setText(R.string.not_today_deal)
            ResUtils.setTopDrawableRes(
                mActivity, this, R.drawable.ic_empty_deposit, UiUtil.dpToPx(60f),
                UiUtil.dpToPx(60f)
            )
        }
        // Reloading from an empty or error view shows loading again and fetches the data again.
        mBinding.stateLayout.setOnReloadListener { resetView() }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        RecyclerUtils.initRecyclerView(mBinding.recyclerView)
        mBinding.recyclerView.layoutManager = LinearLayoutManager(activity)
        mBinding.recyclerView.adapter = adapter
    }

    private fun observeData() {
        // Every deal emission counts as success. An empty list therefore ends in the empty view,
        // not an error.
        viewModel.deals.observe(viewLifecycleOwner){
            showDeals(it)
            updateEmptyState(true, null)
        }
        viewModel.errors.observe(viewLifecycleOwner){
            // Code 107005 sets mIsMRerror, so refresh returns early and no further loads happen.
            it.first?.let {  code ->
                if (code == 107005) {
                    mIsMRerror = true
                }
            }
            updateEmptyState(false, it.second)
        }
        // The subscription is tied to this fragment's lifecycle. Events received while hidden are
        // ignored, and loading resumes through onVisibleChange.
        SingleManager.getRxBus().toAutoLifecycleObservable(this,
            AssetChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                RxObserver<AssetChangeEvent>() {

                override fun onNext(assetChangeEvent: AssetChangeEvent) {
                    super.onNext(assetChangeEvent)
                    if (isVisible) {
                        refresh()
                    }
                }

            })
    }

    private fun resetView() {
        mBinding.stateLayout.showLoading()
        mBinding.listHeader.root.visibility = View.GONE
        refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        bundle: Bundle?
    ): View {
        mBinding = FragmentTodayOrderDealBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initViews()
        observeData()
        // Runs after the observers are registered so the first result reaches them.
        resetView()
    }

    override fun onVisibleChange(isVisibleToUser: Boolean) {
        super.onVisibleChange(isVisibleToUser)
        if (isVisibleToUser) {
            refresh()
        } else {
            // Stops the view model's pending loads while the fragment is not shown.
            viewModel.disposeAll()
        }
    }

    override fun setMarket(market: String?) {
        // "sz" and "sh" both become "hs". For example, setMarket("sh") stores "hs", while "hk" or
        // null are kept as given.
        this.market = if (TextUtils.equals(market, "sz") || TextUtils.equals(market, "sh")) "hs" else market
        if (isResumed) {
            // 切换市场时清空列表
            adapter.setDataList(null)
        }
        // Writes nothing when the fragment has no arguments bundle.
        arguments?.putString("key_market", this.market)
    }

    override fun refresh() {
        if (mIsMRerror) return
        viewModel.loadTodayDeals(market)
    }
}
