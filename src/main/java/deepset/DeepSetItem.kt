package deepset

/**
 * One switch of the depth book's settings popup: its type (0 price, 1 size, 2 merge, 3 depth
 * chart), its label and whether it is on.
 */
data class DeepSetItem(val type: Int, val name: String, var isChecked: Boolean)
