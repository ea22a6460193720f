/*
 * A subclass supplies two colors. The draw color is used as both the primary and the magnifier
 * color, and the magnifier stroke color becomes the border color.
 */
package com.zaldavex.draw

/**
 * 由宿主提供颜色的配置：画线颜色、放大镜边框颜色和背景色，其余取默认值。
 */
abstract class DrawColorScheme : DefaultDrawConfig() {

    abstract fun getDrawColor(): Int

    abstract fun getMagnifierStrokeColor(): Int

    override fun getPrimaryColor(): Int = getDrawColor()

    override fun getMagnifierColor(): Int = getDrawColor()

    override fun getBorderColor(): Int = getMagnifierStrokeColor()
}
