package header

import android.view.View
import androidx.annotation.DrawableRes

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
)
