package draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import kotlin.math.max
import kotlin.math.min

object MagnifierView {

    /**
     * 放大镜相对于图表右侧的内边距
     */
    private val marginRight = DensityUtils.dpToPx(77f).toFloat()
    private val marginX = DensityUtils.dpToPx(7f).toFloat()
    private val marginY = DensityUtils.dpToPx(7f).toFloat()

    /**
     * 放大镜半径
     */
    private val magnifierSize: Int = DensityUtils.dpToPx(45f).toInt()

    /**
     * SRC_IN keeps bitmap pixels only where the circular mask was already drawn in the layer.
     */
    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val borderPaint: Paint
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Written by capture and read by draw; true places the magnifier at the top left.
     */
    private var isOnRight = true
    private val bounds = RectF()
    private var magnifierBitmap: Bitmap? = null
    /**
     * Read once, when the object is first used; DensityUtils and DrawUtils.dpToPx are also called
     * then, so DrawManager.init and setConfig must come before first use.
     */
    private val config = DrawManager.getInstance().getConfig()

    init {
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.getBorderColor()
            style = Paint.Style.STROKE
            strokeWidth = DrawUtils.dpToPx(1.0f)
        }
    }

    /**
     * 截图
     * @param sourceView 截取哪个View
     * @param offsetX 截取中心点，x坐标
     * @param offsetY 截取中心点，y坐标
     */
    fun capture(sourceView: View, offsetX: Float, offsetY: Float) {
        // A touch in the right half shows the magnifier at the left, and vice versa, so it sits
        // away from the finger.
        isOnRight = offsetX > sourceView.width / 2

        // The source view must be laid out, because Bitmap.createBitmap throws for a width or
        // height of 0.
        val bitmap = Bitmap.createBitmap(sourceView.width, sourceView.height, Bitmap.Config.ARGB_8888)
        magnifierBitmap = bitmap

        // Caps only the top; negative touch points are raised to 0 by the max below.
        val centerX = min(offsetX.toInt(), sourceView.width)
        val centerY = min(offsetY.toInt(), sourceView.height)

        // 获取View的绘图
        val canvas = Canvas(bitmap)
        // Filling the background first keeps transparent parts of the view from showing as black
        // or clear in the zoom.
        canvas.drawColor(config.getBackgroundColor())
        sourceView.draw(canvas)

        val maxX = bitmap.width - magnifierSize
        val maxY = bitmap.height - magnifierSize

        // 获取放大镜区域在截取图中的局部位置，且不能超过图的边缘
        val x = max(min(centerX - magnifierSize / 2, maxX), 0)
        val y = max(min(centerY - magnifierSize / 2, maxY), 0)

        val resizedBitmap = Bitmap.createBitmap(bitmap, x, y, magnifierSize, magnifierSize)
        //放大截取图
        magnifierBitmap = Bitmap.createScaledBitmap(resizedBitmap, resizedBitmap.width * 2, resizedBitmap.height * 2, true)
    }

    fun setBitmap(bitmap: Bitmap?) {
        magnifierBitmap = bitmap
    }

    /**
     * 绘制
     */
    fun draw(canvas: Canvas, targetView: View) {
        // Nothing is drawn until capture or setBitmap has stored a bitmap, and setBitmap(null)
        // hides the magnifier again.
        val localMagnifierBitmap = magnifierBitmap ?: return

        if (isOnRight) {
            bounds.set(marginX, marginY, marginX + magnifierSize * 2.0f, marginY + magnifierSize * 2.0f)
        } else {
            // Right-side position, pulled in from the edge by marginRight as well as marginX.
            bounds.set(targetView.width - marginX - marginRight - magnifierSize * 2.0f, marginY, targetView.width - marginX - marginRight, marginY + magnifierSize * 2.0f)
        }

        // Drawn before the layer with a radius one pixel larger, so the border frames the clipped
        // image and is not masked.
        canvas.drawCircle(bounds.left + magnifierSize, bounds.top + magnifierSize, magnifierSize + 1.0f, borderPaint)

        // The layer isolates compositing, so SRC_IN mixes only with the mask and not with the
        // chart already on the canvas.
        val saveCount = canvas.saveLayer(bounds, null)

        // 绘制圆形遮罩
        canvas.drawCircle(bounds.left + magnifierSize, bounds.top + magnifierSize, magnifierSize.toFloat(), bitmapPaint)

        // 设置Xfermode，绘制放大区域的位图
        bitmapPaint.xfermode = srcInXfermode
        canvas.drawBitmap(localMagnifierBitmap, bounds.left, bounds.top, bitmapPaint)
        // 清除Xfermode
        bitmapPaint.xfermode = null

        // Restoring the layer blends the masked circle onto the target canvas.
        canvas.restoreToCount(saveCount)
    }
}
