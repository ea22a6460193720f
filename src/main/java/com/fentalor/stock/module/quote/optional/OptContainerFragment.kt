/*
 * Hosts the watchlist page header and swaps the content below it between the watchlist tab and the
 * intraday tab. initBaseView pads the title bar for the transparent status bar, wires the search,
 * message and tab clicks, then opens the watchlist tab. switchTab is the only path for tab
 * changes: it records currentTag, replaces the child fragment in layout_container and updates
 * which title is selected. The message badge attached here is detached again in onDestroy.
 */
package com.fentalor.stock.module.quote.optional

import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionalContainerBinding
import com.fentalor.stock.module.quote.search.SearchAllActivity
import com.fentalor.stock.module.user.MessageCenterActivity
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import config.MessageCenter
import app.feature.isAllFeaturesEnabled
import theme.ThemeManager
import app.feature2.TradeFeature
import app.util.UiUtil

class OptContainerFragment : BaseBindFragment<FragmentOptionalContainerBinding>() {

    private var currentTag: String? = null

    companion object {
        private const val FRAGMENT_TAG_OPT_STOCK = "FRAGMENT_TAG_OPT_STOCK"
        private const val FRAGMENT_TAG_INTRADAY_STOCK = "FRAGMENT_TAG_INTRADAY_STOCK"

        @JvmStatic
        fun newInstance(): OptContainerFragment {
            return OptContainerFragment()
        }
    }

    override fun initBaseView(rootView: View) {
        super.initBaseView(rootView)
        val statusBarHeight = UiUtil.getStatusBarHeight(mActivity)
        val container = mViewBinding.layoutTitle.container
        UiUtil.setStatusBarColor(mActivity, android.R.color.transparent)
        // The status bar height is added to the existing top padding so the header content sits
        // below the transparent status bar: 12px of padding plus a 24px bar gives 36px.
        container.setPadding(
            container.paddingLeft,
            container.paddingTop + statusBarHeight,
            container.paddingRight,
            container.paddingBottom,
        )
        val binding = mViewBinding.layoutTitle
        binding.titleOptional.setText(R.string.optional_stock)
        binding.ivSearch.setOnClickListener { onSearchClick(it) }
        binding.ivMessage.setOnClickListener { onMessageClick(it) }
        MessageCenter.getInstance().showBadge(binding.ivMessage, 0, 2)

        val titleIntraday = binding.titleIntraday
        // The intraday tab is shown only when the ORDER_DAYMARGIN_HK trade feature is enabled.
        titleIntraday.visibility =
            if (!isAllFeaturesEnabled(TradeFeature.ORDER_DAYMARGIN_HK)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        binding.titleOptional.setOnClickListener { onOptStockClick(it) }
        binding.titleIntraday.setOnClickListener { onIntradayClick(it) }
        switchTab(FRAGMENT_TAG_OPT_STOCK)
    }

    private fun onMessageClick(view: View?) {
        MessageCenterActivity.start(
            mActivity as BaseActivity,
        )
    }

    private fun onIntradayClick(view: View?) {
        switchTab(FRAGMENT_TAG_INTRADAY_STOCK)
    }

    private fun onOptStockClick(view: View?) {
        switchTab(FRAGMENT_TAG_OPT_STOCK)
    }

    private fun switchTab(tag: String) {
        // Repeated taps on the active tab return early, so the current fragment is not rebuilt.
        if (currentTag == tag) return

        currentTag = tag

        val ft = childFragmentManager.beginTransaction()
        // Each switch creates a new fragment that replaces the old one, so a tab's state is not
        // kept after switching away and back.
        val fragment = when (tag) {
            FRAGMENT_TAG_OPT_STOCK -> OptStockContainerFragment.newInstance()
            FRAGMENT_TAG_INTRADAY_STOCK -> OptIntradayStockFragment.create()
            else -> OptStockContainerFragment.newInstance()
        }
        ft.replace(R.id.layout_container, fragment)
        // Allows the commit even after state has been saved, at the cost of the change being lost
        // if the activity is later restored.
        ft.commitAllowingStateLoss()
        mViewBinding.layoutTitle.titleOptional.isSelected = (tag == FRAGMENT_TAG_OPT_STOCK)
        mViewBinding.layoutTitle.titleIntraday.isSelected = (tag == FRAGMENT_TAG_INTRADAY_STOCK)
    }

    private fun onSearchClick(view: View?) {
        SearchAllActivity.start(requireContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the showBadge call in initBaseView so that the message icon is no longer
        // tracked once the fragment is destroyed.
        MessageCenter.getInstance().onBadgeRemoved(mViewBinding.layoutTitle.ivMessage)
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // Navigation bar styling follows the current theme only while the fragment is showing.
        if (isShowing()) {
            if (ThemeManager.getInstance().isLightTheme()) UiUtil.setLightNavigationBarDefault(mActivity)
            else UiUtil.setNightNavigationBarDefault(mActivity)
        }
    }
}
