/*
 * An abstract chart View that owns a DrawingView, forwards drawing commands to it and serves as
 * that view's DrawHost. Host callbacks that load, save or delete shapes go to
 * DrawDataManager.instance. Status changes and the outside-area tip go to the one listener set
 * through setOnDrawStatusChangeListener. Text entry goes through a single DrawInputTextDialog.
 * initDrawingView must run before any method that touches drawingView, because the property is
 * lateinit and reading it earlier throws UninitializedPropertyAccessException.
 */
package com.fentalor.stock.module.quote.view.drawLine

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.view.drawLine.db.DrawDataManager
import com.fentalor.stock.utils.ResUtils
import com.zaldavex.draw.DrawConfig
import com.zaldavex.draw.DrawPoint
import com.zaldavex.draw.shape.Shape
import draw.DrawHost
import draw.DrawStatus
import draw.DrawStatusListener
import draw.InputCallback
import app.draw.view.DrawingView

abstract class DrawLineView : View, DrawHost {
    protected var drawn = false

    lateinit var drawingView: DrawingView

    private var statusListener: DrawStatusListener? = null
    private var inputDialog: DrawInputTextDialog? = null

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)


    fun initDrawingView() {
        // This view is passed as the host, so the DrawingView calls back into the DrawHost
        // overrides below.
        drawingView = DrawingView(context, this)
    }

    open fun editShapeText() {
        drawingView.redraw()
    }

    open fun deleteAllShapes() {
        drawingView.clearAll()
    }

    open fun deleteSelectedShape() {
        drawingView.deleteCurrent()
    }

    open fun exitDraw() {
        drawingView.endDraw()
    }

    open fun setBounds(rect: Rect) {
        drawingView.setDisplayRect(rect)
    }

    open fun setDrawEnable(enable: Boolean) {
        drawingView.setDrawEnable(enable)
    }

    override fun outside() {
        // Nothing is reported if no listener has been set, because of the safe call.
        statusListener?.outside(ResUtils.getAppString(R.string.drawing_line_tip))
    }

    override fun query(
        code: String,
        market: String,
        kLineType: Int,
    ): List<Shape> {
        // Returns at most 100 shapes, all belonging to the current user, because of the limit that
        // queryDrawDbs applies.
        return DrawDataManager.instance.queryShapes(code, market, kLineType)
    }

    override fun delete(
        code: String,
        market: String,
        kLineType: Int,
    ) {
        // Unlike query, this has no 100-row cap, so every stored row for this stock and k-line
        // type is removed.
        DrawDataManager.instance.deleteByCode(code, market, kLineType)
    }

    override fun save(shape: Shape?) {
        DrawDataManager.instance.saveShape(shape)
    }

    override fun delete(shape: Shape?) {
        DrawDataManager.instance.deleteShape(shape)
    }


    open fun setStock(code: String, market: String, realDate: Boolean) {
        drawingView.setStock(code, market, realDate)
    }

    open fun setStrokeType(kLineType: Int) {
        drawingView.setKLineType(kLineType)
    }

    open fun updateDrawConfig(drawConfig: DrawConfig) {
        drawingView.setDrawConfig(drawConfig)
    }

    open fun startDraw(drawType: Int, drawConfig: DrawConfig) {
        drawingView.setDrawType(drawType, drawConfig)
    }

    open fun setOnDrawStatusChangeListener(listener: DrawStatusListener?) {
        statusListener = listener
    }

    override fun drawStatus(
        status: DrawStatus,
        shape: Shape?,
    ) {
        statusListener?.onDrawStatusChange(status, shape)
    }

    override fun showInputDialog(callBack: InputCallback, content: String?) {
        // The dialog is created on the first request and reused afterwards, with the current
        // content passed on each show.
        if (inputDialog == null) {
            inputDialog = DrawInputTextDialog(context, callBack)
        }
        inputDialog?.showInput(content)
    }

    /** Converts the point to the screen, moves it there by dx/dy and converts it back to data. */
    override fun dataConvertMove(originalPoint: DrawPoint, dx: Float, dy: Float, isCustom: Boolean): DrawPoint {
        // The move is applied in screen space. For example, a point that converts to (200, 50),
        // with dx = 10 and dy = -5, becomes (210, 45) and is then converted back to data values. A
        // new DrawPoint is used, so the originalPoint object itself is never passed to the
        // converters.
        val moved = DrawPoint(0f, 0f)
        moved.set(originalPoint)
        dataConvertXY(moved, isCustom)
        moved.x += dx
        moved.y += dy
        return dataConvertValue(moved, isCustom)
    }

}
