/*
 * Shows a quote's current price as text coloured by its change, with a rise or fall arrow in the
 * start slot chosen from the sign of that change. setData handles regular quote data and
 * setCryptoData handles the crypto block, and both reuse the two arrow drawables resolved once in
 * init. Passing null, or a quote without the needed data block, shows a placeholder string in the
 * flat colour instead.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.quote.getChangeRounded
import app.quote.getCryptosChangeRounded
import app.quote.getNowPriceText2
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import quote.QuoteDataUtils

class StockPriceView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet
) :
    AppCompatTextView(context, attr) {
    //创建好所有的drawable
    private val riseDrawable: Drawable
    /**
     * Both arrow fields are assigned once in init, so every later update reuses the same Drawable
     * instances rather than loading new ones.
     */
    private val fallDrawable: Drawable

    /**
     * The colour preference is read once here, so a view built before the user changes it keeps
     * its old arrows. A value of 1 means rise is red and fall is green; any other value means rise
     * is green and fall is red, as the settings picker writes them.
     */
    init {
        val color = SingleManager.getUserInfo().lineColorHk
        val riseDrawableId: Int
        val fallDrawableId: Int
        // Only exactly 1 reaches the else branch; 0, 2 or any other value gets the green rise
        // arrow and the red fall arrow.
        if (color != 1) {
            riseDrawableId = R.drawable.ic_price_rise_green
            fallDrawableId = R.drawable.ic_price_fall_red
        } else {
            riseDrawableId = R.drawable.ic_price_rise_red
            fallDrawableId = R.drawable.ic_price_fall_green
        }

        riseDrawable = ResUtils.getAppDrawable(riseDrawableId)
        fallDrawable = ResUtils.getAppDrawable(fallDrawableId)


    }

    /**
     * Text and colour come from the getNowPriceText2 and getChangeRounded helpers, while the arrow
     * is picked here from quote_data.change alone.
     */
    fun setData(info: QuoteInfo?) {
        info?.apply {
            QuoteDataUtils.setTextValue(this@StockPriceView, getNowPriceText2(this))
            setTextColor(getChangeRounded(this))

            // A missing quote_data or change counts as 0.0, which selects no arrow.
            val change = quote_data?.change ?: 0.0

            // Example: a change of 0.35 gives the rise arrow, -1.2 gives the fall arrow, and
            // exactly 0.0 gives null.
            val resetDrawable = when {
                change > 0 -> {
                    riseDrawable
                }
                change < 0 -> {
                    fallDrawable
                }
                else -> {
                    null
                }
            }

            // Only the start slot is set; passing null there removes any arrow a previous update
            // left.
            setCompoundDrawablesWithIntrinsicBounds(resetDrawable, null, null, null)

        } ?: let {
            setText(R.string.stock_value_default)
            setTextColor(ResUtils.getAppColor(R.color.flat))
        }
    }

    /**
     * Follows the same flow as setData but reads cryptos_quote_data, so a non-null info whose
     * crypto block is null also ends in the placeholder branch.
     */
    fun setCryptoData(info: QuoteInfo?) {
        info?.cryptos_quote_data?.also {
            QuoteDataUtils.setTextValue(this@StockPriceView, it.now)
            setTextColor(getCryptosChangeRounded(info))

            // A null change counts as 0.0 and shows no arrow.
            val change = it.change?.toDouble() ?: 0.0

            val resetDrawable = when {
                change > 0 -> {
                    riseDrawable
                }
                change < 0 -> {
                    fallDrawable
                }
                else -> {
                    null
                }
            }

            setCompoundDrawablesWithIntrinsicBounds(resetDrawable, null, null, null)
        } ?: let {
            setText(R.string.stock_value_default)
            setTextColor(ResUtils.getAppColor(R.color.flat))
        }
    }

}
