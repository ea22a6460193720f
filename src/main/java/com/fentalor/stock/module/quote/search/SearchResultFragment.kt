/*
 * Hosts the search result pages: list fragments created with type arguments 0, 1 and 3 sit in a
 * ViewPager that is linked to a tab layout labelled from string resources. The fragment shares the
 * SearchViewModel of the host SearchAllActivity and observes its selectedTab value to switch
 * pages.
 */
package com.fentalor.stock.module.quote.search

import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.SearchResultFragmentBinding
import com.fentalor.stock.module.information.adapter.FragmentAdapter
import com.yx.basic.base.BaseBindFragment
import com.flyco.tablayout.listener.OnTabSelectListener

class SearchResultFragment : BaseBindFragment<SearchResultFragmentBinding>() {
    /**
     * Built lazily on first use in initBaseView; list order is page order, so index 2 holds the
     * fragment created with type 3.
     */
    private val fragments: ArrayList<SearchListFragment> by lazy {
        arrayListOf(
            SearchListFragment.newInstance(0),
            SearchListFragment.newInstance(1),
            SearchListFragment.newInstance(3)
        )
    }
    private val tabTitles: ArrayList<String> =
        arrayListOf("综合[tab]", "行情[tab]", "资讯[tab]")
    /**
     * The cast means this fragment may only be attached to a SearchAllActivity; it first runs at
     * the observe call below.
     */
    private val viewModel: SearchViewModel by lazy {
        (mActivity as SearchAllActivity).viewModel
    }
    val tabNames: Array<String> by lazy {
        arrayOf(
            getString(R.string.search_tab_comprehensive),
            getString(R.string.search_tab_symbol),
            getString(R.string.search_tab_news)
        )
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        mViewBinding.viewPager.setAdapter(FragmentAdapter(childFragmentManager, fragments))
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager, tabNames)
        // Keeping as many offscreen pages as there are fragments keeps every page alive while
        // switching tabs.
        mViewBinding.viewPager.offscreenPageLimit = fragments.size
        // Observed with this fragment as lifecycle owner; e.g. posting 3 shows page 2 and passes 3
        // to that page's selectSubTab.
        viewModel.selectedTab.observe(this) {
            if (it == null) return@observe
            // Each result type opens its pager page; some also preselect a sub tab on that page.
            when (it) {
                1 -> mViewBinding.viewPager.currentItem = 1
                2, 3 -> {
                    mViewBinding.viewPager.currentItem = 2
                    fragments[2].selectSubTab(it)
                }
                4 -> mViewBinding.viewPager.currentItem = 3
                5, 6 -> {
                    mViewBinding.viewPager.currentItem = 4
                    fragments.getOrNull(4)?.selectSubTab(it)
                }
                7 -> mViewBinding.viewPager.currentItem = 5
                8 -> mViewBinding.viewPager.currentItem = 6
                else -> {}
            }
        }
        mViewBinding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {}

            override fun onTabReselect(position: Int) {}
        })
    }
}
