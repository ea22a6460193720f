/*
 * Declares a generic one-way conversion from a T value to a C value.
 */
package com.fentalor.stock.utils

interface Converter<T,C> {
    fun convert(value:T):C
}
