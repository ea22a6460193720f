package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils

/**
 * The sub-tabs of a search results tab: for the fund tab (type 2) overall, ETF and strategy (ids 0,
 * 2, 3), for the community tab (type 4) overall, posts and live (ids 0, 5, 6). A tap reports the
 * tab's id.
 */
class SearchTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnTabClickListener {
        fun onTabClick(index: Int)
    }

    private var listener: OnTabClickListener? = null
    private val tabs = mutableListOf<Pair<Int, TextView>>()

    init {
        orientation = HORIZONTAL
        setPadding(UiUtil.dpToPx(12f), UiUtil.dpToPx(8f), UiUtil.dpToPx(12f), UiUtil.dpToPx(8f))
    }

    fun setOnTabClickListener(listener: OnTabClickListener?) {
        this.listener = listener
    }

    fun setType(type: Int) {
        removeAllViews()
        tabs.clear()
        val entries = when (type) {
            2 -> listOf(0 to R.string.search_tab_comprehensive, 2 to R.string.search_tab_etf, 3 to R.string.search_tab_strategy)
            4 -> listOf(0 to R.string.search_tab_comprehensive, 5 to R.string.search_tab_post, 6 to R.string.search_tab_live)
            else -> emptyList()
        }
        for ((id, title) in entries) {
            val tab = TextView(context).apply {
                text = ResUtils.getAppString(title)
                gravity = Gravity.CENTER
                setPadding(UiUtil.dpToPx(12f), UiUtil.dpToPx(4f), UiUtil.dpToPx(12f), UiUtil.dpToPx(4f))
                setOnClickListener { listener?.onTabClick(id) }
            }
            addView(tab)
            tabs.add(id to tab)
        }
        setTab(0)
    }

    /**
     * Marks the tab with this id as the current one.
     */
    fun setTab(index: Int) {
        for ((id, tab) in tabs) {
            val selected = id == index
            tab.isSelected = selected
            tab.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            tab.setTextColor(ResUtils.getAppColor(if (selected) R.color.colorAccent else R.color.wv))
        }
    }
}
