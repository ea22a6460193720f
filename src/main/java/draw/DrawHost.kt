/*
 * Callback surface the chart host implements for the drawing layer. It converts between data
 * points (time and price) and screen points, moves a data point by a pixel offset, and receives
 * drawing-state changes and taps outside shapes. It also deletes, saves and queries shapes, by
 * shape or by code, period and type, shows a text input dialog whose result comes back through
 * InputCallback, and draws shapes onto a given canvas.
 */
package draw

import android.graphics.Canvas
import com.zaldavex.draw.DrawPoint
import com.zaldavex.draw.shape.Shape

/**
 * 宿主框架实现该接口，提供绘图数据相关接口
 */
interface DrawHost {

    /**
     * 数据坐标转为屏幕坐标（时间+价格转为屏幕上的x和y）
     */
    fun dataConvertXY(point: DrawPoint, isCustom: Boolean) : DrawPoint
    /**
     * 屏幕坐标转为数据坐标（x和y转为时间和价格）
     */
    fun dataConvertValue(point: DrawPoint, isCustom: Boolean) : DrawPoint
    /**
     * 获取指定数据坐标偏移一定像素后的数据坐标
     */
    fun dataConvertMove(originalPoint: DrawPoint, dx: Float, dy: Float, isCustom: Boolean) : DrawPoint

    /**
     * 画图状态改变
     */
    fun drawStatus(status: DrawStatus, shape: Shape?)
    /**
     * 点到图形外部
     */
    fun outside()
    /**
     * 删除图形
     */
    fun delete(shape: Shape?)
    /**
     * 根据条件删除图形
     */
    fun delete(curCode: String, period: String, type: Int)
    /**
     * 保存图形
     */
    fun save(shape: Shape?)
    /**
     * 根据条件查询绘图
     */
    fun query(curCode: String, period: String, type: Int) : List<Shape>

    /**
     * 显示输入对话框
     */
    fun showInputDialog(callback: InputCallback, value: String?)

    fun invalidateBg()

    fun drawShape(canvas: Canvas)
}
