package com.fentalor.stock.module.trade

import com.fentalor.stock.databinding.FragmentTradeOrderSimpleBinding

/**
 * The order form hosted by TradeOrderActivity: the form collapses above the tabs of the order
 * book, holdings and orders. A level of the book fills the price and the quantity.
 */
class TradeOrderSimpleFragment : BaseTradeOrderFragment<FragmentTradeOrderSimpleBinding>() {

    override fun setupViews() {
        tradeOrderBinding = mViewBinding.tradeOrder
        collapsingToolbar = mViewBinding.collapsingToolbar
        appBarLayout = mViewBinding.appBarLayout
        nestedScrollView = mViewBinding.nestedScrollView
        tabLayout = mViewBinding.tabLayout
        viewPager = mViewBinding.viewPager
    }

    override fun onPriceSelected(price: CharSequence?) {
        if (!price.isNullOrEmpty()) tradeOrderBinding.inputPrice.setText(price)
    }

    /**
     * Only a plain number fills the quantity; a volume shown with a unit is left out.
     */
    override fun onVolumeSelected(volume: CharSequence?) {
        val quantity = volume?.toString()?.replace(",", "")?.trim() ?: return
        if (quantity.toDoubleOrNull() != null) tradeOrderBinding.inputQuantity.setText(quantity)
    }

    override fun getHighlightPrice(): String? = tradeOrderBinding.inputPrice.text?.takeIf { it.isNotEmpty() }

    /**
     * The book grew or shrank, so the collapsing form is laid out again.
     */
    override fun onGearCountChanged() {
        appBarLayout.requestLayout()
    }

    override fun onOrderCancelled() = refreshData()

    override fun onOrderModified() = refreshData()
}
