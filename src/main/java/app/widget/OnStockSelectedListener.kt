/*
 * Single-method callback that hands a chosen Stock to its implementer.
 */
package app.widget

import com.yx.quote.domainmodel.model.Stock

interface OnStockSelectedListener {
    fun onStockSelected(stock: Stock)

}
