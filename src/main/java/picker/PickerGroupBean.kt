package picker

// 分组数据
data class PickerGroupBean(
    val key: String,
    val name: String,
    var collapse: Boolean = false,  // true 表示折叠
    val selectKeys: MutableSet<String> = mutableSetOf() // 已选中的组内选项 key
)
