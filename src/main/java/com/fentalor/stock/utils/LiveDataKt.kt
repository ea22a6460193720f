package com.fentalor.stock.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import qqn.ckq_2
import qqn.qol_2

fun <T> qol_2<T>.asSource(): ckq_2<T> {
    return this
}

/**
 * Same instance, only typed as read-only.
 */
fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> {
    return this
}
