/*
 * The display state lives in the adapter's fields. Each setter stores its value and then asks
 * RecyclerView to rebind, either in full or as an animated range change. Every row is one custom
 * view that paints both sides itself. Because it is an inner class, it reads the adapter's fields
 * at draw time. Bars stay empty until a max value above zero is set. Touches split the row the
 * same way the drawing does and are routed to the callback.
 */
package tab

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.quote.DeepItem
import app.quote.DeepRow
import com.fentalor.stock.utils.YxUtils
import kline.ChartUtil

/**
 * The rows of the depth book, bid on the left and ask on the right. Each side shows its price
 * (coloured against the base price), its size and a bar of the size against the largest size of
 * the shown rows, in its level's colour. Only the first [gear] rows are shown; taps are reported
 * while clicks are enabled.
 */
class DeepAdapter(private val context: Context) : RecyclerView.Adapter<DeepAdapter.Holder>() {

    /**
     * A tap on a side's price gives its price text, on its size the size text, and elsewhere on
     * the side the whole item.
     */
    interface DeepCallback {
        /**
         * Called with null when the tapped side of the row has no item.
         */
        fun onDeepSelected(item: DeepItem?)

        /**
         * Called for a tap on the price third of either side, with that side's price text.
         */
        fun onBidText(targetText: CharSequence)

        /**
         * Called for a tap on the size third of either side, with that side's size text.
         */
        fun onAskText(targetText: CharSequence)
    }

    private var rows: List<DeepRow> = emptyList()
    /**
     * Rows beyond this count are not shown even when the list holds more; the default is ten.
     */
    private var gearCount = 10
    /**
     * The largest size that bars are scaled against; at zero or below, no bar is drawn.
     */
    private var maxValue = 0.0
    private var showPrice = true
    private var showSize = true
    /**
     * The reference price that decides each price's colour.
     */
    private var basePrice = 0.0
    /**
     * The best bid and ask: a row whose price equals the value for its own side is drawn bold.
     */
    private var bidPrice = 0.0
    private var askPrice = 0.0
    private var callback: DeepCallback? = null
    private var clickEnabled = false
    private var itemHeight = ChartUtil.dip2px(24f)

    val dataList: List<DeepRow>
        get() = rows

    val gear: Int
        get() = gearCount

    @SuppressLint("NotifyDataSetChanged")
    fun setDataList(list: List<DeepRow>) {
        // The list is kept by reference, so changes made to it later show only after another
        // notify.
        rows = list
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setGear(gear: Int) {
        gearCount = gear
        notifyDataSetChanged()
    }

    fun setMaxValue(value: Double) {
        maxValue = value
        refresh(false)
    }

    fun setShowPrice(show: Boolean) {
        showPrice = show
        refresh(false)
    }

    fun setShowSize(show: Boolean) {
        showSize = show
        refresh(false)
    }

    fun setBasePrice(price: Double, animate: Boolean) {
        // Only a real change triggers a refresh, so repeated pushes of the same price cause no
        // rebind.
        if (basePrice != price) {
            basePrice = price
            refresh(animate)
        }
    }

    /** The best bid and ask are drawn in bold. */
    fun setBidAskPrice(bid: Double, ask: Double, animate: Boolean) {
        if (bidPrice != bid || askPrice != ask) {
            bidPrice = bid
            askPrice = ask
            refresh(animate)
        }
    }

    fun setDeepCallBack(callback: DeepCallback?) {
        this.callback = callback
    }

    fun setClickEnabled(enabled: Boolean) {
        clickEnabled = enabled
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItemHeight(height: Int) {
        itemHeight = height
        notifyDataSetChanged()
    }

    /** An animated refresh goes through the item animator as a change of the shown rows. */
    @SuppressLint("NotifyDataSetChanged")
    private fun refresh(animate: Boolean) {
        // The range covers only the shown rows. For example, with gear 5 and 10 rows, positions 0
        // to 4 change.
        if (animate) notifyItemRangeChanged(0, itemCount) else notifyDataSetChanged()
    }

    /**
     * With gear 5 and 10 rows, 5 rows show; with gear 5 and 3 rows, 3 show.
     */
    override fun getItemCount(): Int = minOf(gearCount, rows.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(RowView(context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Set on every bind so that a new height from setItemHeight reaches rows that are being
        // reused.
        holder.row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        holder.row.bind(rows[position])
    }

    class Holder(val row: RowView) : RecyclerView.ViewHolder(row)

    inner class RowView(context: Context) : View(context) {
        /**
         * One paint per row serves both bars and text, and each draw sets its style and colour
         * before use.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = ChartUtil.dip2px(12f).toFloat() }
        private var row: DeepRow? = null

        fun bind(row: DeepRow) {
            this.row = row
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val half = width / 2f
            drawSide(canvas, row?.bid, 0f, half, true)
            drawSide(canvas, row?.ask, half, width.toFloat(), false)
        }

        private fun drawSide(canvas: Canvas, item: DeepItem?, left: Float, right: Float, bid: Boolean) {
            item ?: return
            // For example, volume 500 against a max of 2000 gives 0.25, so a 200px half gets a
            // 50px bar. Larger sizes are clamped to the full half.
            val ratio = if (maxValue > 0) (item.volume / maxValue).coerceIn(0.0, 1.0).toFloat() else 0f
            val barWidth = (right - left) * ratio
            paint.style = Paint.Style.FILL
            // The bar keeps the item colour's RGB with alpha 0x33.
            paint.color = Color.argb(0x33, Color.red(item.color), Color.green(item.color), Color.blue(item.color))
            // The bars grow from the middle of the row outwards.
            if (bid) canvas.drawRect(right - barWidth, 0f, right, height.toFloat(), paint)
            else canvas.drawRect(left, 0f, left + barWidth, height.toFloat(), paint)

            // A null price never counts as best, even while bidPrice or askPrice is still 0.0.
            val best = item.priceValue != null && item.priceValue == (if (bid) bidPrice else askPrice)
            paint.isFakeBoldText = best
            val padding = ChartUtil.dip2px(4f).toFloat()
            // Centres the text vertically. With ascent -11 and descent 3, the baseline sits 4px
            // below the middle, at 16 in a 24px row.
            val baseline = height / 2f - (paint.descent() + paint.ascent()) / 2
            if (showPrice) {
                // A missing price counts as equal to the base price.
                paint.color = YxUtils.getPriceColorForApp((item.priceValue ?: basePrice) - basePrice)
                canvas.drawText(item.price, left + padding, baseline, paint)
            }
            if (showSize) {
                paint.color = ChartUtil.getTextColorDefault()
                canvas.drawText(item.sizeText, right - padding - paint.measureText(item.sizeText), baseline, paint)
            }
            // Reset because the paint is shared, so the next side or row would otherwise stay
            // bold.
            paint.isFakeBoldText = false
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val cb = callback
            // Returning false leaves the touch to the parent.
            if (!clickEnabled || cb == null) return false
            if (event.action == MotionEvent.ACTION_UP) {
                // Uses the same split as onDraw: the left half is bid and the right half is ask.
                val bid = event.x < width / 2f
                val item = if (bid) row?.bid else row?.ask
                val left = if (bid) 0f else width / 2f
                val right = if (bid) width / 2f else width.toFloat()
                val x = event.x
                when {
                    item == null -> cb.onDeepSelected(null)
                    // Price text is drawn at each side's left edge, so its tap zone is the left
                    // third, and only while prices are shown.
                    showPrice && x < left + (right - left) / 3 -> cb.onBidText(item.price)
                    showSize && x > right - (right - left) / 3 -> cb.onAskText(item.sizeText)
                    else -> cb.onDeepSelected(item)
                }
            }
            // Claiming the gesture from ACTION_DOWN is what lets ACTION_UP reach this view.
            return true
        }
    }
}
