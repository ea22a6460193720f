package com.fentalor.stock.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * Prepares a list whose rows are rebound often (quotes, orders, holdings): without an item
 * animator the rows update in place instead of cross-fading on every change.
 */
object RecyclerUtils {

    @JvmStatic
    fun setup(recyclerView: RecyclerView?) {
        recyclerView?.itemAnimator = null
    }

    @JvmStatic
    fun setupRecyclerView(recyclerView: RecyclerView?) = setup(recyclerView)

    @JvmStatic
    fun initRecyclerView(recyclerView: RecyclerView?) = setup(recyclerView)

    @JvmStatic
    fun initRecycler(recyclerView: RecyclerView?) = setup(recyclerView)

    @JvmStatic
    fun configure(recyclerView: RecyclerView?) = setup(recyclerView)
}
