package pricing

import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import picker.PickerElementBean
import java.math.BigDecimal

/**
 * Units of the stock screener's range conditions: percentages are typed as they are, amounts in
 * 万 or 亿 according to the size of the condition's upper bound.
 */
object PriceUtils {

    /** What one typed unit is worth for a condition with this upper bound. */
    fun unitScale(max: Double?, unitType: Int): Double {
        if (unitType != ItemsBean.UNIT_TYPE_NUM || max == null) return 1.0
        return when {
            max >= 1e8 -> 1e8
            max >= 1e4 -> 1e4
            else -> 1.0
        }
    }

    /** The unit a value of this condition is typed in: %, 万, 亿 or none. */
    fun format(max: Double?, unitType: Int): String = when {
        unitType == ItemsBean.UNIT_TYPE_PERCENT -> "%"
        unitScale(max, unitType) == 1e8 -> "亿"
        unitScale(max, unitType) == 1e4 -> "万"
        else -> ""
    }

    /** A value in the condition's unit, without the unit. */
    fun formatRange(value: Double?, max: Double?, unitType: Int): String {
        if (value == null) return ""
        return BigDecimal.valueOf(value / unitScale(max, unitType)).setScale(2, BigDecimal.ROUND_HALF_UP)
            .stripTrailingZeros().toPlainString()
    }

    fun formatWithUnit(value: Double?, max: Double?, unitType: Int, withUnit: Boolean): String =
        formatRange(value, max, unitType) + if (withUnit) format(max, unitType) else ""

    /** The unit of a screener element, from its first range's upper bound. */
    fun unitText(element: PickerElementBean): String =
        format(element.queryValues?.firstOrNull()?.list?.firstOrNull()?.max, element.unitType)
}
