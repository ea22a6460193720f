package picker

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse
import java.lang.reflect.Field
import java.util.Locale
import kotlin.math.abs

/**
 * The cells of the stock screener's result table: a condition's column title, and each result
 * stock's value of that condition (the result field named like the condition's key, ignoring case
 * and separators), with large amounts in 万/亿, rates in %, and changes in the rise/fall colours.
 */
object ErrorLogger {
    private val PERCENT_KEYS = setOf("pctchng", "roa", "roe", "turnoverrate", "divyield", "biyoygratio",
        "netincomegratio", "rangechngthisyear")
    private val CHANGE_KEYS = setOf("pctchng", "netchng", "rangechngthisyear", "maininflow")

    fun getTitle(item: ItemsBean): String = item.name ?: ""

    fun getRealKey(item: ItemsBean): String = normalize(item.key)

    fun getValueText(data: QueryResponse.StockItem?, key: String): String {
        val value = valueOf(data, key) ?: return "--"
        if (value !is Number) return value.toString()
        val number = value.toDouble()
        val text = when {
            abs(number) >= 1e8 -> String.format(Locale.ENGLISH, "%.2f亿", number / 1e8)
            abs(number) >= 1e4 -> String.format(Locale.ENGLISH, "%.2f万", number / 1e4)
            else -> String.format(Locale.ENGLISH, "%.2f", number)
        }
        return if (key in PERCENT_KEYS) "$text%" else text
    }

    fun getValueColor(data: QueryResponse.StockItem?, key: String): Int {
        val value = valueOf(data, key)
        if (key !in CHANGE_KEYS || value !is Number || value.toDouble() == 0.0) {
            return ResUtils.getAppColor(R.color.dark_default_text_color)
        }
        return ResUtils.getAppColor(if (value.toDouble() > 0) R.color.rise else R.color.fall)
    }

    private fun normalize(key: String?): String = (key ?: "").replace("_", "").lowercase(Locale.ENGLISH)

    private fun valueOf(data: QueryResponse.StockItem?, key: String): Any? {
        data ?: return null
        val field: Field = QueryResponse.StockItem::class.java.declaredFields
            .firstOrNull { normalize(it.name) == key } ?: return null
        field.isAccessible = true
        return field.get(data)
    }
}
