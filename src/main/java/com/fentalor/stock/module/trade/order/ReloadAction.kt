/*
 * Wraps SmartOrderFragment.refresh as a no-argument function for order cancel actions.
 */
package com.fentalor.stock.module.trade.order

internal class ReloadAction(
    private val fragment: SmartOrderFragment
) : () -> Unit {
    override fun invoke() {
        fragment.refresh()
    }
}
