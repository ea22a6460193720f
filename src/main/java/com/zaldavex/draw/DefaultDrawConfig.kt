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

    override fun getBorderWidth(): Float = DensityUtils.dpToPx(1f)

    override fun getMagnifierColor(): Int = getPrimaryColor()

    override fun getCornerRadius(): Float = DensityUtils.dpToPx(4f)

    /** 触摸点的命中直径 */
    override fun getStrokeWidth(): Float = DensityUtils.dpToPx(20f)

    /** 默认线宽（dp） */
    override fun getMinScale(): Float = 1f

    override fun getTextSize(): Float = DensityUtils.dpToPx(14f)

    override fun getPaddingStart(): Float = DensityUtils.dpToPx(4f)

    override fun getPaddingEnd(): Float = DensityUtils.dpToPx(4f)

    override fun isLogEnabled(): Boolean = false

    override fun getBackgroundColor(): Int = Color.WHITE
}
