/*
 * Builds a label and a grid of tappable choices from options, one per pair, with each pair's
 * second value as its text. The chosen index lives in checked. Tapping a choice writes its index
 * there, and the setter repaints every choice through refresh, marking the one whose index
 * matches.
 */
package com.fentalor.stock.module.option.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import app.util.UiUtil

/**
 * One row of the option chain settings: a label over a grid of span columns of choices, one of
 * them checked. checked is the index of the checked choice; refresh redraws the marks.
 */
class OptionConditionLayout(
    context: Context,
    attrs: AttributeSet?,
    label: String?,
    val index: Int,
    span: Int,
    private val options: List<Pair<Int?, String?>>?,
    checked: Int
) : LinearLayout(context, attrs) {

    /**
     * The initializer stores the constructor value without running the setter, which matters
     * because choiceViews is not built yet at that point; init calls refresh once the views exist.
     */
    var checked: Int = checked
        set(value) {
            field = value
            refresh()
        }

    private val grid = GridLayout(context)
    private val choiceViews = mutableListOf<TextView>()

    init {
        orientation = VERTICAL
        val padding = UiUtil.dpToPx(12f)
        setPadding(padding, padding, padding, 0)
        addView(TextView(context).apply {
            text = label
            setTextColor(ResUtils.getAppColor(R.color.textColorPrimary))
        })
        // A span of zero or less is raised to one column.
        grid.columnCount = span.coerceAtLeast(1)
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        options?.forEachIndexed { i, option ->
            val view = TextView(context).apply {
                gravity = Gravity.CENTER
                text = option.second
                val vertical = UiUtil.dpToPx(6f)
                setPadding(0, vertical, 0, vertical)
                setOnClickListener { this@OptionConditionLayout.checked = i }
            }
            // Undefined row and column specs let the grid place each choice in the next free cell,
            // wrapping after columnCount, and column weight 1 with width 0 gives columns equal
            // shares. With 5 choices and span 2, the grid has three rows and the last holds one
            // choice.
            val params = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f))
            params.width = 0
            params.topMargin = UiUtil.dpToPx(8f)
            grid.addView(view, params)
            choiceViews.add(view)
        }
        refresh()
    }

    /**
     * An index outside the choices, such as -1, leaves every choice unmarked; null options leave
     * nothing to mark.
     */
    fun refresh() {
        choiceViews.forEachIndexed { i, view ->
            val selected = i == checked
            view.isSelected = selected
            view.setTextColor(ResUtils.getAppColor(if (selected) R.color.colorPrimary else R.color.textColorSecond))
        }
    }
}
