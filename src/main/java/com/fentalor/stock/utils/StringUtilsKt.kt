@file:JvmName("StringUtilsKt")

package com.fentalor.stock.utils

import app.util.gwe_2

fun String.toLongOrZero(): Long {
    // Gives 0 when gwe_2.tlx rejects the string; otherwise the string is parsed with toLong.
    return if (gwe_2.tlx(this)) this.toLong() else 0L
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
