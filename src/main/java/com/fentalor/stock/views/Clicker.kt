/*
 * Callback through which a view reports taps and the start and end of long presses to its owner.
 */
package com.fentalor.stock.views

import android.view.View

/**
 * 当我们的imageView要处理点击事件时候，我们用回调的方式回传数据到拥有该view的Object
 */
interface Clicker {
    fun onClick(view: View)

    fun onLongPressChanged(v: View, isPressed: Boolean) {}
}
