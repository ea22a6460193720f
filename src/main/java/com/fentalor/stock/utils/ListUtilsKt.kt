/*
 * Null-tolerant list helpers built on Filter and Converter: a null receiver acts as an empty list.
 * The collecting functions always return a new ArrayList, which is empty when nothing matches.
 */
@file:JvmName("ListUtilsKt")

package com.fentalor.stock.utils

import androidx.core.util.Consumer
import app.util.ObjectUtil

/**
 * Returns the first item the filter accepts; null means a null list, no match, or a matching item
 * that is itself null.
 */
fun <T> List<T>?.findFirst(filter: Filter<T>): T? {
    if (this == null) return null
    for (item in this) {
        if (filter.test(item)) {
            return item
        }
    }
    return null
}

fun <T> List<T>?.forEachItem(consumer: Consumer<T>) {
    if (this == null) return
    for (item in this) {
        consumer.accept(item)
    }
}

/**
 * Tests each item and converts only those that pass; for example, [1, 2, 3] with an even filter
 * and toString gives ["2"].
 */
inline fun <T, C> List<T>?.filterMap(filter: Filter<T>, mapper: Converter<T, C>): ArrayList<C> {
    val list = ArrayList<C>()
    if (this != null) {
        for (t in this) {
            if (filter.test(t)) {
                list.add(mapper.convert(t))
            }
        }
    }
    return list
}

inline fun <T, C> List<T>?.mapList(mapper: Converter<T, C>): ArrayList<C> {
    val list = ArrayList<C>()
    // The !! relies on isNotEmptyCollection having rejected null.
    if (ObjectUtil.isNotEmptyCollection(this)) {
        for (t in this!!) {
            list.add(mapper.convert(t))
        }
    }
    return list
}

/**
 * Sums the selector's results in list order; an empty list gives 0.0.
 */
inline fun <T> List<T>.sumDoubles(consumer: (T) -> Double): Double {
    var sum = 0.0
    for (item in this) {
        sum += consumer.invoke(item)
    }
    return sum
}

inline fun <T> List<T>.sumLongs(consumer: (T) -> Long): Long {
    var sum = 0L
    for (item in this) {
        sum += consumer.invoke(item)
    }
    return sum
}

fun <T: Any> List<T>?.filterList(filter: Filter<T>): ArrayList<T> {
    var result = ArrayList<T>()
    if (ObjectUtil.isNotEmptyCollection(this)) {
        for (item in this!!) {
            if (filter.test(item)) {
                result.add(item)
            }
        }
    }
    return result
}
