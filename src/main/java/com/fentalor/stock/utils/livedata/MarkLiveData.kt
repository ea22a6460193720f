package com.fentalor.stock.utils.livedata

import androidx.lifecycle.MutableLiveData

/**
 * [observer] is told about every value that is set; [transformer], when given,
 * maps the stored value on read and falls back to the stored value if it returns null.
 */
class MarkLiveData<T>(value: T, private val observer: ((T) -> Unit)?, private val transformer: ((T) -> T)? = null) :
    MutableLiveData<T>(value) {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T? {
        return transformer?.invoke(super.getValue() as T)?: super.getValue()
    }

    /**
     * The observer runs after storing, so getValue inside it already returns the new value,
     * transformed if a transformer is set.
     */
    override fun setValue(value: T) {
        super.setValue(value)
        observer?.invoke(value)
    }

}
