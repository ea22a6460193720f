/*
 * Draws a traditional intraday time-share chart: an outer frame, four horizontal grid lines, a
 * dashed divider at the end of the first trading session, an x-axis with three time labels, and,
 * once a drawer exists, upper and lower price tags plus a dashed base-price line. The price curve
 * itself comes from a BaseTimeSharingChart drawer, built from the current stock, contentRect and
 * the cached prevClose, high and low. setStock rebuilds the drawer only when an existing stock is
 * replaced by one with a different id; otherwise the drawer is created lazily in
 * bindTimeSharingStream. updateQuote pushes price-range changes to the drawer, and onSizeChanged
 * recomputes contentRect and passes it on.
 */
package com.fentalor.stock.module.quote.stockquote.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import com.fentalor.stock.R
import draw.DensityUtils
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.TimeSharingStream

import chart.BaseTimeSharingChart

import kline.ChartUtil

import chart.QuoteConfig

/**
 * 描述：传统分时图
 */
class TraditionalTimeShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private var drawer: BaseTimeSharingChart? = null
    /**
     * Rows are sessions holding start and end times in HHmm form, as decoded in onDraw; only
     * [0][0], [0][1] and [1][1] are read here.
     */
    private val tradeTimeNodes = QuoteConfig.TRADE_TIME_NODES
    /**
     * Used as the divisor that maps a minute count to a fraction of the view width.
     */
    private val tradeTimeNodeCount = QuoteConfig.getTradeTimeNodeCount(tradeTimeNodes)
    private var prevClose: Double = 0.0
    private var highPrice: Double = 0.0
    private var lowPrice: Double = 0.0
    /**
     * Decimal base handed to ChartUtil.reBuildNum for every price label; replaced by the stream's
     * price_base on each bind.
     */
    private var priceBase = 2

    private val contentRect = Rect()
    private val tagRect = Rect()
    /**
     * Dash pattern of 8px on, 8px off, shared by the session divider and the base-price line.
     */
    private val dashEffect = DashPathEffect(floatArrayOf(8f, 8f, 8f, 8f), 0f)
    private val boldTypeface: Typeface = ResUtils.getAppFont(R.font.dinpro_medium)
    private val regularTypeface: Typeface = ResUtils.getAppFont(R.font.dinpro_regular)

    private var stock: Stock? = null

    init {
        QuoteConfig.init(context)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private fun initRenderer() {
        // Without a stock no drawer is made, so onDraw skips the curve, price tags and base line.
        stock ?: return
        // Takes prevClose, highPrice and lowPrice as currently cached, so a drawer created before
        // updateQuote starts from 0.0 values.
        drawer = BaseTimeSharingChart(this, stock!!, 0, contentRect, prevClose, highPrice, lowPrice, false)
    }

    private fun updateContentRect() {
        //设置线框的位置
        contentRect.top = DensityUtils.dp2px(5f)
        // Content area runs from 5dp below the top to 25dp above the bottom, leaving the lower
        // strip for the axis and time labels.
        contentRect.bottom = height - DensityUtils.dp2px(25f)
        contentRect.left = 0
        contentRect.right = width
        drawer?.setBounds(contentRect)
        Logger2.debug("TraditionalTimeShareView", contentRect.toShortString())
    }

    /**
     * 重置
     */
    fun reset() {
        drawer = null
        // The redraw is only queued, so it runs after the price fields below are zeroed.
        postInvalidate()
        highPrice = 0.0
        lowPrice = 0.0
        prevClose = 0.0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        linePaint.strokeWidth = DensityUtils.dp2px(0.5f).toFloat()
        linePaint.color = ResUtils.getAppColor(R.color.color_stroke_traditional)

        //1.外层线框
        linePaint.style = Paint.Style.STROKE
        linePaint.pathEffect = null
        canvas.drawRect(
            0f, DensityUtils.dp2px(1f).toFloat(),
            (width - DensityUtils.dp2px(1f)).toFloat(), (height - DensityUtils.dp2px(1f)).toFloat(),
            linePaint
        )

        //2.绘制4条横向网格线
        val gridHeight = (height - DensityUtils.dp2px(30f)) / 5f
        val lineStartX = DensityUtils.dp2px(2f).toFloat()
        var lineStartY = DensityUtils.dp2px(5f).toFloat()
        val lineEndX = (width - DensityUtils.dp2px(2f)).toFloat()
        linePaint.color = ResUtils.getAppColor(R.color.color_stroke_traditional)
        // Grid step is (height − 30dp) / 5, starting from 5dp; e.g. height 330px at 1px per dp
        // gives step 60 and lines at 65, 125, 185 and 245.
        for (i in 0 until 4) {
            lineStartY += gridHeight
            canvas.drawLine(lineStartX, lineStartY, lineEndX, lineStartY, linePaint)
        }

        //绘制竖线
        val minuteStartIndex = tradeTimeNodes[0][0] / 100 * 60 + tradeTimeNodes[0][0] % 100
        // HHmm is turned into minutes of the day: 930 becomes 9*60+30 = 570 and 1130 becomes 690.
        val minuteEndIndex = tradeTimeNodes[0][1] / 100 * 60 + tradeTimeNodes[0][1] % 100
        // Inclusive count, so 570..690 gives 121 points.
        val minutePointNum = (minuteEndIndex - minuteStartIndex + 1).toFloat()
        // X of the session break is width times the first session's share of all points; e.g. 121
        // of 242 on a 484px view gives 242.
        val minutePointX = width * minutePointNum / tradeTimeNodeCount

        //绘制竖线
        linePaint.pathEffect = dashEffect
        // Dashed divider from 3dp down to the content bottom.
        canvas.drawLine(
            minutePointX,
            DensityUtils.dp2px(3f).toFloat(), minutePointX, (height - DensityUtils.dp2px(25f)).toFloat(),
            linePaint
        )
        //取消虚线
        linePaint.pathEffect = null

        // 绘制线背景
        drawer?.onDraw(canvas, 0, -1, -1f)

        //绘制x轴
        val xLineStartX = DensityUtils.dp2px(2f).toFloat()
        // X-axis sits 20dp above the bottom, 5dp below the content area.
        val xLineStartY = (height - DensityUtils.dp2px(20f)).toFloat()
        val xLineEndX = (width - DensityUtils.dp2px(2f)).toFloat()
        linePaint.color = ResUtils.getAppColor(R.color.dark_second_text_color)
        canvas.drawLine(xLineStartX, xLineStartY, xLineEndX, xLineStartY, linePaint)

        //绘制刻度
        linePaint.strokeWidth = DensityUtils.dp2px(1f).toFloat()
        // Ticks span the 5dp gap between content bottom and x-axis; FILL_AND_STROKE stays set and
        // later fills the price tag backgrounds.
        linePaint.style = Paint.Style.FILL_AND_STROKE
        var markStartX = DensityUtils.dp2px(5f).toFloat()
        var markStartY = (height - DensityUtils.dp2px(25f)).toFloat()
        var markEndY = (height - DensityUtils.dp2px(20f)).toFloat()
        canvas.drawLine(markStartX, markStartY, markStartX, markEndY, linePaint)

        //绘制刻度中点时间
        textPaint.typeface = regularTypeface
        textPaint.color = ResUtils.getAppColor(R.color.dark_second_text_color)
        textPaint.textSize = DensityUtils.spToPx(6f).toFloat()

        //绘制第一个时间
        var tx = DensityUtils.dp2px(4f).toFloat()
        // Time label baselines sit 10dp above the bottom.
        var ty = (height - DensityUtils.dp2px(10f)).toFloat()
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(QuoteConfig.getTimeHHmmStr(tradeTimeNodes[0][0]), tx, ty, textPaint)

        //绘制中间点
        markStartX = minutePointNum * width / tradeTimeNodeCount
        // Middle tick reuses the divider's x formula so tick, label and dashed line line up; it is
        // labelled with the first session's end time.
        markStartY = (height - DensityUtils.dp2px(25f)).toFloat()
        markEndY = (height - DensityUtils.dp2px(20f)).toFloat()
        canvas.drawLine(markStartX, markStartY, markStartX, markEndY, linePaint)
        textPaint.textAlign = Paint.Align.CENTER
        tx = markStartX
        ty = (height - DensityUtils.dp2px(10f)).toFloat()
        canvas.drawText(QuoteConfig.getTimeHHmmStr(tradeTimeNodes[0][1]), tx, ty, textPaint)

        //绘制最后一个时间
        markStartX = (width - DensityUtils.dp2px(5f)).toFloat()
        // Last tick sits 5dp from the right edge, right-aligned and labelled with the second
        // session's end time.
        markStartY = (height - DensityUtils.dp2px(25f)).toFloat()
        markEndY = (height - DensityUtils.dp2px(20f)).toFloat()
        canvas.drawLine(markStartX, markStartY, markStartX, markEndY, linePaint)
        textPaint.textAlign = Paint.Align.RIGHT
        tx = markStartX
        ty = (height - DensityUtils.dp2px(10f)).toFloat()
        canvas.drawText(QuoteConfig.getTimeHHmmStr(tradeTimeNodes[1][1]), tx, ty, textPaint)

        //绘制高、低点和中点的虚线
        drawer?.let {
            //1.绘制高点
            textPaint.color = Color.WHITE
            textPaint.textAlign = Paint.Align.LEFT
            textPaint.textSize = DensityUtils.spToPx(10f).toFloat()
            textPaint.typeface = boldTypeface
            // Upper tag: a 15dp-tall filled box at the content top, text width plus 10dp wide,
            // with the text starting 5dp in for equal padding.
            var tagText = ChartUtil.reBuildNum(priceBase, it.getUpperBound())
            var textWidth = ChartUtil.getTextWidth(tagText, textPaint)
            tagRect.left = 0
            tagRect.top = DensityUtils.dp2px(5f)
            tagRect.bottom = tagRect.top + DensityUtils.dp2px(15f)
            tagRect.right = tagRect.left + textWidth + DensityUtils.dp2px(10f)
            linePaint.color = ResUtils.getAppColor(R.color.colorPrimary)
            canvas.drawRect(tagRect, linePaint)
            tagRect.left = DensityUtils.dp2px(5f)
            ChartUtil.drawText(
                canvas,
                textPaint,
                tagText,
                tagRect,
                Gravity.CENTER_VERTICAL
            )
            //绘制底部价格
            tagText = ChartUtil.reBuildNum(priceBase, it.getLowerBound())
            textWidth = ChartUtil.getTextWidth(tagText, textPaint)
            tagRect.left = 0
            // Lower tag box is bottom-aligned with the content area, mirroring the upper one.
            tagRect.bottom = height - DensityUtils.dp2px(25f)
            tagRect.top = tagRect.bottom - DensityUtils.dp2px(15f)
            tagRect.right = tagRect.left + textWidth + DensityUtils.dp2px(10f)
            linePaint.color = ResUtils.getAppColor(R.color.colorPrimary)
            canvas.drawRect(tagRect, linePaint)
            tagRect.left = DensityUtils.dp2px(5f)
            ChartUtil.drawText(canvas, textPaint, tagText, tagRect, Gravity.CENTER_VERTICAL)

            val baseY = it.getBaseY()
            // The base line is drawn only when its y lies strictly inside the content area's
            // vertical range.
            if (baseY > DensityUtils.dp2px(5f) && baseY < height - DensityUtils.dp2px(25f)) {
                //绘制虚线
                linePaint.color = ResUtils.getAppColor(R.color.color_dashline_traditional)
                // Style switches back to dashed stroke after the filled tags; the dash effect is
                // left on after this pass, but the next onDraw clears it before the frame.
                linePaint.style = Paint.Style.STROKE
                linePaint.pathEffect = dashEffect
                val basePriceStr = ChartUtil.reBuildNum(priceBase, it.getBasePrice())
                //恢复为标准字体
                textPaint.textSize = DensityUtils.spToPx(8f).toFloat()
                textPaint.typeface = regularTypeface
                textPaint.textAlign = Paint.Align.RIGHT
                textWidth = ChartUtil.getTextWidth(basePriceStr, textPaint)
                // The line stops 10dp plus the label width short of the right edge, and the label
                // box starts at that stop point.
                val stopX = (width - DensityUtils.dp2px(10f) - textWidth).toFloat()
                canvas.drawLine(0f, baseY, stopX, baseY, linePaint)

                //绘制基准线文字
                textPaint.textAlign = Paint.Align.LEFT
                tagRect.left = stopX.toInt()
                tagRect.right = width
                // Label box is 10dp tall and centred on baseY.
                tagRect.top = baseY.toInt() - DensityUtils.dp2px(5f)
                tagRect.bottom = tagRect.top + DensityUtils.dp2px(10f)
                textPaint.color = ResUtils.getAppColor(R.color.color_dashline_traditional)
                ChartUtil.drawText(
                    canvas,
                    textPaint,
                    basePriceStr,
                    tagRect,
                    Gravity.TOP
                )
            }
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps contentRect and the drawer's bounds in step with every size change.
        updateContentRect()
    }

    fun updateQuote(quoteInfo: QuoteInfo?) {
        // Missing quote or quote data clears all three cached prices.
        if (quoteInfo == null || quoteInfo.quote_data == null) {
            lowPrice = 0.0
            highPrice = 0.0
            prevClose = 0.0
        } else {
            val quoteData = quoteInfo.quote_data
            prevClose = quoteData.pclose
            // A zero prevClose clears high and low; a zero high or low alone leaves the previous
            // value in place.
            if (!ChartUtil.doubleEqualsZero(prevClose)) {
                if (!ChartUtil.doubleEqualsZero(quoteData.high)) {
                    highPrice = quoteData.high
                }
                if (!ChartUtil.doubleEqualsZero(quoteData.low)) {
                    lowPrice = quoteData.low
                }
            } else {
                lowPrice = 0.0
                highPrice = 0.0
            }
        }
        // Only the high/low range reaches an existing drawer; prevClose is only used when a drawer
        // is created.
        drawer?.updatePriceRange(highPrice, lowPrice)
    }

    fun setStock(stock: Stock?) {
        // Same reference does nothing.
        if (this.stock === stock) {
            return
        }

        // The drawer is rebuilt only when both stocks are non-null with different ids; reset runs
        // after the assignment, so initRenderer sees the new stock and zeroed prices.
        if (this.stock != null && stock != null) {
            if (!this.stock!!.equalsId(stock)) {
                this.stock = stock
                reset()
                initRenderer()
                return
            }
        }
        // First stock, null, or same id: the stock is stored but the drawer is left as is.
        this.stock = stock
    }


    fun bindTimeSharingStream(tsStream: TimeSharingStream) {
        this.priceBase = tsStream.price_base
        // Lazy creation; if there is still no stock, drawer stays null and the next line returns
        // without subscribing.
        if (drawer == null) {
            initRenderer()
        }
        val addStreamAsync = drawer?.addStreamAsync(tsStream) ?: return
        // Only true results trigger a redraw; postInvalidate can be called from a non-UI thread,
        // and errors are only logged.
        addStreamAsync
            .filter { it }
            .subscribe({ postInvalidate() }, { throwable ->
                Logger2.error(
                    "TraditionalTimeShareView",
                    throwable
                )
            })

    }
}
