package condition

import android.graphics.drawable.Drawable
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils

/**
 * The stock alert conditions, by the type number the alert rules carry: price rules (ntfType,
 * odd types rise and even types fall) take a value, form rules (formShowType 11-18) take none.
 * Values go to the server multiplied by the type's scale.
 */
object WarningCondition {
    private class Condition(val name: Int, val rise: Boolean, val percent: Boolean = false, val isForm: Boolean = false)

    private val conditions = linkedMapOf(
        1 to Condition(R.string.price_up_to, true),
        2 to Condition(R.string.price_down_to, false),
        3 to Condition(R.string.warning_rise_more_than, true, percent = true),
        4 to Condition(R.string.fall_more_than, false, percent = true),
        5 to Condition(R.string.warning_rise_5min, true, percent = true),
        6 to Condition(R.string.warning_fall_5min, false, percent = true),
        11 to Condition(R.string.warning_macd_golden, true, isForm = true),
        12 to Condition(R.string.warning_macd_dead, false, isForm = true),
        13 to Condition(R.string.warning_kdj_golden, true, isForm = true),
        14 to Condition(R.string.warning_kdj_dead, false, isForm = true),
        15 to Condition(R.string.warning_limit_up, true, isForm = true),
        16 to Condition(R.string.warning_limit_down, false, isForm = true),
        17 to Condition(R.string.warning_52w_high, true, isForm = true),
        18 to Condition(R.string.warning_52w_low, false, isForm = true)
    )

    /** Every known type, price rules first. */
    fun getTypes(): List<Int> = conditions.keys.toList()

    fun isForm(type: Int): Boolean = conditions[type]?.isForm == true

    fun getName(type: Int): String = conditions[type]?.let { ResUtils.getAppString(it.name) } ?: ""

    fun getIcon(type: Int): Drawable? =
        conditions[type]?.let { ResUtils.getAppDrawable(if (it.rise) R.drawable.arrow_up else R.drawable.arrow_down) }

    fun getUnit(type: Int): String = if (conditions[type]?.percent == true) "%" else ""

    fun getHint(type: Int): String = ResUtils.getAppString(
        if (conditions[type]?.percent == true) R.string.warning_hint_percent else R.string.warning_hint_price
    )

    /** Percentages up to 100, prices up to 999999. */
    fun getMaxValue(type: Int): Long = if (conditions[type]?.percent == true) 100 else 999999

    fun getDecimalDigits(type: Int): Int = if (conditions[type]?.percent == true) 2 else 3

    /** Percentages are sent in hundredths of a percent, prices in thousandths. */
    fun getValueScale(type: Int): Double = if (conditions[type]?.percent == true) 100.0 else 1000.0

    fun getInputVisibility(type: Int): Int = if (isForm(type)) View.GONE else View.VISIBLE
}
