/*
 * Hosts the rank fragments for one market in a ViewPager with sliding tabs. getBundleData reads
 * market and isNorth and builds the parallel fragments and titles lists, which TypeAdapter serves
 * by position. initBaseView then attaches the adapter and tabs, so both lists must be filled
 * before setupViewPager runs.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseFragment

/**
 * 交易所指数
 *
 * @FileName:
 * com.fentalor.stock.module.quote.market.RankIndexContainerFragment
 */
open class RankIndexContainerFragment : BaseFragment() {
    //父容器
    private var viewPager: ViewPager? = null
    private var tabLayout: YxSlidingTabLayout? = null

    /**
     * Parallel to titles: getCount uses fragments.size while getPageTitle indexes titles, so both
     * lists must keep the same size and order.
     */
    val fragments = ArrayList<RankFragment<*>>()
    val titles = ArrayList<String>()

    private var market: String = "hs"
    private var isNorth: Boolean = true

    companion object {
        fun newInstance(market: String, isNorth: Boolean): RankIndexContainerFragment {
            val fragment = RankIndexContainerFragment()
            val bundle = Bundle()
            bundle.putString("market", market)
            bundle.putBoolean("isNorth", isNorth)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rank_index_container

    /**
     * 获取bundle数据
     */
    override fun getBundleData() {
        super.getBundleData()
        market = arguments?.getString("market", "hs") ?: "hs"
        isNorth = arguments?.getBoolean("isNorth", true) ?: true
        // Base order is flows, gainers, turnover; with isNorth it becomes flows, ETF, gainers,
        // turnover, upper limit warn, five tabs instead of three.
        fragments.add(RankByFlowsFragment.newInstance(market, isNorth))
        fragments.add(RankByRocFragment.newInstance(market, isNorth))
        fragments.add(RankByTurnOverFragment.newInstance(market, isNorth))
        titles.add(ResUtils.getString(mActivity, R.string.net_capital_flow))
        titles.add(ResUtils.getString(mActivity, R.string.top_gainers))
        titles.add(ResUtils.getString(mActivity, R.string.top_trade_amount))
        if (isNorth) {
            // Inserting at index 1 in both lists keeps titles[i] matching fragments[i].
            fragments.add(1, CNETFRankFragment.newInstance(market, isNorth))
            titles.add(1, ResUtils.getAppString(R.string.etf_all))
            fragments.add(UpperLimitWarnFragment.newInstance(market))
            titles.add(ResUtils.getString(mActivity, R.string.index_upper_limit_warn))
        }
    }

    /**
     * 基本视图初始化
     */
    override fun initBaseView(view: View) {
        super.initBaseView(view)
        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)
        setupViewPager()
    }

    private fun setupViewPager() {
        // childFragmentManager makes the pages nested fragments of this container.
        viewPager?.adapter = TypeAdapter(childFragmentManager)
        tabLayout?.setViewPager(viewPager)
    }

    /**
     * Inner class, so it reads the outer lists; getItem returns the instances built in
     * getBundleData instead of creating new ones.
     */
    inner class TypeAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): String {
            return titles[position]
        }


        override fun getItem(position: Int): RankFragment<*> {
            return fragments[position]
        }

    }

}
