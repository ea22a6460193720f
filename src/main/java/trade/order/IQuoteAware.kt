package trade.order

/**
 * The order screen as the order book, the order lists and the cancel helpers see it: a level of
 * the book fills the price or the quantity, the form's price is highlighted in the book, and
 * cancelled or modified orders refresh what depends on them.
 */
interface IQuoteAware {
    fun onPriceSelected(price: CharSequence?)

    fun onVolumeSelected(volume: CharSequence?)

    /** The price in the form, which the book highlights; null when there is none. */
    fun getHighlightPrice(): String?

    /** The book's number of levels changed, so the form's layout may need to follow. */
    fun onGearCountChanged()

    fun onOrderCancelled()

    fun onOrderModified()
}
