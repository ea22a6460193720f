package com.zaldavex.draw

/**
 * 绘图的一个点：屏幕坐标 [x] [y]，以及它对应的数据坐标（[time] 时间、[price] 价格）。
 * DrawHost 在两者之间转换；保存时两者都会写入数据库。
 */
class DrawPoint(var x: Float = 0f, var y: Float = 0f) {
    var time: Long = 0
    var price: Double = 0.0

    /**
     * 复制另一个点的屏幕坐标和数据坐标
     */
    fun set(other: DrawPoint) {
        x = other.x
        y = other.y
        time = other.time
        price = other.price
    }
}
