package com.fentalor.stock.module.quote.stockquote.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.zaldavex.draw.DrawConfig
import draw.DensityUtils
import kline.ChartUtil

/**
 * The drawing tools bar of the landscape stock page: a drag handle, then colour and line style
 * (each tap takes the next one), lock, magnet, text (text shapes only) and delete. Every change
 * goes to the listener with the bar's current DrawConfig.
 */
class DrawToolsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnDrawToolsListener {
        fun onColorSelect(config: DrawConfig)
        fun onLineStyleSelect(config: DrawConfig)
        fun onDelete()
        fun onLock(config: DrawConfig)
        fun onEditText()
        fun onMagnet(config: DrawConfig)
    }

    interface OnToolsSelectListener : OnDrawToolsListener

    private var listener: OnDrawToolsListener? = null
    private var colorIndex = 0
    private var styleIndex = 0

    val drawConfig = DrawConfig(ChartUtil.getLineColor(0), LINE_STYLES[0].first)

    val dragIv = ImageView(context).apply { setImageResource(R.drawable.ic_arrows) }
    private val colorView = tool(R.string.draw_tool_color) { nextColor() }
    private val styleView = tool(R.string.draw_tool_style) { nextStyle() }
    private val lockView = tool(R.string.draw_tool_lock) {
        drawConfig.lock = !drawConfig.lock
        refresh()
        listener?.onLock(drawConfig)
    }
    private val magnetView = tool(R.string.draw_tool_magnet) {
        drawConfig.magnet = !drawConfig.magnet
        refresh()
        listener?.onMagnet(drawConfig)
    }
    private val textView = tool(R.string.text) { listener?.onEditText() }
    private val deleteView = tool(R.string.optionalStockManager_delete) { listener?.onDelete() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
        addView(dragIv, 0, LayoutParams(DensityUtils.dp2px(context, 32f), DensityUtils.dp2px(context, 32f)))
        setDrawDone(false)
        refresh()
    }

    private fun tool(label: Int, onClick: () -> Unit): TextView = TextView(context).also {
        it.text = ResUtils.getAppString(label)
        it.gravity = Gravity.CENTER
        val padding = DensityUtils.dp2px(context, 8f)
        it.setPadding(padding, padding, padding, padding)
        it.setOnClickListener { onClick() }
        addView(it)
    }

    fun setOnToolsSelectListener(listener: OnDrawToolsListener?) {
        this.listener = listener
    }

    private fun nextColor() {
        colorIndex++
        drawConfig.color = ChartUtil.getLineColor(colorIndex)
        refresh()
        listener?.onColorSelect(drawConfig)
    }

    private fun nextStyle() {
        styleIndex = (styleIndex + 1) % LINE_STYLES.size
        drawConfig.lineWidth = LINE_STYLES[styleIndex].first
        drawConfig.dashed = LINE_STYLES[styleIndex].second
        refresh()
        listener?.onLineStyleSelect(drawConfig)
    }

    /** Back to the first colour and style, unlocked and without magnet, nothing selected yet. */
    fun resetTools() {
        colorIndex = 0
        styleIndex = 0
        drawConfig.color = ChartUtil.getLineColor(0)
        drawConfig.lineWidth = LINE_STYLES[0].first
        drawConfig.dashed = LINE_STYLES[0].second
        drawConfig.lock = false
        drawConfig.magnet = false
        setDrawDone(false)
        refresh()
    }

    /** Shows the given shape's config (the text tool only for text shapes, type 5); a selected shape can be deleted. */
    fun updateTools(config: DrawConfig, drawType: Int) {
        setDrawDone(true)
        if (config !== drawConfig) {
            drawConfig.copy(config)
        }
        styleIndex = LINE_STYLES.indexOfFirst { it.first == config.lineWidth && it.second == config.dashed }.coerceAtLeast(0)
        textView.visibility = if (drawType == TEXT_SHAPE) VISIBLE else GONE
        refresh()
    }

    /** Delete (and text editing) apply to a finished shape only. */
    fun setDrawDone(done: Boolean) {
        deleteView.isEnabled = done
        textView.isEnabled = done
        deleteView.alpha = if (done) 1f else 0.4f
        textView.alpha = deleteView.alpha
    }

    private fun refresh() {
        colorView.setTextColor(drawConfig.color)
        styleView.text = if (drawConfig.dashed) ResUtils.getAppString(R.string.draw_tool_dashed)
        else "${ResUtils.getAppString(R.string.draw_tool_style)} ${drawConfig.lineWidth.toInt()}"
        val textColor = ResUtils.getAppColor(R.color.textColorPrimary)
        lockView.setTextColor(if (drawConfig.lock) drawConfig.color else textColor)
        magnetView.setTextColor(if (drawConfig.magnet) drawConfig.color else textColor)
        styleView.setTextColor(textColor)
        dragIv.setColorFilter(textColor)
    }

    private companion object {
        const val TEXT_SHAPE = 5
        /** Line width (dp) and dashed, in the order the style tool steps through them. */
        val LINE_STYLES = listOf(1f to false, 2f to false, 3f to false, 1f to true)
    }
}
