/*
 * Small Kotlin helpers: zero defaults for null boxed numbers, in-place removal by predicate from a
 * mutable collection, and a lowercase hex MD5 of a string.
 */
package com.fentalor.stock.utils

import java.security.MessageDigest

inline fun unboxInt(integer: Int?) = integer ?: 0

/**
 * Removes through the iterator so the collection is never changed behind it; returns true if at
 * least one element was removed.
 */
inline fun <T> MutableCollection<T>.removeAllIf(filter: (T) -> Boolean): Boolean {
    val iterator = iterator()

    var result = false
    while (iterator.hasNext()) {
        val element = iterator.next()
        if (filter(element)) {
            iterator.remove()
            result = true
        }
    }
    return result
}

inline fun unboxLong(boxed: Long?) = boxed ?: 0L

inline fun unboxDouble(double: Double?) = double ?: 0.0

inline fun String.md5Hex(): String {
    val md5 = MessageDigest.getInstance("MD5")
    val bytes = md5.digest(toByteArray())
    // Each of the 16 digest bytes becomes two lowercase hex digits, so the result is always 32
    // characters.
    return bytes.joinToString("", transform = { "%02x".format(it) })
}
