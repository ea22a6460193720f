package picker

//已选的结果
data class PickerSelectBean(
    val groupKey: String,
    val itemKey: String,
    val name: String,
    val value: String
)
