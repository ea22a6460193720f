/*
 * A FragmentStatePagerAdapter base whose saveState returns null and whose restoreState ignores its
 * input, so the pages' fragment states are not kept when the adapter's state is saved and
 * restored.
 */
package com.fentalor.stock.views.adapter

import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class NoStorePageAdapter @JvmOverloads constructor(fm: FragmentManager, behavior: Int = FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) : FragmentStatePagerAdapter(fm, behavior) {
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
}
