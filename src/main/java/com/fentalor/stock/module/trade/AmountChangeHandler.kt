/*
 * Listener for amount input that stores the entered value as the fragment's pending code, then
 * rewrites the amount field with the fragment's rebuilt text.
 */
package com.fentalor.stock.module.trade

class AmountChangeHandler(
    private val fragment: BaseTradeOrderFragment<*>,
) : Function1<String, Unit> {

    override fun invoke(value: String) {
        onAmountChanged(value)
    }

    /**
     * Handle amount input change.
     */
    fun onAmountChanged(value: String) {
        fragment.setPendingCode(value)
        fragment.tradeOrderBinding.amountInput.text = fragment.buildAmountText()
    }
}
