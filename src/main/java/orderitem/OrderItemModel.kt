package orderitem

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * One order row of the order lists (today's orders, order records). Built positionally by
 * TradeOrderResponse.ListBean and TodayOrderListBean.buildOrderItem; texts come preformatted and
 * colours are colour resources.
 */
class OrderItemModel(
    val orderId: String?,
    /** 超出折叠数量时可以收起 */
    val isFoldable: Boolean,
    /** 未完成（可撤可改）的委托 */
    val isPending: Boolean,
    val name: String?,
    val market: String?,
    val code: String?,
    price: String?,
    val dealPrice: String?,
    val orderQuantity: String?,
    val dealedQuantity: String?,
    val status: String?,
    /** 方向：B 买入，S 卖出 */
    val side: String?,
    /** 方向文字（买入、卖出、卖空） */
    val type: String?,
    @ColorRes val titleColor: Int,
    @ColorRes val marketColor: Int,
    @ColorRes val typeColor: Int,
    @ColorRes val subtitleColor: Int,
    @ColorRes val detailColor: Int,
    @ColorRes val timeColor: Int,
    @ColorRes val priceColor: Int,
    /** 买卖色条 */
    @ColorRes val quickColor: Int?,
    /** 状态文字右侧的图标（如失败原因） */
    @DrawableRes val sortIndex: Int?,
    val background: Drawable?,
    /** 交易时段：N、AB、G */
    val tradeSession: String?,
    val isShortSell: Boolean,
    val flagText: String?,
    /** 委托类型（LMT、ELMT、SP、ODD ...） */
    val orderType: String?,
    val isFlagged: Boolean,
    val isTradeVisible: Boolean,
    val isTradeType: Boolean,
    val badgeInfo: String?,
    val time: String?,
    val onQuote: (() -> Unit)?,
    var onModify: (() -> Unit)?,
    /** 参数为 true 时撤销同市场全部可撤委托 */
    var onCancel: ((Boolean) -> Unit)?,
    val onTransaction: (() -> Unit)?,
    val onDetail: (() -> Unit)?,
    val onShare: (() -> Unit)?,
    /** 点击状态文字 */
    val onAmend: (() -> Unit)?,
    var onItemClick: (() -> Unit)?,
    /** 快捷改价：(本行, 新价格, 成功后刷新, 结果回调) */
    val onPriceChange: ((OrderItemModel, String, () -> Unit, (Boolean) -> Unit) -> Unit)?
) {
    var price: String? = price
        private set

    /** 按日期分组时，该行是否显示日期标题 */
    var isTitleBar = false
    var dateLabel: String? = null
    var isMargin = false

    /** 快捷改价成功后显示新价格 */
    fun updatePrice(newPrice: String) {
        price = newPrice
    }
}
