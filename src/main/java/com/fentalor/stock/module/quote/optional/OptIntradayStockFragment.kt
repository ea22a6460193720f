/*
 * Shows the intraday-eligible stock list as a set of market tabs. A lazily built list of
 * title/fragment pairs feeds a pager adapter on the child fragment manager, and the tab strip
 * mirrors that pager. The search flag given to create is passed on to each page fragment, while
 * the market argument only chooses which tab opens first.
 */
package com.fentalor.stock.module.quote.optional

import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptIntradayStockBinding
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment

/**
 * 自选页 - 可日内的股票列表
 *
 */
class OptIntradayStockFragment : BaseBindFragment<FragmentOptIntradayStockBinding>() {
    companion object {

        fun create(
            argMarket: String? = "hk",
            isSearch: Boolean = false
        ): OptIntradayStockFragment {
            val fragment = OptIntradayStockFragment()
            fragment.arguments = bundleOf("argMarket" to argMarket, "ARGS_IS_SEARCH" to isSearch)
            return fragment
        }
    }

    private val searchFlag by lazy {
        arguments?.getBoolean("ARGS_IS_SEARCH", false) ?: false
    }

    /**
     * Built once on first access, so the page fragments are made once per instance and then reused
     * by the adapter; it holds a single entry, the hk page.
     */
    val marketTabs: List<Pair<String, BaseFragment>> by lazy {
        val mList = mutableListOf<Pair<String, BaseFragment>>()
        mList.add(
            Pair(
                ResUtils.getAppString(R.string.hk_market),
                OptIntradayStockMarketFragment.create("hk", searchFlag)
            )
        )
        mList
    }

    override fun initBaseView(contentView: View) {
        setupViewPager()
    }

    private fun setupViewPager() {
        val tabs = marketTabs
        val adapter = IntradayPagerAdapter(childFragmentManager, tabs)
        mViewBinding.viewPager.adapter = adapter
        // A limit equal to the page count keeps every page's fragment alive instead of rebuilding
        // it when it is swiped away.
        mViewBinding.viewPager.offscreenPageLimit = adapter.count
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager)
        // With only the single hk entry the count is 1, so the strip stays hidden.
        mViewBinding.tabLayout.isVisible = adapter.count > 1
        val target = getInitialTabIndex()
        // The tab is switched only when the pager is not already on the target, so with target 0
        // and the default position 0 nothing happens.
        if (mViewBinding.viewPager.currentItem != target) {
            mViewBinding.tabLayout.setCurrentTab(target, false)
        }
    }

    private fun getInitialTabIndex(): Int {
        // "us" maps to 1; any other value, or missing arguments, maps to 0.
        return if (arguments?.getString("argMarket") == "us") 1 else 0
    }

    private class IntradayPagerAdapter(
        fm: FragmentManager,
        private val dataPairList: List<Pair<String, BaseFragment>>
    ) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = dataPairList.size

        override fun getPageTitle(position: Int): CharSequence = dataPairList[position].first

        override fun getItem(position: Int): BaseFragment = dataPairList[position].second
    }
}
