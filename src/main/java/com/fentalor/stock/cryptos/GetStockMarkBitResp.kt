package com.fentalor.stock.cryptos

import androidx.annotation.Keep

/**
 * The security's trading marks as bits; isMarked tests one.
 */
@Keep
class GetStockMarkBitResp {
    var markBit: Long = 0

    fun isMarked(bit: Int): Boolean = markBit and (1L shl bit) != 0L
}
