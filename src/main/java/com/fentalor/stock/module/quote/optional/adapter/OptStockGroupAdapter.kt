package com.fentalor.stock.module.quote.optional.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.model.StockGroup
import com.fentalor.stock.module.quote.optional.OptStockFragment

/**
 * One watchlist page per stock group, titled with the group's name.
 */
class OptStockGroupAdapter(fm: FragmentManager, private val groups: List<StockGroup>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = groups.size

    override fun getItem(position: Int): Fragment = OptStockFragment.newInstance(groups[position].groupId)

    override fun getPageTitle(position: Int): CharSequence = groups[position].name ?: ""

    /**
     * The page showing groupId, or -1.
     */
    fun getPageForGroup(groupId: Int): Int = groups.indexOfFirst { it.groupId == groupId }

    /**
     * The group shown on page, or 0 when there is no such page.
     */
    fun getGroupForPage(page: Int): Int = groups.getOrNull(page)?.groupId ?: 0
}
