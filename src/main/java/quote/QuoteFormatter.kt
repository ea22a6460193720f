/*
 * Scales a volume or amount by its absolute value, so negatives keep their sign, to two decimals
 * with a 万, 亿 or 万亿 unit.
 */
package quote

import java.util.Locale

object QuoteFormatter {

    /**
     * 成交量、成交额加万、亿、万亿单位，两位小数，如 123456 为“12.35万”
     */
    @JvmStatic
    fun formatVolume(value: Double): String {
        val abs = Math.abs(value)
        return when {
            abs >= 1e12 -> String.format(Locale.US, "%.2f万亿", value / 1e12)
            abs >= 1e8 -> String.format(Locale.US, "%.2f亿", value / 1e8)
            // Exactly 1e4 gives 1.00万, and -2e8 gives -2.00亿.
            abs >= 1e4 -> String.format(Locale.US, "%.2f万", value / 1e4)
            else -> String.format(Locale.US, "%.2f", value)
        }
    }
}
