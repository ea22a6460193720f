/*
 * Hosts two tabs, today's orders and today's deals, that take turns in one container view.
 * setMarket and refresh are forwarded to whichever child is shown. The market starts as "hk" and
 * is replaced from the "key_market" argument in onViewCreated. showTab hands the current market to
 * the chosen child before swapping it in. Each child is created once, lazily, and reused on later
 * switches. The tab group is shown only when ORDER_TRADE_TD is enabled, so otherwise the orders
 * tab stays the only view.
 */
package com.fentalor.stock.module.trade.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.fentalor.stock.databinding.FragmentTodayOrderContainerBinding
import com.yx.basic.base.BaseFragment
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import market.MarketListener

class TodayOrderContainerFragment : BaseFragment(), MarketListener {
    private lateinit var mBinding: FragmentTodayOrderContainerBinding
    /**
     * Can become null through setMarket, and that null is passed on to the children.
     */
    private var market: String? = "hk"
    /**
     * Created on the first showTab, so it captures the market of that moment; later changes reach
     * it through setMarket.
     */
    private val orderFragment: TodayOrderFragment by lazy { TodayOrderFragment.newInstance(market) }
    private val dealFragment: TodayOrderDealFragment by lazy { TodayOrderDealFragment.newInstance(market) }
    /**
     * The child now shown; null until the first showTab, so earlier setMarket and refresh calls
     * reach no child.
     */
    private var childListener: MarketListener? = null

    companion object {
        fun create(market: String?) = TodayOrderContainerFragment().apply {
            arguments = bundleOf("key_market" to market)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentTodayOrderContainerBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null "key_market" value, as from create(null), still falls back to "hk".
        if (arguments != null) {
            market = arguments?.getString("key_market") ?: "hk"
        }
        // Always opens on the orders tab, even when the tab group is hidden.
        showTab(mBinding.orderTab.id)
        mBinding.rgTab.visibility = if (isAllFeaturesEnabled(TradeFeature.ORDER_TRADE_TD)) View.VISIBLE else View.GONE
        mBinding.rgTab.setOnCheckedChangeListener { _, id ->
            showTab(id)
        }
    }

    override fun setMarket(market: String?) {
        this.market = market
        // Updating arguments makes a recreated view read the new market instead of the one from
        // create.
        arguments?.putString("key_market", market)
        // Only the shown child is updated; the other one receives the market when showTab selects
        // it.
        childListener?.setMarket(market)
    }

    override fun refresh() {
        childListener?.refresh()
    }

    private fun showTab(id: Int) {
        val target: BaseFragment
        val listener: MarketListener
        if (id == mBinding.orderTab.id) {
            target = orderFragment
            listener = orderFragment
        } else if (id == mBinding.dealTab.id) {
            target = dealFragment
            listener = dealFragment
        } else {
            // An unknown id leaves the current child in place.
            return
        }
        // The market is set before the swap, so a reused child also gets the current market.
        listener.setMarket(market)
        childListener = listener
        childFragmentManager.let {
            val trans = it.beginTransaction().replace(mBinding.container.id, target)
            // Allows switching after the state is saved, at the cost that such a switch may be
            // lost on restore.
            trans.commitAllowingStateLoss()
        }
    }
}
