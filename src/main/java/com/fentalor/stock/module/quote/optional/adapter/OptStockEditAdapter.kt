/*
 * Feeds a pager with exactly one page, whatever position is asked for. That page is an edit
 * container fragment built from the stockId and groupId passed in, and it is titled from a string
 * resource. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page is resumed.
 */
package com.fentalor.stock.module.quote.optional.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.optional.OptStockEditContainerFragment
import com.fentalor.stock.utils.ResUtils

/**
 * The watchlist editing screen's page: the stocks of every group, opened on groupId with
 * stockId preselected.
 */
class OptStockEditAdapter(fm: FragmentManager, private val stockId: String?, private val groupId: Int) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 1

    /**
     * A new container is created only when the pager has no fragment for this page yet.
     */
    override fun getItem(position: Int): Fragment = OptStockEditContainerFragment.newInstance(stockId, groupId)

    override fun getPageTitle(position: Int): CharSequence = ResUtils.getAppString(R.string.optional_stock)
}
