/*
 * Holds the string type keys that tell warrant entries from cbbc entries.
 */
package com.fentalor.stock.module.quote.market

object WarrantKeys {
    // 窝轮
    const val warrantType = "warrant"

    // 牛熊证
    const val cbbcType = "cbbc"
}
