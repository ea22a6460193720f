/*
 * Stores a non-null hide-assets flag under a per-user preference key built from the user's uuid;
 * null is ignored.
 */
package com.fentalor.stock.module.trade.hold.model

import com.yx.basic.common.SingleManager
import app.util.PrefsHolder

internal object HideAssetsPersister : (Boolean?) -> Unit {

    override fun invoke(curr: Boolean?) {
        curr?.let {
            PrefsHolder.getInstance().putBoolean("assets_hide_${SingleManager.getUserInfo().uuid}", curr)
        }
    }
}
