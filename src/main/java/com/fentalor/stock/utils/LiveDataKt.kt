/*
 * Both extensions return the same MutableLiveData typed as read-only LiveData, hiding its setters.
 */
package com.fentalor.stock.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.asSource(): LiveData<T> {
    return this
}

fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> {
    return this
}
