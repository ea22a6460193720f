package com.fentalor.stock.module.quote.optional.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils

/**
 * Header row of a sortable list. Its TextViews, in layout order, are the columns (index 0, 1, ...);
 * a tap on an enabled column sorts by it: state 1 descending, 2 ascending, 0 unsorted. With
 * double status a column toggles between 1 and 2, otherwise it goes 1, 2, then back to 0.
 */
class LandTitleContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface ChangeListener {
        fun onStateChanged(column: Int, state: Int)
    }

    private val columns = mutableListOf<TextView>()
    private var doubleStatus = false
    private var sortColumn = -1
    private var sortState = 0
    private var listener: ChangeListener? = null

    fun setChangeListener(listener: ChangeListener?) {
        this.listener = listener
        initTitles()
    }

    fun setDoubleStatus(doubleStatus: Boolean) {
        this.doubleStatus = doubleStatus
    }

    /**
     * Collects the column views (again, after columns were added), makes them tappable and shows
     * the current sort.
     */
    fun initTitles() {
        columns.clear()
        collect(this)
        columns.forEachIndexed { index, column ->
            column.setOnClickListener { if (column.isEnabled) onColumnClicked(index) }
        }
        refreshIcons()
    }

    private fun collect(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is TextView -> columns.add(child)
                is ViewGroup -> collect(child)
            }
        }
    }

    /**
     * Shows column sorted in state without telling the listener; -1 clears the sort.
     */
    fun setSortState(column: Int, state: Int) {
        sortColumn = column
        sortState = if (column < 0) 0 else state
        initTitles()
    }

    fun reset() {
        setSortState(-1, 0)
    }

    private fun onColumnClicked(index: Int) {
        sortState = when {
            index != sortColumn || sortState == 0 -> 1
            sortState == 1 -> 2
            doubleStatus -> 1
            else -> 0
        }
        sortColumn = index
        refreshIcons()
        listener?.onStateChanged(index, sortState)
    }

    private fun refreshIcons() {
        columns.forEachIndexed { index, column ->
            if (!column.isEnabled) return@forEachIndexed
            val icon = when {
                index != sortColumn -> R.drawable.ic_sort_none
                sortState == 1 -> R.drawable.ic_sort_desc
                sortState == 2 -> R.drawable.ic_sort_asc
                else -> R.drawable.ic_sort_none
            }
            column.setCompoundDrawablesWithIntrinsicBounds(null, null, ResUtils.getDrawable(context, icon), null)
        }
    }
}
