package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.quote.domainmodel.model.Stock

/**
 * A titled block of stock name chips that wrap into rows (search history, popular searches).
 * Collapsed it shows the first two rows; the "more" control expands or collapses it, and the
 * clear control is the caller's. A tap on a chip hands its stock to the callback.
 */
class StockFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface CallBack {
        fun onStockSelected(stock: Stock)
    }

    private val titleView = TextView(context)
    private val clearView = ImageView(context).apply { setImageResource(R.drawable.ic_delete_all) }
    private val moreView = TextView(context).apply { text = ResUtils.getAppString(R.string.more) }
    private val flow = Flow(context)
    private var callBack: CallBack? = null
    private var stocks: List<Stock> = emptyList()
    private var expanded = false

    init {
        orientation = VERTICAL
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        header.addView(titleView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(moreView)
        header.addView(clearView, LayoutParams(UiUtil.dpToPx(24f), UiUtil.dpToPx(24f)))
        addView(header)
        addView(flow)
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun getMoreV(): View = moreView

    fun getClearV(): View = clearView

    fun setClearVisible(visible: Boolean) {
        clearView.visibility = if (visible) VISIBLE else GONE
    }

    fun setCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    fun isExpanded(): Boolean = expanded

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        moreView.text = ResUtils.getAppString(if (expanded) R.string.to_shrink_hint else R.string.more)
        flow.requestLayout()
    }

    fun setStocks(stocks: List<Stock>) {
        this.stocks = stocks
        flow.removeAllViews()
        val padding = UiUtil.dpToPx(8f)
        for (stock in stocks) {
            flow.addView(TextView(context).apply {
                text = stock.name ?: stock.code
                setPadding(padding, padding / 2, padding, padding / 2)
                setBackgroundResource(R.drawable.selector_bg_pick_filter)
                setOnClickListener { callBack?.onStockSelected(stock) }
            })
        }
    }

    /**
     * Lays its children left to right, wrapping into rows; collapsed, rows after the second are
     * hidden.
     */
    private inner class Flow(context: Context) : ViewGroup(context) {
        private val gap = UiUtil.dpToPx(8f)

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            var x = 0
            var y = 0
            var row = 0
            var rowHeight = 0
            var height = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED)
                if (x > 0 && x + child.measuredWidth > width) {
                    x = 0
                    y += rowHeight + gap
                    row++
                    rowHeight = 0
                }
                child.visibility = if (expanded || row < 2) VISIBLE else GONE
                child.tag = intArrayOf(x, y)
                x += child.measuredWidth + gap
                rowHeight = maxOf(rowHeight, child.measuredHeight)
                if (child.visibility == VISIBLE) height = y + rowHeight
            }
            setMeasuredDimension(width, height)
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val position = child.tag as? IntArray ?: continue
                child.layout(position[0], position[1], position[0] + child.measuredWidth, position[1] + child.measuredHeight)
            }
        }
    }
}
