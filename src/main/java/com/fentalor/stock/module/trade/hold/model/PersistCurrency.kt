package com.fentalor.stock.module.trade.hold.model

import com.yx.basic.common.SingleManager
import app.util.PrefsHolder

internal object PersistCurrency : (String?) -> Unit {
    /**
     * A null value is ignored. Otherwise account types get the currency, which is stored per user
     * uuid.
     */
    override fun invoke(curr: String?) {
        curr?.let {
            AccountTypes.fund.updateCurrency(curr)
            AccountTypes.bond.updateCurrency(curr)
            AccountTypes.other.updateCurrency(curr)
            PrefsHolder.getInstance().putString("key_currency_type_${SingleManager.getUserInfo().uuid}", curr)
        }
    }
}
