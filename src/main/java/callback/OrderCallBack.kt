package callback

/**
 * Told when an order of the list was cancelled.
 */
fun interface OrderCallBack {
    fun onCancelSuccess()
}
