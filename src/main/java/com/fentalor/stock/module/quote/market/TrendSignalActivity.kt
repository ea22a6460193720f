/*
 * Shows two TrendSignalListFragment pages in a tab layout, one for WarrantKeys.warrantType and one
 * for WarrantKeys.cbbcType, both given the stockId from the intent; the Type extra only picks the
 * starting tab.
 */
package com.fentalor.stock.module.quote.market

import androidx.fragment.app.FragmentPagerAdapter
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityTrendSignalListBinding
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindActivity

class TrendSignalActivity : BaseBindActivity<ActivityTrendSignalListBinding>() {

    /**
     * A missing Type extra falls back to WarrantKeys.cbbcType.
     */
    private val type: String by lazy(LazyThreadSafetyMode.NONE) { (intent.getStringExtra("Type") ?: WarrantKeys.cbbcType)!! }
    private val stockId by lazy { intent.getStringExtra("stockId") }


    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.viewPager.adapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                // Both fragments are created once with the adapter; their order must match titles,
                // because getItem and getPageTitle share the same position index.
                private val fragments = arrayOf(

                    TrendSignalListFragment.newInstance(WarrantKeys.warrantType, stockId),
                    TrendSignalListFragment.newInstance(WarrantKeys.cbbcType, stockId)
                )
                private val titles = arrayOf(
                    ResUtils.getAppString(R.string.market_warrant),
                    ResUtils.getAppString(R.string.cbbc),
                )

                override fun getCount() = fragments.size

                override fun getItem(position: Int) = fragments[position]

                override fun getPageTitle(position: Int) = titles[position]
            }
        mViewBinding.tabLayout.run {
            setViewPager(mViewBinding.viewPager)
            // Any type other than warrantType, including the default, opens the second tab.
            setCurrentTab(if (type == WarrantKeys.warrantType) 0 else 1)
        }
    }

    companion object
}
