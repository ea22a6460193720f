package model

/**
 * Two net-flow series over one trading day (inflow and outflow, one value per time slot) and the
 * number of slots the whole day has, for NetFlowView.
 */
class NetFlowData(
    private val rise: List<Double>,
    private val fall: List<Double>,
    private val slots: Int
) {
    fun riseValues(): List<Double> = rise

    fun fallValues(): List<Double> = fall

    /** 整个交易日的时间点数，横轴按它等分 */
    fun totalCount(): Int = maxOf(slots, rise.size, 1)

    fun maxValue(): Double = (rise + fall).maxOrNull() ?: 0.0

    fun minValue(): Double = (rise + fall).minOrNull() ?: 0.0

    /** 纵轴范围：两条线的最大值减最小值 */
    fun valueRange(): Double = maxValue() - minValue()
}
