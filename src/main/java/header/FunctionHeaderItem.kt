package header

import android.view.View
import androidx.annotation.DrawableRes
import com.fentalor.stock.module.trade.bean.ISortFunctionItem

/**
 * An entry of the account function grid (trade, orders, deposit ...); [sortOrder] gives its
 * default place.
 */
data class FunctionHeaderItem(
    val text: String,
    @DrawableRes val iconRes: Int,
    val iconUrl: String,
    val sortOrder: Int,
    val onClickListener: View.OnClickListener?,
    /** 角标文字，空时不显示 */
    val label: String? = null
) : ISortFunctionItem {
    /** Local entries are type 0 (server links are 1); the default place is the stable id. */
    override val itemType: Int
        get() = 0
    override var sortPosition: Int = sortOrder
    override val itemId: String
        get() = sortOrder.toString()
}
