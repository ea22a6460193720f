/*
 * Holds one switch that starts false; @JvmStatic lets Java callers use GlobalFlag.isEnabled()
 * directly.
 */
package com.fentalor.stock.module.trade.api.response

// Process-wide boolean flag.
object GlobalFlag {

    private var enabled: Boolean = false

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun setEnabled(value: Boolean) {
        enabled = value
    }
}
