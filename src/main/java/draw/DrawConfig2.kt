/*
 * Supplies the colours, sizes, padding and log switch the drawing code reads. DrawManager holds
 * one instance; MagnifierView reads the border and background colours, and DrawUtils reads the log
 * switch.
 */
package draw

interface DrawConfig2 {

    /**
     * 主色调
     */
    fun getPrimaryColor(): Int

    /**
     * 强调色
     */
    fun getAccentColor(): Int

    /**
     * 边框的颜色
     */
    fun getBorderColor(): Int

    /**
     * 边框的宽度
     */
    fun getBorderWidth(): Float

    fun getMagnifierColor(): Int

    fun getCornerRadius(): Float

    fun getStrokeWidth(): Float

    fun getMinScale(): Float

    fun getTextSize(): Float

    fun getPaddingStart(): Float

    fun getPaddingEnd(): Float

    /**
     * 日志开关
     */
    fun isLogEnabled(): Boolean

    fun getBackgroundColor(): Int
}
