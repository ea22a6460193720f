package trade.order

/**
 * The order form as the quote panels beside it (stall, depth book, order lists) drive it: a
 * price or quantity picked there fills the form, and a change of the orders or the panel
 * refreshes it. The order fragment implements it, and its host activity passes the calls on to it.
 */
interface IQuoteAware {
    /** The price in the form ("-1" for a market order); the stall marks the level at this price. */
    fun getPriceInput(): String

    /** A price picked from a quote panel. */
    fun onPriceChanged(price: CharSequence?)

    /** A quantity picked from a quote panel. */
    fun onCountChanged(count: CharSequence)

    /** The stall panel changed its number of levels. */
    fun onRefresh()

    /** An order was cancelled or modified elsewhere: the form reloads its data. */
    fun refreshData()

    fun onSubmit()

    fun onSubmitSuccess()

    fun onTabSwitch(index: Int)
}
