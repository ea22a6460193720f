/*
 * Supplies fixed drawing defaults through DrawConfig2: colors are parsed from hex strings on each
 * call, sizes are dp values converted through DensityUtils, logging is off and the background is
 * white. The class is open, so a subclass can replace single values. Because getMagnifierColor
 * calls getPrimaryColor, overriding the primary color also changes the magnifier color. Shape uses
 * getMinScale as a new shape's line width, and getStrokeWidth for its hit tolerance and handle
 * size.
 */
package com.zaldavex.draw

import android.graphics.Color
import draw.DensityUtils
import draw.DrawConfig2

/**
 * DrawManager 在 setConfig 之前使用的默认配置。
 */
open class DefaultDrawConfig : DrawConfig2 {

    override fun getPrimaryColor(): Int = Color.parseColor("#2F7BFF")

    override fun getAccentColor(): Int = Color.parseColor("#FF6A00")

    override fun getBorderColor(): Int = Color.parseColor("#999999")

    override fun getBorderWidth(): Float = DensityUtils.dpToPxInt(1)

    override fun getMagnifierColor(): Int = getPrimaryColor()

    override fun getCornerRadius(): Float = DensityUtils.dpToPxInt(4)

    /** 触摸点的命中直径 */
    override fun getStrokeWidth(): Float = DensityUtils.dpToPxInt(20)

    /** 默认线宽（dp） */
    override fun getMinScale(): Float = 1f

    override fun getTextSize(): Float = DensityUtils.dpToPxInt(14)

    override fun getPaddingStart(): Float = DensityUtils.dpToPxInt(4)

    override fun getPaddingEnd(): Float = DensityUtils.dpToPxInt(4)

    override fun isLogEnabled(): Boolean = false

    override fun getBackgroundColor(): Int = Color.WHITE
}
