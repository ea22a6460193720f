package stockpage

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fentalor.stock.R

/**
 * The stock page's bottom bar: which buttons show and how the trade button looks
 * ([tradeState] -1 disabled look, 0 trade, 1 subscribe).
 */
data class BottomBarState(
    var alertVisible: Boolean = false,
    @StringRes var quoteStyleTextRes: Int = R.string.quote_standard_style,
    @DrawableRes var quoteStyleIconRes: Int = R.drawable.ic_quote_standard,
    var shareVisible: Boolean = false,
    var discussVisible: Boolean = false,
    var moreVisible: Boolean = false,
    var usIndexMode: Boolean = false,
    var bondVisible: Boolean = false,
    var tradeTagVisible: Boolean = false,
    var tradeEnabled: Boolean = false,
    var tradeBackgroundRes: Int = R.drawable.bg_stock_buy,
    @StringRes var tradeTextRes: Int = R.string.trade,
    var tradeState: Int = 0,
    var tradeClickable: Boolean = true,
    var quickTradeVisible: Boolean = false,
    var conditionOrderVisible: Boolean = false,
)
