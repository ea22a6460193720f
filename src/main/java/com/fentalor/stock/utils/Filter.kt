package com.fentalor.stock.utils

/**
 * A fun interface, so a Kotlin lambda can be passed where a Filter is expected.
 */
fun interface Filter<T> {

    /**
     * True if the item passes, false to discard it
     */
    fun test(item: T): Boolean
}
