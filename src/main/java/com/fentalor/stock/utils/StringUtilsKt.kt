@file:JvmName("StringUtilsKt")

package com.fentalor.stock.utils

import app.util.CommonUtils

fun String.toLongOrZero(): Long {
    // Gives 0 when CommonUtils.isLongNumber rejects the string; otherwise the string is parsed with toLong.
    return if (CommonUtils.isLongNumber(this)) this.toLong() else 0L
}

/**
 * Removes every occurrence and keeps the order; the receiver array is not changed.
 */
fun Array<String>.removeStrings(vararg strings: String): Array<String> {
    val list = this.toMutableList()
    val iterator = list.iterator()
    while (iterator.hasNext()) {
        val string = iterator.next()
        if (strings.contains(string)) {
            iterator.remove()
        }
    }
    return list.toTypedArray()
}
