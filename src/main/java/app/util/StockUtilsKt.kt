/*
 * Copies the three type codes between Stock, OptGetResponse stock beans and StockTypeInfo, and
 * provides an MD5 hex digest and a callback-driven map walk.
 */
@file:JvmName("StockUtilsKt")

package app.util

import app.callback.DialogConfig
import com.yx.basic.model.optstock.api.OptGetResponse
import com.yx.quote.domainmodel.model.Stock
import java.security.MessageDigest
import com.fentalor.stock.bean.KeyValuePair
import model.StockTypeInfo

/**
 * A null stock or null field becomes 0, so the result always has three numbers.
 */
fun extractTypes(stock: Stock?): StockTypeInfo {
    return StockTypeInfo(stock?.type1 ?: 0, stock?.type2 ?: 0, stock?.type3 ?: 0)
}

fun extractBeanTypes(
    bean: OptGetResponse.GroupBean.StockBean?
): StockTypeInfo {
    return StockTypeInfo(bean?.type1 ?: 0, bean?.type2 ?: 0, bean?.type3 ?: 0)
}

/**
 * Each byte is printed as two lowercase hex digits, with negative bytes shown unsigned, so the
 * result is always 32 characters.
 */
val String.md5Hex: String
    get() {
        val md = MessageDigest.getInstance("MD5")
        return md.digest(this.toByteArray(Charsets.UTF_8)).joinToString("") {
            "%02x".format(it)
        }
    }

fun Stock.applyTypes(types: StockTypeInfo?) {
    // A null argument leaves the stock's types untouched.
    types ?: return
    this.type1 = types.type1
    this.type2 = types.type2
    this.type3 = types.type3
}

fun <K, V> forEachEntry(map: Map<K, V>, action: DialogConfig<KeyValuePair<K, V>>?) {
    // Each entry is wrapped in a new KeyValuePair; a null action still walks the map but does
    // nothing.
    map.forEach { (k, v) -> action?.onResult(KeyValuePair(k, v)) }
}
