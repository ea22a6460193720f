/*
 * Provides a touch-driven overlay that lets the user draw, select, drag, annotate and delete chart
 * shapes for one code, market and k-line type. All shapes live in `shapes`, and the status is
 * either SelectedStatus (nothing selected), DrawingStatus (an unfinished shape is last in the
 * list) or IdleStatus (`currentShape` is selected). Touches flow through onTouchEvent into
 * handleTouch, which adds points, drags points or whole shapes, or changes the selection. Status
 * changes go through setStatus so the host always learns of them. Rendering is driven by the host
 * through drawShapes or drawWithOffset, which reconvert point coordinates through the host only
 * after resetState or a viewport change. Stored shapes are loaded by updateData and written back
 * through saveShape and deleteShape.
 */
package app.draw.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.zaldavex.draw.DrawConfig
import com.zaldavex.draw.DrawPoint
import com.zaldavex.draw.shape.ArrowShape
import com.zaldavex.draw.shape.CircleShape
import com.zaldavex.draw.shape.EllipseShape
import com.zaldavex.draw.shape.PenShape
import com.zaldavex.draw.shape.RectShape
import com.zaldavex.draw.shape.Shape
import com.zaldavex.draw.shape.TextShape
import draw.DrawHost
import draw.DrawManager
import draw.DrawStatus
import draw.DrawStatus.DrawingStatus
import draw.DrawStatus.IdleStatus
import draw.DrawStatus.SelectedStatus
import draw.DrawUtils
import draw.InputCallback
import draw.MagnifierView
import fibonacci.FibonacciExpansionShape
import fibonacci.FibonacciFanShape
import figure.GoldenSectionShape
import figure.LineSegmentShape
import figure.OvalShape
import figure.RayShape
import figure.SmoothLineShape
import figure.StraightLineShape
import figure.TrackShape
import figure.TriangleShape
import figure.UnequalTrackShape
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import pattern.CycleLineShape
import pattern.LowerBodyLineShape
import pattern.UpperBodyLineShape
import kotlin.math.pow
import kotlin.math.sqrt

private const val TAG = "DrawingView"

/** 画线view */
@SuppressLint("ViewConstructor")
class DrawingView(
    context: Context,
    private val mCallback: DrawHost
) : View(context), InputCallback {

    /** 线类型 */
    private var drawType = 1

    /** 当前绘制状态 */
    private var status: DrawStatus = SelectedStatus

    /** k线类型 */
    private var klineType = -1
    /** 当前股票代码 */
    private var code = "-1"
    /** 当前市场 */
    private var market = "HK"

    /**画线列表*/
    private val shapes = mutableListOf<Shape>()
    /** 当前画线 */
    private var currentShape: Shape? = null

    private var pendingUpdate = false
    /**
     * Result that handleTouch returns for events that do not return early; it is set to true on
     * ACTION_DOWN while drawing or while a shape is selected.
     */
    private var consumedTouch = false

    /** 是否可以绘制 */
    private var drawEnabled = false

    /**
     * Clip bounds for drawing and bounds for hit tests; setDisplayRect copies values into it, so
     * the caller's Rect is not kept.
     */
    private val displayRect = Rect()
    /** 上一个点的坐标 */
    private var lastX = 0f
    /**
     * Last touch position, used as the origin of the drag delta on each ACTION_MOVE.
     */
    private var lastY = 0f
    /** 是否已经转坐标 */
    private var converted = false

    /**
     * Viewport cache compared by isViewportChanged; resetState sets these to -1 so the next
     * drawWithOffset call always reconverts.
     */
    private var lastOffsetX = -1
    private var lastOffsetY = -1
    private var lastSize = -1
    private var lastZoom = -1f

    /**
     * Any difference in the four values triggers a reconversion. For example, a zoom change from
     * 1.0 to 1.5 with the same size and offsets still returns true.
     */
    private fun isViewportChanged(size: Int, offsetX: Int, offsetY: Int, zoom: Float): Boolean {
        return lastOffsetX != offsetX ||
                lastOffsetY != offsetY ||
                lastZoom != zoom ||
                lastSize != size
    }

    /**
     * Runs on the main dispatcher, so updateData's query and its changes to `shapes` happen on the
     * UI thread, the same thread that handles touch.
     */
    private var scope = CoroutineScope(Dispatchers.Main)
    /**
     * The previous load is cancelled before a new one starts, so only the latest code, market and
     * k-line query replaces the list.
     */
    private var dataJob: Job? = null
    private val config = DrawManager.getInstance().getConfig()
    /**
     * Mutable working copy that setDrawType and setDrawConfig overwrite through copy(); every
     * shape made by createShape receives it.
     */
    private var drawConfig = DrawConfig(
        config.getMagnifierColor(),
        config.getMinScale()
    )

    /**
     * The host draws the shapes and the magnifier is layered on top, but only while the status is
     * IdleStatus or DrawingStatus; in SelectedStatus nothing is drawn here.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isSelecting() || isDrawing()) {
            mCallback.drawShape(canvas)
            drawBackground(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val consumed = handleTouch(event)
        if (consumed) refresh()
        return consumed
    }

    /**
     * The name and the status do not match: this returns true in IdleStatus, which is the status
     * used while a shape is selected.
     */
    fun isSelecting() = status == IdleStatus

    fun isDrawing() = status == DrawingStatus

    /**
     * Returns true in SelectedStatus, the status in which nothing is selected and selectShape may
     * pick a shape.
     */
    fun isIdle() = status == SelectedStatus

    /**
     * Reloads only when the code or the market actually changes. resetState runs before the load
     * so that loaded points are converted on the next draw.
     */
    fun setStock(code: String, market: String, pendingUpdate: Boolean) {
        if (this.code != code || this.market != market) {
            resetState()
            this.code = code
            this.market = market
            this.pendingUpdate = pendingUpdate
            updateData()
        }
    }

    fun setKLineType(klineType: Int) {
        resetState()
        this.klineType = klineType

        // "-1" is the initial code, so no query is made before setStock has supplied a real code.
        if ("-1" == code) return
        updateData()
        refresh()
    }


    /**
     * The config is copied even when the method returns early. Picking the type that is already
     * being drawn keeps the unfinished shape instead of replacing it.
     */
    fun setDrawType(type: Int, drawConfig: DrawConfig) {
        this.drawConfig.copy(drawConfig)
        if (isDrawing() && drawType == type) return
        drawType = type

        //一个shape添加完成，保存shape
        when (status) {
            // The last shape is the one being drawn. It is saved if complete, otherwise it is
            // dropped without being saved.
            DrawingStatus -> {
                if (shapes.size > 0) {
                    val shape = shapes.last()
                    if (shape.isDrawDone) {
                        shape.isActive = false
                        saveShape(shape)
                    } else {
                        shapes.remove(shape)
                    }
                }
            }
            // A selected shape is deselected and saved before the new tool takes over.
            IdleStatus -> {
                if (currentShape != null) {
                    currentShape?.isActive = false
                    saveShape(currentShape)
                }
            }
            else -> {}
        }

        //创建shape 准备画线
        shapes.add(createShape(drawType))
        currentShape = shapes.last()

        //改变当前状态
        setStatus(DrawingStatus)
        refresh()
    }

    /**
     * 删除全部
     */
    fun clearAll() {
        // Deletes all stored shapes for the current code, market and k-line type through the host,
        // then empties the local list.
        mCallback.delete(code, market, klineType)

        shapes.clear()
        currentShape = null

        //改变当前状态
        setStatus(SelectedStatus)
        refresh()
    }

    /**
     * 删除当前选定
     */
    fun deleteCurrent() {
        // Does nothing when no shape is selected. Otherwise the shape is removed both locally and
        // from the host store.
        currentShape?.run {
            shapes.remove(this)
            deleteShape(this)
            currentShape = null
            setStatus(SelectedStatus)
            refresh()
        }
    }

    /**
     * 结束绘制的线
     */
    fun endDraw() {
        // While drawing, the last shape is the unfinished one, and it is discarded without saving.
        // A selected shape is deactivated and saved instead.
        if (isDrawing()) {
            shapes.removeLast()
            currentShape = null
        } else if (isSelecting()) {
            currentShape?.isActive = false
            saveShape(currentShape)
            currentShape = null
        }
        setStatus(SelectedStatus)
        refresh()
    }

    /**
     * 取消绘制的线
     */
    override fun cancel() {
        // isAdd is read first because currentShape may be set to null in the next step.
        val isAdd = currentShape?.isAdd ?: false
        //绘制未完成，则删除last Shape
        if (currentShape?.isDrawDone == false) {
            shapes.remove(currentShape)
            currentShape = null
        } else {
            currentShape?.isActive = false
        }

        // With continuous drawing enabled, cancelling a newly created shape immediately starts
        // another empty shape of the same type.
        if (isAdd && drawConfig.continueDraw) {
            shapes.add(createShape(drawType))
            currentShape = shapes.last()
            setStatus(DrawingStatus)
        } else {
            setStatus(SelectedStatus)
        }
        refresh()
    }

    /**
     * 显示文字输入框
     */
    fun redraw() {
        showTextInput()
    }

    fun setDrawEnable(enable: Boolean) {
        this.drawEnabled = enable
    }

    /**
     * 设置画面范围
     * @param rect 画布范围
     */
    fun setDisplayRect(rect: Rect) {
        displayRect.left = rect.left
        displayRect.top = rect.top
        displayRect.right = rect.right
        displayRect.bottom = rect.bottom

        // A new display area invalidates all converted coordinates, so both drawing paths
        // reconvert on their next call.
        resetState()
        DrawUtils.logDebug(
            TAG, "updateDisplayRect left = ${displayRect.left}" +
                    " right = ${displayRect.right} top= ${displayRect.top} bottom= ${displayRect.bottom}"
        )
    }

    /**
     * 当前线样式变化
     */
    fun setDrawConfig(drawConfig: DrawConfig) {
        this.drawConfig.copy(drawConfig)
        // Only the current shape takes the new style; shapes that are already saved keep their own
        // config.
        currentShape?.setDrawConfig(drawConfig)
        if (status != SelectedStatus) refresh()
    }

    /**
     * 画布变换，[size] [offsetX] [offsetY] [zoom] 变化时，重新转换坐标并绘制线
     */
    fun drawWithOffset(
        canvas: Canvas, size: Int, offsetX: Int, offsetY: Int, zoom: Float,
        barWidth: Float
    ) {
        // Computed once, before the loop, so every shape is either reconverted or reused for this
        // frame.
        val changed = isViewportChanged(size, offsetX, offsetY, zoom)

        canvas.save()
        canvas.clipRect(displayRect)

        for (shape in shapes) {
            if (changed) {
                // The points are copied first because shape.points is cleared and then refilled
                // through addPoint. The point passed to addPoint is the same object handed to
                // convertXY, whose return value is not used.
                val copyPoints = ArrayList<DrawPoint>()
                copyPoints.addAll(shape.points)

                shape.points.clear()
                for (point in copyPoints) {
                    convertXY(point, shape.drawConfig.magnet)
                    shape.addPoint(point)
                }
            }

            shape.draw(canvas, displayRect)
        }

        canvas.restore()


        // The viewport is stored after drawing, so a repeat call with identical values skips
        // conversion.
        lastOffsetX = offsetX
        lastOffsetY = offsetY
        lastZoom = zoom
        lastSize = size
    }

    /**
     * 确认绘制的线的输入文字
     */
    override fun onConfirm(text: String?) {
        currentShape?.run {
            // Both null and "" count as no input. The shape is then removed, and continuous
            // drawing may start a fresh one.
            val hasText = text != null && text.isNotEmpty()

            if (!hasText) {//根本没有输入就取消了，删掉
                shapes.remove(currentShape)
                currentShape = null

                if (isAdd && this@DrawingView.drawConfig.continueDraw) {
                    shapes.add(createShape(this@DrawingView.drawType))
                    currentShape = shapes.last()
                    setStatus(DrawingStatus)
                } else {
                    setStatus(SelectedStatus)
                }
            } else {
                //添加文本线，在输入框输入完文字后再添加途中的线点
                if (isAdd  && this is TextShape) {
                    addPointToLastShape(points[0].x + textWidth(), points[0].y)
                }

                currentShape?.drawText = text

                // In continuous mode the text shape is saved at once. Otherwise it stays selected
                // and unsaved until it is deselected by a touch elsewhere, setDrawType or endDraw.
                if (isAdd && this@DrawingView.drawConfig.continueDraw) {
                    saveShape(currentShape)

                    shapes.add(createShape(this@DrawingView.drawType))
                    currentShape = shapes.last()
                    setStatus(DrawingStatus)
                } else {
                    currentShape?.isActive = true
                    setStatus(IdleStatus)
                }
            }

            refresh()
        }
    }

    /**
     * 绘制已经保存好的线
     */
    fun drawShapes(canvas: Canvas) {
        // Converts all points once per reset and records in inRect whether every point lies inside
        // displayRect. Shapes with any point outside are skipped entirely. For example, with the
        // rect spanning 0..100, a point at (120, 50) hides the whole shape.
        val startTime = System.currentTimeMillis()

        canvas.save()
        canvas.clipRect(displayRect)

        for (shape in shapes) {
            // With a non-null Shape list this check never passes; it is kept only as a guard.
            if (shape == null) continue
            if (!converted) {
                val copyPoints = ArrayList<DrawPoint>()
                copyPoints.addAll(shape.points)
                shape.points.clear()

                var inRect = true
                for (point in copyPoints) {
                    convertXY(point, shape.drawConfig.magnet)
                    shape.addPoint(point)
                    //判断点是否都在rect内，Draw的时候快速定位
                    if (inRect && !isInDisplayRect(point.x, point.y)) {
                        inRect = false
                    }
                }

                shape.inRect = inRect
            }

            if (shape.inRect) {
                shape.draw(canvas, displayRect)
            }
        }

        converted = true
        canvas.restore()

        DrawUtils.logDebug(TAG, "drawShape time= ${System.currentTimeMillis() - startTime}")
    }

    /**
     * 点击选中已保存的线
     */
    fun selectShape(event: MotionEvent): Boolean {
        // Selection happens only on ACTION_UP, in SelectedStatus, inside the rect. It picks the
        // first shape in list order that is complete, visible (inRect) and whose path contains the
        // point.
        if (!drawEnabled) {
            return false
        }
        if (event.actionMasked == MotionEvent.ACTION_UP && isIdle() && isInDisplayRect(event.x, event.y)) {
            val shape = findShapeAt(event.x, event.y)
            if (shape != null) {
                currentShape = shape
                shape.isActive = true
                setStatus(IdleStatus)
                refresh()
                return true
            }
        }
        return false
    }

    /**
     * 绘制当前放大镜背景
     */
    private fun drawBackground(canvas: Canvas) {
        // The magnifier is drawn from the parent only when the parent is a View.
        parent?.run {
            if (this is View) {

                MagnifierView.draw(canvas, this)
            }
        }
    }

    /**
     * While drawing or with a shape selected, touches outside the rect go to the else branch. That
     * branch clears the magnifier, reports outside() on ACTION_DOWN, and consumes the event.
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        //未打开绘图功能 不消耗事件
        if (!drawEnabled) {
            return false
        }

        val x = event.x
        val y = event.y
        val moveInRect = DrawUtils.isPointInRect(displayRect, x, y)
        //不在绘制或选中状态，或在显示范围内时处理事件
        if (!(isDrawing() || isSelecting()) || moveInRect) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    Log.d(TAG, "onTouchEvent: down")
                    consumedTouch = false
                    lastX = x
                    lastY = y

                    // A point hit is checked before a path hit, so touching a vertex drags that
                    // vertex (hitPoint sets curPoint) rather than moving the whole shape.
                    if (isSelecting()) {
                        // 是否已选中某个点
                        if (hitPoint(x, y, currentShape)) {
                            consumedTouch = true
                            return true
                        }

                        // 是否已选中某个线
                        val hitShape = hitShape(currentShape, x, y)
                        if (hitShape != null) {
                            consumedTouch = true
                            return true
                        }
                        //没有命中任何点或线，直接切换状态
                        setStatus(SelectedStatus)
                        currentShape?.isActive = false

                        saveShape(currentShape)
                        currentShape = null
                        consumedTouch = true
                    }

                    if (isDrawing()) {
                        consumedTouch = true
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isSelecting()) {
                        val shape = currentShape
                        //当前为选择状态，未锁定的前提下 执行平移操作
                        if (shape != null && shape.drawConfig?.lock == false) {
                            val eventX = event.x
                            val eventY = event.y
                            val deltaX = eventX - lastX
                            val deltaY = eventY - lastY
                            // A zero delta returns before lastX and lastY are updated, so nothing
                            // moves.
                            if (deltaX == 0f && deltaY == 0f) return true

                            //放大镜截取位置
                            var captureX = eventX
                            var captureY = eventY
                            val lastPoint = shape.curPoint
                            //平移线段上的某个点
                            if (lastPoint != null) {
                                // The delta is clamped to the display rect before the host turns
                                // it into the dragged point's new position. The magnifier then
                                // follows that point rather than the finger.
                                val clampOffset =
                                    DrawUtils.clampOffset(deltaX, deltaY, lastPoint, displayRect)
                                val dragPoint =
                                    convertMove(
                                        lastPoint, clampOffset.x, clampOffset.y,
                                        shape.drawConfig?.magnet ?: false
                                    )
                                captureX = dragPoint.x
                                captureY = dragPoint.y
                                shape.movePoint(dragPoint)

                            } else {
                                //平移线段
                                shape.points?.run {
                                    // Moving the whole shape shifts every point by the raw screen
                                    // delta and then recomputes its data value without magnet
                                    // snapping.
                                    for (point in this) {
                                        point.x += deltaX
                                        point.y += deltaY

                                        //做坐标变换
                                        convertValue(point, false)
                                    }
                                }
                            }

                            lastX = eventX
                            lastY = eventY

                            DrawUtils.logDebug(
                                TAG,
                                "onTouchEvent:move  start croppedBitmap lastX= $lastX  lastY$lastY"
                            )
                            parent?.run {
                                if (this is View) {
                                    MagnifierView.capture(this, captureX, captureY)
                                }
                            }

                            DrawUtils.logDebug(
                                TAG,
                                "onTouchEvent:move  end croppedBitmap  = eventX ${event.x}  eventY ${event.y}"
                            )
                        }
                        // In IdleStatus every ACTION_MOVE is consumed, even with no shape or a
                        // locked shape.
                        return true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    //只支持视图内画线
                    if (!(isDrawing() && isInDisplayRect(x, y))) {
                        // Ends a drag: the magnifier is hidden, the dragged point is synced into
                        // the shape, and curPoint is cleared so the next move drags the whole
                        // shape unless a vertex is hit again.
                        MagnifierView.setBitmap(null)
                        currentShape?.syncCurPoint()
                        //当前无拖动的点
                        currentShape?.curPoint = null
                        if (isDrawing() || isSelecting()) {
                            return true
                        }

                        consumedTouch = isSelecting() || isDrawing()
                        return consumedTouch
                    }

                    // addPointToLastShape starts a new shape when the last one is finished, so an ACTION_UP
                    // always adds a point to an unfinished last shape.
                    addPointToLastShape(x, y)
                    // After the point is added, a completed shape is either saved with a new empty
                    // one started (continuous mode) or left selected in IdleStatus.
                    val shape = shapes.last()
                    if (shape.isDrawDone) {
                        if (drawConfig.continueDraw) {
                            saveShape(shapes.last())

                            shapes.add(createShape(drawType))
                            currentShape = shapes.last()
                            setStatus(DrawingStatus)
                        } else {
                            shapes.last().isActive = true
                            currentShape = shapes.last()
                            setStatus(IdleStatus)
                        }
                    }
                    // Reports the status even when it has not changed, so the host sees each added
                    // point.
                    mCallback.drawStatus(status, currentShape)

                    //文字类型需要弹出输入框
                    if (currentShape?.drawType == 5) {
                        showTextInput()
                    }
                    return true
                }
                else -> {}
            }
        } else {
            MagnifierView.setBitmap(null)
            mCallback.let { if(event.actionMasked == MotionEvent.ACTION_DOWN) it.outside() }

            return true
        }

        return consumedTouch
    }

    // 线是否被选中
    private fun hitShape(shape: Shape?, x: Float, y: Float): Shape? {
        // Only completed shapes can be hit by their path, so a half-drawn shape is never returned.
        if (shape == null) return shape

        return if (shape.isDrawDone && shape.checkInPath(x, y)) {
            shape
        } else null
    }

    /**
     * Maps the numeric tool type to a shape. Any unlisted value, including the initial type 1,
     * yields StraightLineShape. Each new shape is stamped with the current style, code, market and
     * k-line type and marked isAdd.
     */
    private fun createShape(type: Int): Shape {
        val shape = when (type) {
            2 -> LineSegmentShape()
            3 -> TriangleShape()
            4 -> SmoothLineShape()
            5 -> TextShape()
            6 -> PenShape()
            7 -> RectShape()//矩形
            8 -> ArrowShape()
            9 -> CircleShape()
            10 -> EllipseShape()
            11 -> CycleLineShape()
            12 -> UnequalTrackShape()
            13 -> RayShape()
            14 -> GoldenSectionShape()
            15 -> OvalShape()
            16 -> TrackShape()
            17 -> FibonacciFanShape()
            18 -> FibonacciExpansionShape()
            19 -> UpperBodyLineShape()
            20 -> LowerBodyLineShape()
            else -> StraightLineShape()
        }

        shape.setDrawConfig(drawConfig)
        shape.setCode(code)
        shape.setMarket(market)
        shape.setKLineType(klineType)
        shape.isAdd = true

        return shape
    }

    private fun showTextInput() {
        mCallback.showInputDialog(this, currentShape?.drawText)
    }

    // 点是否被选中
    private fun hitPoint(x: Float, y: Float, shape: Shape?): Boolean {
        if (shape == null) return false

        for (i in shape.points.indices) {
            val p = shape.points[i]
            if (isNear(x, y, p.x, p.y)) {
                shape.curPoint = p
                return true
            }
        }
        return false
    }

    /**
     * A hit needs a distance strictly below half the configured stroke width. With a stroke width
     * of 20, a touch 3 and 4 pixels away (distance 5) hits, and one exactly 10 away does not.
     */
    private fun isNear(x: Float, y: Float, x2: Float, y2: Float): Boolean =
        sqrt((x - x2).toDouble().pow(2.0) + (y - y2).toDouble().pow(2.0)) < config.getStrokeWidth() / 2

    private fun findShapeAt(x: Float, y: Float): Shape? {
        var shape: Shape?
        for (s in shapes) {
            shape = hitShape(s, x, y)
            if (shape != null && shape.inRect) {
                return shape
            }
        }
        return null
    }

    /**
     * If the host throws, the error is logged and the unchanged point is returned, so one failing
     * conversion does not stop drawing or touch handling.
     */
    private fun convertXY(point: DrawPoint, magnet: Boolean): DrawPoint {
        return try {
            mCallback.dataConvertXY(point, magnet)
        } catch (e: Exception) {
            DrawUtils.logDebug(TAG, "dataConvertXY $e")
            point
        }
    }

    private fun convertValue(point: DrawPoint, magnet: Boolean): DrawPoint {
        return try {
            mCallback.dataConvertValue(point, magnet)
        } catch (e: Exception) {
            DrawUtils.logDebug(TAG, "dataConvertValue $e")
            point
        }
    }

    private fun convertMove(point: DrawPoint, x: Float, y: Float, magnet: Boolean): DrawPoint {
        return try {
            mCallback.dataConvertMove(point, x, y, magnet)
        } catch (e: Exception) {
            DrawUtils.logDebug(TAG, "dataConvertMove  $e")
            point
        }
    }


    /**
     * Replaces the whole list with the host's stored shapes and resets the state so they are
     * converted on the next draw.
     */
    private fun updateData() {
        dataJob?.cancel()
        dataJob = scope.async {
            val list = query(code, market, klineType)

            shapes.clear()
            shapes.addAll(list)
            resetState()
            refresh()
        }
    }

    private fun query(code: String, market: String, type: Int): List<Shape> {
        return mCallback.query(code, market, type)
    }

    private fun addPointToLastShape(x: Float, y: Float) {
        // A point either starts a new shape (empty list or last shape done) or extends the
        // unfinished last one. Snapping uses the view's current magnet setting, not the shape's
        // own.
        if (shapes.size == 0 || shapes.last().isDrawDone) {
            val createLine = createShape(drawType)
            createLine.addPoint(convertValue(DrawPoint(x, y), drawConfig.magnet))
            shapes.add(createLine)
        } else {
            shapes.last().addPoint(convertValue(DrawPoint(x, y), drawConfig.magnet))
        }
    }

    /**
     * Every status change, including a repeat of the same status, is reported to the host along
     * with the current shape.
     */
    private fun setStatus(status: DrawStatus) {
        this.status = status
        mCallback.drawStatus(status, currentShape)
    }

    private fun isInDisplayRect(x: Float, y: Float): Boolean {
        // Coordinates are truncated and all edges are inclusive. For example, with right = 100, x
        // = 100.7 becomes 100 and still counts as inside.
        val x1 = x.toInt()
        val y1 = y.toInt()
        return x1 >= (displayRect.left) && x1 <= displayRect.right && y1 >= displayRect.top && y1 <= displayRect.bottom
    }

    private fun resetState() {
        lastOffsetX = -1
        lastOffsetY = -1
        lastSize = -1
        lastZoom = -1f
        converted = false
    }

    /**
     * The shape is passed to the host as is, including null when nothing is selected.
     */
    fun saveShape(shape: Shape?) {
        mCallback.save(shape)
    }

    private fun deleteShape(shape: Shape) {
        mCallback.delete(shape)
    }

    private fun refresh() {
        // postInvalidate queues a redraw of this view, and the host is asked to redraw the chart
        // behind it.
        postInvalidate()
        mCallback.invalidateBg()
    }

}
