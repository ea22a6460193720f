/*
 * Base for binding fragments that keeps an enabled flag and forwards change notifications to an
 * overridable hook.
 */
package com.fentalor.stock.module.option.fragment

import androidx.viewbinding.ViewBinding

import com.yx.basic.base.BaseBindFragment

abstract class BaseChainFragment<T : ViewBinding> : BaseBindFragment<T>() {
    private var isEnabled = true

    protected open fun onChanged(value: Int, changeType: Int, scrollSource: Int?) {}

    protected fun notifyChanged(value: Int, changeType: Int) {
        // Always reports scroll source 0, and sends the notification without checking the enabled
        // flag.
        onChanged(value, changeType, 0)
    }

    fun isEnabled(): Boolean = isEnabled

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    companion object
}
