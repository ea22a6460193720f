/*
 * No-argument callback that calls the fragment's buy() when invoked.
 */
package com.fentalor.stock.module.trade

class RefreshAction(
    private val fragment: BaseTradeOrderFragment<*>,
) : Function0<Unit> {

    override fun invoke() {
        fragment.buy()
    }
}
