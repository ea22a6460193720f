package com.fentalor.stock.module.trade

import com.fentalor.stock.databinding.FragmentTradeOrderSimpleBinding

/**
 * The order form hosted by TradeOrderActivity: the form collapses above the tabs of the order
 * book, holdings and orders. A level of the book fills the price and the quantity. The stock's
 * name and code stay on top; a tap on them picks another stock.
 */
class TradeOrderSimpleFragment : BaseTradeOrderFragment<FragmentTradeOrderSimpleBinding>() {

    override fun setupViews() {
        tradeOrderBinding = mViewBinding.tradeOrder
        collapsingToolbar = mViewBinding.collapsingToolbar
        appBarLayout = mViewBinding.appBarLayout
        nestedScrollView = mViewBinding.nestedScrollView
        tabLayout = mViewBinding.tabLayout
        viewPager = mViewBinding.viewPager
        mViewBinding.tvStock.setOnClickListener { openStockSearch() }
    }

    override fun updateAllViews() {
        super.updateAllViews()
        mViewBinding.tvStock.text = "${stock.name.orEmpty()} ${stock.code.orEmpty()}".trim()
    }
}
