/*
 * Each text getter returns "--" when the quote, its quote_data or the field is null, and otherwise
 * formats the field: amounts and volumes go through QuoteFormatter, and amplitude and turnover
 * rate become two-decimal percentages in Locale.US. Each colour getter passes the same field to
 * valueColor.
 */
package quotedata

import android.app.Activity
import android.widget.TextView
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import java.util.Locale
import quote.QuoteFormatter

// Texts and colours of the basic quote block (amplitude, turnover amount, volume, turnover rate).

private const val EMPTY_TEXT = "--"

/**
 * 只在文字变化时才设置，避免重复布局
 */
fun TextView.setTextSafely(value: CharSequence?) {
    if (text?.toString() != value?.toString()) {
        text = value
    }
}

/**
 * Null and exactly 0.0 both take the third text colour, and any other value, negative included,
 * takes the default colour.
 */
private fun valueColor(value: Double?): Int =
    ResUtils.getAppColor(if (value == null || value == 0.0) R.color.textColorThird else R.color.textColorDefault)

/** 振幅，百分比 */
fun QuoteInfo?.getVolatilityText(): String {
    val amplitude = this?.quote_data?.amplitude ?: return EMPTY_TEXT
    // %% prints a literal percent sign, so 3.456 gives 3.46%.
    return String.format(Locale.US, "%.2f%%", amplitude)
}

fun QuoteInfo?.getVolatilityColor(): Int = valueColor(this?.quote_data?.amplitude)

/** 成交额 */
fun QuoteInfo?.getAmountText(): String {
    val amount = this?.quote_data?.amount ?: return EMPTY_TEXT
    return QuoteFormatter.formatVolume(amount)
}

fun QuoteInfo?.getAmountColor(): Int = valueColor(this?.quote_data?.amount)

/** 成交量（股） */
fun QuoteInfo?.getVolumeText(): String {
    val volume = this?.quote_data?.volume ?: return EMPTY_TEXT
    // The volume is widened to Double for scaling, and the share unit string is appended after the
    // scaled number.
    return QuoteFormatter.formatVolume(volume.toDouble()) + ResUtils.getAppString(R.string.stock_unit)
}

fun QuoteInfo?.getVolumeColor(): Int = valueColor(this?.quote_data?.volume?.toDouble())

/** 换手率，百分比 */
fun QuoteInfo?.getTurnoverText(): String {
    val rate = this?.quote_data?.turnover_rate ?: return EMPTY_TEXT
    return String.format(Locale.US, "%.2f%%", rate)
}

/**
 * 参考行情的说明
 */
fun openReferQuotePage(activity: Activity) {
    DialogUtils.showTextDialog(activity, ResUtils.getAppString(R.string.quote_declare_tips))
}
