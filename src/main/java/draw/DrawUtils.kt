/*
 * Drawing helpers: price snapping to a candle's four prices, dp and dimension conversion through
 * DrawManager's context, point-in-rectangle tests, config-gated logging and clamping of a drag
 * offset to bounds. Helpers that touch DrawManager need its init to have run.
 */
package draw

import android.graphics.PointF
import android.graphics.Rect
import android.util.Log
import androidx.annotation.DimenRes
import com.zaldavex.draw.DrawPoint
import kotlin.math.abs

object DrawUtils {

    /**
     * 吸磁
     */
    @JvmStatic
    fun getClosestPrice(price: Double,
                        high: Double,
                        low: Double,
                        open: Double,
                        close: Double): Double {
        var offset: Double

        // Prices outside [low, high] snap to the nearer edge. Inside, the target with the smallest
        // distance wins, and because comparisons are strict, ties keep the earlier of high, low,
        // open, close. For example, with price 10.3, high 11, low 9, open 10 and close 10.5, the
        // offsets go -0.7, then 0.3, then -0.2, so the result is 10.5.
        when {
            price >= high -> return high
            price <= low -> return low
            else -> {
                // 计算与每个目标数的差值
                offset = price - high

                // 找出差值最小的数
                if (abs(offset) > abs((price - low))) {
                    offset = price - low
                }
                if (abs(offset) > abs(price - open)) {
                    offset = price - open
                }
                if (abs(offset) > abs(price - close)) {
                    offset = price - close
                }
                Log.d("DrawUtils", "getClosestPrice: $offset")
                Log.d("DrawUtils", "getClosestPrice: $price  $high  $low  $open  $close")

                // Subtracting the kept offset gives back the chosen target price exactly.
                return price - offset
            }
        }
    }

    /**
     * dp转px
     */
    fun dpToPx(dp: Float): Float {
        // Unrounded: 2dp at density 2.75 gives 5.5.
        return dp * DrawManager.getInstance().getContext().resources.displayMetrics.density
    }

    /**
     * 判断坐标是否在某个矩形区域内
     */
    fun isPointInRect(bounds: Rect, x: Float, y: Float) = x.toInt() in bounds.left..bounds.right && y.toInt() in bounds.top..bounds.bottom

    /**
     * 获取dimens.xml资源对应的px值
     */
    fun getDimenPx(@DimenRes id: Int): Float {
        // Returns the unrounded pixel value, already scaled for density.
        return DrawManager.getInstance().getContext().resources.getDimension(id)
    }

    fun logDebug(tag: String, message: String) {
        // Logging is silent unless the active config enables it.
        if (DrawManager.getInstance().getConfig().isLogEnabled()) {
            Log.d(tag, message)
        }
    }

    /**
     * dp转px，四舍五入取整
     */
    fun pxToDp(px: Float): Int {
        // Multiplies by density and rounds half up; for example, 10 at density 3 gives 30.
        val scale = DrawManager.getInstance().getContext().resources.displayMetrics.density;
        return (px * scale + 0.5f).toInt()
    }

    /**
     * Changes each offset so that the moved point lands within bounds, edges included; the x and y
     * axes are handled independently. For example, with x = 5, offsetX = -10 and left = 0, the
     * moved x is -5, so 5 is added and offsetX becomes -5, leaving the point at 0.
     */
    fun clampOffset(offsetX: Float, offsetY: Float, originalPoint: DrawPoint, bounds: Rect): PointF {
        var clampedOffsetX = offsetX
        var clampedOffsetY = offsetY

        if (originalPoint.x + clampedOffsetX < bounds.left) {
            clampedOffsetX += bounds.left - (originalPoint.x + clampedOffsetX)
        } else if (originalPoint.x + clampedOffsetX > bounds.right) {
            clampedOffsetX -= (originalPoint.x + clampedOffsetX) - bounds.right
        }

        if (originalPoint.y + clampedOffsetY < bounds.top) {
            clampedOffsetY += bounds.top - (originalPoint.y + clampedOffsetY)
        } else if (originalPoint.y + clampedOffsetY > bounds.bottom) {
            clampedOffsetY -= (originalPoint.y + clampedOffsetY) - bounds.bottom
        }

        return PointF(clampedOffsetX, clampedOffsetY)
    }
}
