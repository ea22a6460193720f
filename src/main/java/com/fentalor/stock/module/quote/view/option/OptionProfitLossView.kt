package com.fentalor.stock.module.quote.view.option

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.model.http.api.option.response.OptionProfitLossResponse
import quote.QuoteDataUtils
import kotlin.math.abs
import kotlin.math.max

/**
 * The profit/loss at expiry of one option position (the analysis page's buy or sell side): strike K,
 * premium P = |break-even - K|; a bought call earns max(S - K, 0) - P, a bought put max(K - S, 0) - P,
 * a sold one the opposite. Drawn over stock prices around the strike, with the zero line and the
 * current stock price.
 */
class OptionProfitLossView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private var bean: OptionProfitLossResponse.ListBean? = null
    private var isCall = true
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = UiUtil.dpToPx(1.5f).toFloat()
    }
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 1f
        color = ResUtils.getAppColor(R.color.dark_default_text_color)
    }

    /** callPutFlag 1 is a call, anything else a put; tradingType 0 is a bought position, 1 a sold one. */
    fun bindData(bean: OptionProfitLossResponse.ListBean, callPutFlag: Int?) {
        this.bean = bean
        isCall = callPutFlag == 1
        invalidate()
    }

    /** The position's profit at expiry for the stock price [s]. */
    private fun profitAt(s: Double): Double {
        val data = bean ?: return 0.0
        val strike = data.strikePrice
        val premium = abs(data.breakEvenPoint - strike)
        val payoff = (if (isCall) max(s - strike, 0.0) else max(strike - s, 0.0)) - premium
        return if (data.tradingType == 0) payoff else -payoff
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize(UiUtil.dpToPx(160f), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = bean ?: return
        val strike = data.strikePrice
        if (strike <= 0 || width == 0 || height == 0) return
        // Prices from half to one and a half times the strike, widened to hold the break-even point
        // and the stock price.
        val low = minOf(strike * 0.5, data.breakEvenPoint, data.stockPrice.takeIf { it > 0 } ?: strike)
        val high = maxOf(strike * 1.5, data.breakEvenPoint, data.stockPrice)
        val steps = 100
        val values = DoubleArray(steps + 1) { profitAt(low + (high - low) * it / steps) }
        val top = max(values.maxOrNull() ?: 0.0, 0.0)
        val bottom = minOf(values.minOrNull() ?: 0.0, 0.0)
        val span = if (top - bottom == 0.0) 1.0 else top - bottom
        fun x(price: Double) = ((price - low) / (high - low) * width).toFloat()
        fun y(value: Double) = ((top - value) / span * (height - 2) + 1).toFloat()
        canvas.drawLine(0f, y(0.0), width.toFloat(), y(0.0), axisPaint)
        if (data.stockPrice > 0) {
            canvas.drawLine(x(data.stockPrice), 0f, x(data.stockPrice), height.toFloat(), axisPaint)
        }
        // Profit parts in the rise colour, loss parts in the fall colour.
        for (i in 0 until steps) {
            val p0 = low + (high - low) * i / steps
            val p1 = low + (high - low) * (i + 1) / steps
            linePaint.color = QuoteDataUtils.colorOf((values[i] + values[i + 1]) / 2)
            val path = Path()
            path.moveTo(x(p0), y(values[i]))
            path.lineTo(x(p1), y(values[i + 1]))
            canvas.drawPath(path, linePaint)
        }
    }
}
