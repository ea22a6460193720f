/*
 * Predicate that is true for any hold-asset card whose appCardType is not 30.
 */
package app.trade.asset

import com.fentalor.stock.module.trade.api.response.AssetsResponse.HoldAssetItem

internal object HkdExcludeFilter : (HoldAssetItem) -> Boolean {
    override fun invoke(p1: HoldAssetItem): Boolean {
        return p1.appCardType != 30
    }
}
