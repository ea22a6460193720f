package com.zaldavex.draw

/**
 * 当前画线样式：颜色、线宽（dp）、虚线，以及连续绘制、磁吸、锁定三个开关。
 * Saved with each shape as JSON.
 */
class DrawConfig(var color: Int, var lineWidth: Float) {
    /** 虚线 */
    var dashed = false
    /** 画完一个图形后继续画同类图形 */
    var continueDraw = false
    /** 吸磁：点吸附到最近的开高低收价 */
    var magnet = false
    /** 锁定后图形不能拖动 */
    var lock = false

    /**
     * Copies every field of [other] into this config.
     */
    fun copy(other: DrawConfig) {
        color = other.color
        lineWidth = other.lineWidth
        dashed = other.dashed
        continueDraw = other.continueDraw
        magnet = other.magnet
        lock = other.lock
    }
}
