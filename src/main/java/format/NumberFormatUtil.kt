/*
 * Formats numeric strings to a fixed number of decimals, optionally with a plus sign.
 */
package format

import java.math.BigDecimal
import java.math.RoundingMode

object NumberFormatUtil {

    /**
     * 数值保留 [decimals] 位小数（四舍五入）；[withSign] 为 true 时正数前加“+”。无法解析时返回“--”。
     */
    @JvmStatic
    fun formatSigned(decimals: Int, value: String?, withSign: Boolean): String {
        val number = value?.trim()?.toBigDecimalOrNull() ?: return "--"
        val text = number.setScale(decimals, RoundingMode.HALF_UP).toPlainString()
        // The sign test uses the unrounded number: "0.004" with 2 decimals gives "+0.00".
        return if (withSign && number > BigDecimal.ZERO) "+$text" else text
    }
}
