/*
 * Receives a chosen share item, or the panel's cancel action.
 */
package share

interface ShareListener {
    fun onItemSelected(item: ShareItem)
    fun onCancel()
}
