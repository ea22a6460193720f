/*
 * Propagates a selected currency to the fund, bond and other account types, falling back to HKD
 * when null, and returns its localized name.
 */
package com.fentalor.stock.module.trade.hold.model

import com.yx.basic.common.SingleManager

internal object ApplyCurrency : (String?) -> String {
    override fun invoke(curr: String?): String {
        AccountTypes.getFund().currency = curr ?: "HKD"
        AccountTypes.getBond().currency = curr ?: "HKD"
        AccountTypes.getOther().currency = curr ?: "HKD"
        return SingleManager.getFeatureStrategy().getLocalizedName(curr.orEmpty())
    }
}
