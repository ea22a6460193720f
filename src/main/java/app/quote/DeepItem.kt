package app.quote

/**
 * One side of a depth-book row as shown: the price and its text, the size and its text, and the
 * colour of its price level.
 */
data class DeepItem(
    val priceValue: Double?,
    val price: String,
    val size: Long?,
    val sizeText: String,
    val color: Int
) {
    /**
     * The size as a number, 0 when the side has none.
     */
    val volume: Double
        get() = size?.toDouble() ?: 0.0
}

/**
 * One row of the depth book: its price decimals and its bid and ask side (either may be missing).
 */
data class DeepRow(val priceBase: Int, val bid: DeepItem?, val ask: DeepItem?)
