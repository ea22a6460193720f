/*
 * Receives the result of the text input dialog.
 */
package draw

interface InputCallback {
    fun onConfirm(value: String?)

    fun cancel()
}
