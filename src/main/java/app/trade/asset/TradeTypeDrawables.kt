package app.trade.asset

import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import draw.DensityUtils

/**
 * The mark in front of an order's trade type: margin (blue) or odd lot (orange).
 */
object TradeTypeDrawables {

    fun setMargin(view: TextView) = setMark(view, R.drawable.ic_trade_type_margin)

    fun setOdd(view: TextView) = setMark(view, R.drawable.ic_trade_type_odd)

    private fun setMark(view: TextView, drawableRes: Int) {
        val size = DensityUtils.dp(14f)
        ResUtils.setLeftDrawableRes(view.context, view, drawableRes, size, size)
        view.compoundDrawablePadding = DensityUtils.dp(2f)
    }
}
