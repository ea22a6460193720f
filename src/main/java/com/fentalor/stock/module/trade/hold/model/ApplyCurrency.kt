package com.fentalor.stock.module.trade.hold.model

import com.yx.basic.common.SingleManager

internal object ApplyCurrency : (String?) -> String {
    /**
     * A null currency gives HKD to account types, but resolveCurrency still receives null.
     */
    override fun invoke(curr: String?): String {
        AccountTypes.fund.updateCurrency(curr ?: "HKD")
        AccountTypes.bond.updateCurrency(curr ?: "HKD")
        AccountTypes.other.updateCurrency(curr ?: "HKD")
        return SingleManager.getFeatureStrategy().resolveCurrency(curr)
    }
}
