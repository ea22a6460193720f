/*
 * Draws a chip distribution as horizontal bars, one per price column, and overlays pressure,
 * support and average-cost lines with labels on the right edge. Each bar's length grows with the
 * column's volume above the minimum, and its color shows whether the price is above the close.
 * setData and setPriceRange store state and post an invalidate; onSizeChanged caches the size that
 * onDraw needs before it draws anything. Rows are placed either by index or, when a positive price
 * scale is given, by distance below the effective maximum price. Overrides from setPriceRange
 * replace the data's own price bounds, and a double tap is forwarded to doubleClickListener.
 */
package com.fentalor.stock.module.quote.view.chipdistribution

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PathEffect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.dp
import com.fentalor.stock.utils.sp
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData.ColumnData
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData.ListData
import app.util.CommonUtils

class ChipDistributionView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    companion object {
        /**
         * Lengths in dp, and the text size in sp, converted to pixels through dp() and sp() when
         * the fields and paints are built.
         */
        private const val LABEL_MARGIN = 2F
        private const val LABEL_HEIGHT = 13f
        private const val TEXT_SIZE = 10f
        private const val TEXT_STROKE_WIDTH = 1f
    }

    val TAG = "ChipDistributionView"

    /**
     * Pixel height of one column row when rows are laid out by index: view height divided by the
     * column count, set on each drawColumns pass.
     */
    private var indexScale = 0f

    /**
     * Cached in onSizeChanged; while either is 0, onDraw draws nothing.
     */
    private var width = 0
    private var height = 0

    private val averageColor = ResUtils.getAppColor(R.color.chip_average)
    private val whiteColor = ResUtils.getAppColor(R.color.white)
    private val dividerColor = ResUtils.getAppColor(R.color.klineDividerColor)
    private val textColor = ResUtils.getAppColor(R.color.klineTextColorDefault)
    private val supportColor = ResUtils.getAppColor(R.color.chip_support)
    private val pressureColor = ResUtils.getAppColor(R.color.chip_pressure)

    private val labelHeight = LABEL_HEIGHT.dp()
    private val labelPadding = LABEL_MARGIN.dp()

    val paint: Paint
    private val textPaint: TextPaint

    private var listData: ListData? = null

    private val labelRect = RectF()
    private val columnRect = RectF()

    private var showDividers = true

    private val gestureDetector: GestureDetector
    var doubleClickListener: OnClickListener? = null

    /**
     * Null means the data's own maxPrice/minPrice is used. priceScale is pixels per price unit;
     * null or non-positive selects index layout for the bars.
     */
    private var maxPriceOverride: Double? = null
    private var minPriceOverride: Double? = null
    private var priceScale: Double? = null


    fun setPriceRange(maxPrice: Double?, minPrice: Double?, scale: Double?) {
        // Passing both prices as null keeps whatever overrides were set before. A single null
        // clears only that side, so it falls back to the data bound.
        if (maxPrice == null && minPrice == null) {
            return
        }
        // A range that is empty or inverted is rejected, so every later subtraction of effective
        // min from max stays positive when both overrides come from here.
        if (maxPrice != null && minPrice != null && maxPrice <= minPrice) {
            return
        }
        maxPriceOverride = maxPrice
        minPriceOverride = minPrice
        priceScale = scale
        // postInvalidate, so this may be called off the UI thread.
        postInvalidate()
    }

    private fun getEffectiveMaxPrice(data: ListData): Double {
        return maxPriceOverride ?: data.maxPrice
    }

    private fun getEffectiveMinPrice(data: ListData): Double {
        return minPriceOverride ?: data.minPrice
    }


    init {
        // Runs before the paints are built; showDividers defaults to true when the attribute is
        // absent.
        initAttributes(context, attributeSet)

        paint = Paint()
        paint.style = Paint.Style.STROKE
        // Square caps extend each bar by half the stroke width past both ends.
        paint.strokeCap = Paint.Cap.SQUARE

        textPaint = TextPaint()
        textPaint.style = Paint.Style.FILL
        textPaint.strokeWidth = TEXT_STROKE_WIDTH.dp().toFloat()
        textPaint.textSize = TEXT_SIZE.sp().toFloat()
        textPaint.typeface = ResourcesCompat.getFont(context, R.font.dinpro_regular)
        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // The tap counts as consumed only when a listener is set; otherwise the
                    // default handling result is returned.
                    doubleClickListener?.let {
                        it.onClick(this@ChipDistributionView)
                        return true
                    }
                    return super.onDoubleTap(e)
                }
            })
    }


    private fun initAttributes(context: Context, attributes: AttributeSet) {
        val typedArray =
            context.obtainStyledAttributes(attributes, R.styleable.ChipDistributionView)
        showDividers = typedArray.getBoolean(R.styleable.ChipDistributionView_showDividers, true)
        typedArray.recycle()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        Logger2.d(TAG, "onDraw")
        if (width == 0 || height == 0) {
            return
        }
        // Dividers are drawn before the data checks, so they still appear with no data or an empty
        // column list.
        drawDividers(canvas)
        val data = listData ?: return
        if (data.column.isNullOrEmpty() || data.maxVol == 0L) {
            return
        }
        drawColumns(canvas)
        drawPriceMarkers(canvas)
    }

    private fun drawColumns(canvas: Canvas) {
        val listData = listData ?: return
        // Example: height 300 with 100 columns gives 3 px per row.
        indexScale = height.toFloat().div(listData.column.size)

        val providedScale = priceScale
        val priceScale = if (providedScale != null && providedScale > 0.0) {
            providedScale
        } else {
            0.0
        }
        val indexStrokeWidth =
            computeStrokeWidth(indexScale, priceScale, listData)

        paint.strokeWidth = indexStrokeWidth
        // Space for a label as wide as the pressure price is reserved on the right, so bars do not
        // run under the labels.
        val fieldWidth = textPaint.measureText(listData.pressPosition.toString())
        // Example: width 400, label text 30 px, padding 4 px and a volume range of 362 give 1 px
        // per volume unit. The column with minVol gets a zero-length bar.
        val volumeScale = (width - fieldWidth - labelPadding * 2).div(listData.maxVol - listData.minVol).toFloat()
        Logger2.d(
            TAG,
            "点的个数" + listData.column.size + ";画笔宽度=" + indexStrokeWidth + ";indexScale=" + indexScale + ";volumeScale=" + volumeScale + ";priceScale=" + priceScale
        )
        // Columns outside the effective price range are skipped but keep their index, so index
        // layout still leaves their rows empty.
        listData.column?.forEachIndexed { index, data ->
            if (data.price >= getEffectiveMinPrice(listData) && data.price <= getEffectiveMaxPrice(listData)) {
                val y =
                    columnY(indexScale, priceScale, index, listData, data) //获取每一条数据的 绘画 y 坐标
                val fieldWidth = (data.vol - listData.minVol) * volumeScale
                // A price at or below the close uses the fall color; anything above it uses the
                // rise color.
                paint.color =
                    if (data.price - listData.close <= 0.0) YxUtils.getFallColor() else YxUtils.getRiseColor()
                canvas.drawLine(0f, y, fieldWidth, y, paint)
            }
        }
    }


    private fun drawPriceMarkers(canvas: Canvas) {
        // Zero-width rect spanning the full height, used only as the top and bottom clamp for
        // label centers in drawPriceLine.
        columnRect.set(0f, 0f, 0f, height.toFloat())
        val data = listData ?: return
        // Skipping a zero range avoids dividing by zero in the fallback scale below.
        if (data.maxPrice == 0.0 || data.minPrice == 0.0 || getEffectiveMaxPrice(data) - getEffectiveMinPrice(data) == 0.0) {
            return
        }
        if (height == 0) {
            return
        }
        val providedScale = priceScale
        val priceScale = if (providedScale != null && providedScale > 0.0) {
            providedScale
        } else {
            // Without a usable scale, the effective max maps to y 0 and the effective min to the
            // bottom. Example: height 300 over 10..13 gives 100 px per unit.
            height.toDouble().div(getEffectiveMaxPrice(data) - getEffectiveMinPrice(data))
        }
        // The max and min calls have both flags false, so only their price text is drawn, in
        // textColor with no line or background.
        drawPriceLine(
            data,
            getEffectiveMaxPrice(data),
            priceScale,
            pressureColor,
            textColor,
            drawLine = false,
            drawText = false,
            pathEffect = null,
            canvas = canvas
        )
        drawPriceLine(
            data,
            getEffectiveMinPrice(data),
            priceScale,
            pressureColor,
            textColor,
            drawLine = false,
            drawText = false,
            pathEffect = null,
            canvas = canvas
        )
        // The pressure, support and average lines draw a line, a filled label box and white text.
        drawPriceLine(
            data,
            data.pressPosition,
            priceScale,
            pressureColor,
            whiteColor,
            drawLine = true,
            drawText = true,
            pathEffect = null,
            canvas = canvas
        )
        drawPriceLine(
            data,
            data.supPosition,
            priceScale,
            supportColor,
            whiteColor,
            drawLine = true,
            drawText = true,
            pathEffect = null,
            canvas = canvas
        )
        drawPriceLine(
            data,
            data.avgCost,
            priceScale,
            averageColor,
            whiteColor,
            drawLine = true,
            drawText = true,
            pathEffect = null,
            canvas = canvas
        )
    }

    private fun drawPriceLine(
        data: ListData,
        price: Double,
        scale: Double,
        lineColor: Int,
        labelTextColor: Int,
        drawText: Boolean = false,
        drawLine: Boolean = true,
        pathEffect: PathEffect? = null,
        canvas: Canvas
    ) {
        // Prices at or below zero or outside the effective range draw nothing; a price equal to
        // either bound is still drawn.
        if (price <= 0 || price > getEffectiveMaxPrice(data) || price < getEffectiveMinPrice(data)) {
            return
        }
        val position = (getEffectiveMaxPrice(data) - price) * scale

        val top = position.toFloat()

        // Clamps the label center to labelHeight/2 from the top and bottom, so labels at the
        // extreme prices stay fully inside the view.
        val center = Math.min(
            Math.max(position.toFloat(), columnRect.top + labelHeight / 2f),
            columnRect.bottom - labelHeight / 2f
        )
        val baseline =
            center - textPaint.fontMetrics.top / 2 - textPaint.fontMetrics.bottom / 2

        Logger2.d(TAG, "指标基准线=$baseline")

        val label = CommonUtils.formatPlain(data.priceBase, price)

        // Label text width; it shadows the view width, which is read as this.width below.
        val width = textPaint.measureText(label)

        if (drawLine) {
            textPaint.color = lineColor
            textPaint.pathEffect = pathEffect
            // The line stops where the label text begins and uses textPaint's 1 dp stroke.
            canvas.drawLine(0f, top, this.width - width, top, textPaint)
        }

        labelRect.set(
            this.width - width - labelPadding * 2,
            center - labelHeight / 2f,
            this.width.toFloat(),
            center + labelHeight / 2f
        )
        if (drawText) {
            // The box is filled with textPaint's current color, which is lineColor only because
            // the drawLine branch above set it. With drawLine false, the color would be left over
            // from the previous call.
            canvas.drawRoundRect(labelRect, labelPadding.toFloat(), labelPadding.toFloat(), textPaint)
        }
        textPaint.color = labelTextColor
        textPaint.pathEffect = null
        // Starting at padding from the box's left edge leaves one padding on each side of the
        // text.
        canvas.drawText(label, this.width - width - labelPadding, baseline, textPaint)
    }


    private fun drawDividers(canvas: Canvas) {
        if (!showDividers) {
            return
        }
        paint.color = dividerColor
        paint.strokeWidth = 1f
        // Offsetting by 0.5 puts each 1 px line on a single pixel row just inside the top and
        // bottom edges.
        canvas.drawLine(0f, 0.5f, width.toFloat(), 0.5f, paint)
        canvas.drawLine(0f, height - 0.5f, width.toFloat(), height - 0.5f, paint)
    }

    private fun columnY(
        indexScale: Float,
        priceScale: Double,
        idx: Int,
        data: ListData,
        column: ColumnData
    ): Float {
        // The price layout puts the effective max at y 0. Example: max 12, price 11.5 and scale
        // 100 give y 50. The index layout centers row idx in its slot, so row 0 is at half a row
        // height.
        return if (priceScale > 0.0) {
            ((getEffectiveMaxPrice(data) - column.price) * priceScale).toFloat()
        } else {
            indexScale * (idx + 0.5f)
        }
    }

    // Spreads the columns that fall inside the visible price range over the pixels they cover
    private fun computeStrokeWidth(indexScale: Float, priceScale: Double, data: ListData): Float {
        // Index layout keeps each bar as thick as one row.
        if (priceScale <= 0.0) {
            return indexScale
        }

        var minIndex = 0
        var maxIndex = -1

        // If the data tops out below the effective max, the first column sits lower in the view.
        // Otherwise counting starts at the first column priced within the range.
        val firstItemInRange = if (data.maxPrice < getEffectiveMaxPrice(data)) {
            ((getEffectiveMaxPrice(data) - data.maxPrice) * priceScale).toFloat()
        } else {
            minIndex = data.column.indexOfFirst { it.price <= getEffectiveMaxPrice(data) }
            0f
        }

        // Example: effective range 10..13 at scale 100, data 11..12 with 50 columns gives 100 and
        // 200 px. That is 100 px over 50 indices, or 2 px per bar.
        val lastItemInRange = if (data.minPrice > getEffectiveMinPrice(data)) {
            maxIndex = data.column.size
            ((getEffectiveMaxPrice(data) - data.minPrice) * priceScale).toFloat()
        } else {
            val viewHeight = getHeight().toFloat()
            maxIndex = data.column.indexOfLast { it.price >= getEffectiveMinPrice(data) }
            viewHeight
        }
        val diff = lastItemInRange - firstItemInRange
        val indexDiff = maxIndex - minIndex
        // An empty or inverted span falls back to the index row height.
        return if (diff > 0 && indexDiff > 0) {
            diff / indexDiff.toFloat()
        } else
            indexScale
    }

    public fun setData(data: ListData?) {
        // A null clears the data, after which onDraw draws only the dividers.
        listData = data
        data?.run {
            Logger2.d(TAG, "最大价格=$maxPrice;压力位=$pressPosition;平均成本=$avgCost;支撑位=$supPosition;最小价格=$minPrice")
        }
        postInvalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.width = w
        this.height = h
        Logger2.d(TAG, "宽度=$w;高度=$h")
        // Redraws with the new size because every drawing coordinate is derived from the cached
        // width and height.
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (gestureDetector.onTouchEvent(event)) {
            return true
        }
        super.onTouchEvent(event)
        // Returning true even when the detector does not consume keeps the view receiving the rest
        // of the gesture, which double-tap detection needs after the down event.
        return true
    }


}
