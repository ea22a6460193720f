package kstock

import com.yx.quote.domainmodel.model.Stock

/**
 * A stock in the K-line comparison search list; [isSelected] marks it as chosen for comparison.
 */
class KStockItem(val stock: Stock) {
    var isSelected = false
}
