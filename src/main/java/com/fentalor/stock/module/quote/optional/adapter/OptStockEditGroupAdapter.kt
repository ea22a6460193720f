/*
 * Supplies a pager with one edit fragment per group, in the order of the groups list. Each page
 * receives its group's id and the same stockId. A group with a null name gets an empty title.
 */
package com.fentalor.stock.module.quote.optional.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.model.StockGroup
import com.fentalor.stock.module.quote.optional.OptStockEditFragment

/**
 * One edit page per stock group; stockId is preselected on the pages that hold it.
 */
class OptStockEditGroupAdapter(fm: FragmentManager, private val groups: List<StockGroup>, private val stockId: String?) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = groups.size

    /**
     * Each call builds a fresh fragment for the group at that position. Saved state is handled by
     * FragmentStatePagerAdapter.
     */
    override fun getItem(position: Int): Fragment = OptStockEditFragment.newInstance(groups[position].groupId, stockId)

    override fun getPageTitle(position: Int): CharSequence = groups[position].name ?: ""
}
