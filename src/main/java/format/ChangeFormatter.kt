/*
 * Turns the decimal string in rawValue into the display text in formatted. It adds a plus sign for
 * positive values, can scale the value by 100 and can append a percent sign.
 */
package format

import app.util.CommonUtils
import java.math.BigDecimal

/**
 * 涨跌幅数据的格式化工具类
 */
open class ChangeFormatter {

    var label = ""

    var suffix = ""

    /**
     * 涨跌数据源
     */
    var rawValue = ""

    /**
     * 格式化后的涨跌幅
     */
    var formatted: String = ""
        private set

    /**
     * 生成格式化后的涨跌幅
     *
     * @param percentRate 是否以百分比形式作为最小单元，格式化后在后面添加“%”
     * @param baseToHundred 是否将原始数值提高1百倍
     */
    fun formatShowValue(percentRate: Boolean, baseToHundred: Boolean = false) {
        // An empty rawValue gives "--"; a non-numeric one makes BigDecimal throw
        // NumberFormatException.
        formatted = if (rawValue.isNullOrEmpty()) {
            "--"
        } else {
            val bigDecimal = BigDecimal(rawValue)
            val positiveSymbol = if (bigDecimal > BigDecimal.ZERO) "+" else ""
            // This local suffix shadows the suffix property.
            val suffix = if (percentRate) "%" else ""
            val percentRateValue = bigDecimal.toDouble()
            // For example, "0.0523" with both flags on gives "+" + formatNumber(2, 5.23) + "%".
            // Zero gets no sign.
            val baseToHundredValue = percentRateValue * 100
            val targetRateValue = if (baseToHundred) baseToHundredValue else percentRateValue
            positiveSymbol + CommonUtils.formatNumber(2, targetRateValue) + suffix
        }

    }

}
