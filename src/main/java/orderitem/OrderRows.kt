package orderitem

// Non-order rows of the order lists.

/** 没有未完成委托时的占位行 */
class EmptyOrderItem

/** 已完成委托上方的标题行 */
class InactiveOrderHeader

/** 列表末尾的“更多”行 */
class MoreOrderItem(val onClick: () -> Unit)
