/*
 * Single-method callback that receives an integer index.
 */
package app.widget

interface OnIndexChangedListener {
    fun onIndexChanged(index: Int)
}
