/*
 * Applies a non-null currency to the fund, bond and other account types and saves it under the
 * per-user currency preference key; null changes nothing.
 */
package com.fentalor.stock.module.trade.hold.model

import com.yx.basic.common.SingleManager
import app.util.PrefsHolder

internal object PersistCurrency : (String?) -> Unit {
    override fun invoke(curr: String?) {
        curr?.let {
            AccountTypes.getFund().currency = curr
            AccountTypes.getBond().currency = curr
            AccountTypes.getOther().currency = curr
            PrefsHolder.getInstance().putString("key_currency_type_${SingleManager.getUserInfo().uuid}", curr)
        }
    }
}
