/*
 * Contract for sortable items with a fixed type and id and a mutable sort position.
 */
package com.fentalor.stock.module.trade.bean

import androidx.annotation.Keep

@Keep
interface ISortFunctionItem {

    val itemType: Int

    var sortPosition: Int

    val itemId: String
}
