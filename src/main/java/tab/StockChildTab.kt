/*
 * Immutable tab type paired with a mutable inflated flag.
 */
package tab

data class StockChildTab(
    val type: Int,
    var inflated: Boolean,
)
