/*
 * Draws two series from NetFlowData, rise and fall, as stroked lines, each with a filled area down
 * to the bottom shaded by a vertical gradient that fades to transparent. setData stores the data,
 * rebuilds four Paths and invalidates. onMeasure rebuilds them again, because path building
 * returns early while the measured size is still zero. Paths are built in content coordinates
 * without padding, and onDraw shifts the canvas by the padding. mBezierable chooses between
 * quadratic curves and straight segments, and onSizeChanged rebuilds the gradients from the colors
 * read from attributes.
 */
package com.fentalor.stock.views.netflow

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import kotlin.Pair
import model.NetFlowData

class NetFlowView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) :
    View(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    /**
     * Reassigning this reruns setData with the current data, so the paths are rebuilt in the new
     * style and redrawn.
     */
    var mBezierable: Boolean = false
        set(value) {
            field = value
            setData(mData)
        }

    private lateinit var mPaint: Paint
    private lateinit var mGradientPaint: Paint
    private var mStrokeWidth = 1f
    private val mRisePath: Path = Path()
    private val mRiseFillPath: Path = Path()
    private val mFallPath: Path = Path()
    private val mFallFillPath: Path = Path()
    private var mData: NetFlowData? = null

    private var mRiseColor = 0
    private var mRiseGradient: LinearGradient? = null
    private var mFallColor = 0
    private var mFallGradient: LinearGradient? = null

    init {
        // readAttributes must run before initPaints, because the stroke paint copies mStrokeWidth
        // when it is created.
        readAttributes(context, attrs)
        initPaints()
    }

    private fun initPaints() {
        mPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = mStrokeWidth
        }
        mGradientPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            // 0x66 is 102 of 255, so the fill is drawn at about 40% opacity.
            alpha = 0x66
        }
    }

    /**
     * This is based on measuredHeight, so it is zero or less until the first measure pass.
     */
    private val realHeight: Int
        get() = measuredHeight - paddingTop - paddingBottom

    private val realWidth: Int
        get() = measuredWidth - paddingLeft - paddingRight

    /**
     * The same quadTo is applied to every path passed in, so a series line and its fill share one
     * curve.
     */
    private fun addCurve(
        controlPoint: Pair<Float, Float>, endPoint: Pair<Float, Float>, vararg path: Path
    ) {
        for (p in path) {
            p.quadTo(
                controlPoint.first, controlPoint.second, endPoint.first, endPoint.second
            )
        }
    }


    private fun buildBezierPaths(width: Int, height: Int) {
        val _data = mData
        // A range of zero or less would mean dividing by zero in the y mapping, so the paths are
        // left empty.
        if (_data == null || _data.valueRange() <= 0.0) {
            return
        }
        // Fewer than four values are drawn as straight segments
        // instead.
        if (mData!!.riseValues().size < 4) {
            return buildLinePaths(width, height)
        }

        val ratePoints: MutableList<Pair<Float, Float>> = ArrayList()
        val fallPoints: MutableList<Pair<Float, Float>> = java.util.ArrayList()

        var last = 0f
        var px: Float

        // begin from bottom
        mRiseFillPath.moveTo(0f, height.toFloat())
        mFallFillPath.moveTo(0f, height.toFloat())
        val size: Int = mData!!.riseValues().size
        for (i in 0 until size) {
            // The x position scales by totalCount, not by the number of values, so the series can
            // cover only part of the width. For example, width 300, totalCount 240 and i 120 give
            // x 150.
            px = (i * width).toFloat() / mData!!.totalCount()
            last = px
            // The y position maps maxValue to the top and maxValue minus valueRange to the bottom.
            // For example, max 10, range 20, value 0 and height 200 give y 100.
            ratePoints.add(
                Pair(
                    px, (((mData!!.maxValue() - mData!!.riseValues()[i]) / mData!!.valueRange()) * height).toFloat()
                )
            )
            fallPoints.add(
                Pair(
                    px, (((mData!!.maxValue() - mData!!.fallValues()[i]) / mData!!.valueRange()) * height).toFloat()
                )
            )

            // The stroke starts at the first point, while the fill draws a line up from the
            // bottom-left corner to that point.
            if (i == 0) {
                mRisePath.moveTo(ratePoints[0].first, ratePoints[0].second)
                mFallPath.moveTo(fallPoints[0].first, fallPoints[0].second)
                mRiseFillPath.lineTo(ratePoints[0].first, ratePoints[0].second)
                mFallFillPath.lineTo(fallPoints[0].first, fallPoints[0].second)
            }

            // Curves start from the second point. Each quadTo uses the tail's first point as
            // control and the halved sum of the tail's coordinates as end point.
            if (i > 0) {
                val riseTail: List<Pair<Float, Float>> = ratePoints.takeLast(2)
                val fallTail: List<Pair<Float, Float>> = fallPoints.takeLast(2)
                // mid-point of the last two points, used as the curve end point
                val riseMidX = riseTail.sumOf {
                    it.first.toDouble()
                }.let {
                    (it / 2.0).toFloat()
                }
                val riseMidY = riseTail.sumOf {
                    it.second.toDouble()
                }.let {
                    (it / 2.0).toFloat()
                }
                val riseMidPoint = Pair(riseMidX, riseMidY)
                val fallMidX = fallTail.sumOf {
                    it.first.toDouble()
                }.let {
                    (it / 2.0).toFloat()
                }
                val fallMidY = fallTail.sumOf {
                    it.second.toDouble()
                }.let {
                    (it / 2.0).toFloat()
                }
                val fallMidPoint = Pair(fallMidX, fallMidY)
                // With tail points (0,100) and (10,50), the curve uses (0,100) as control and ends
                // at (5,75). Each stroke therefore stops at the midpoint of the last two values,
                // not at the last value itself.
                addCurve(riseTail[0], riseMidPoint, mRisePath, mRiseFillPath)
                addCurve(fallTail[0], fallMidPoint, mFallPath, mFallFillPath)
            }
        }
        // Dropping to the baseline at the last x lets FILL close the shape along the bottom back
        // to the start at (0, height).
        mRiseFillPath.lineTo(last, height.toFloat())
        mFallFillPath.lineTo(last, height.toFloat())
    }


    private fun updatePaths() {
        // require size after measured
        val width = realWidth
        val height = realHeight
        if (width <= 0 || height <= 0) {
            return
        }
        val size = mData?.riseValues()?.size ?: 0
        if (size <= 0) {
            return
        }
        // Both builders only append to the paths, so without this reset every setData or onMeasure
        // call would stack another copy of the series.
        resetPaths()
        if (mBezierable) {
            buildBezierPaths(width, height)
        } else {
            buildLinePaths(width, height)
        }
    }


    /**
     * Each value is added to both the stroke and the fill path. The first value moves the stroke
     * there, while the fill keeps the line that rises from the bottom corner.
     */
    private fun buildLinePaths(width: Int, height: Int) {
        if (mData == null || mData!!.valueRange() <= 0.0) {
            return
        }
        var last: Float = 0F
        var px: Float
        // begin from bottom
        mRiseFillPath.moveTo(0f, height.toFloat())
        mFallFillPath.moveTo(0f, height.toFloat())

        val size: Int = mData!!.riseValues().size
        var i = 0
        while (i < size) {
            px = (i * width).toFloat() / mData!!.totalCount()
            last = px
            // This uses the same top-down y mapping as the curve builder, so both styles line up
            // at the same scale.
            val riseHeight =
                (((mData!!.maxValue() - (mData!!.riseValues()[i])).toDouble() / mData!!.valueRange()) * height).toFloat()
            val fallHeight =
                (((mData!!.maxValue() - (mData!!.fallValues()[i])).toDouble() / mData!!.valueRange()) * height).toFloat()
            if (i == 0) {
                mRisePath.moveTo(px, riseHeight)
                mFallPath.moveTo(px, fallHeight)
            } else {
                mRisePath.lineTo(px, riseHeight)
                mFallPath.lineTo(px, fallHeight)
            }
            mRiseFillPath.lineTo(px, riseHeight)
            mFallFillPath.lineTo(px, fallHeight)
            i++
        }
        mRiseFillPath.lineTo(last, height.toFloat())
        mFallFillPath.lineTo(last, height.toFloat())
    }


    private fun readAttributes(
        context: Context, attrs: AttributeSet?
    ) {
        // Index 0 holds the stroke width, defaulting to 1dp converted to pixels. Indexes 1 and 2
        // hold the rise and fall colors, defaulting to the app's color resources.
        val a = context.obtainStyledAttributes(attrs, R.styleable.NetFlowView)
        mRiseColor = a.getColor(1, ResUtils.getColor(context,R.color.rise))
        mFallColor = a.getColor(2, ResUtils.getColor(context,R.color.fall))
        mStrokeWidth = a.getDimension(
            0, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics
            )
        )
        // The TypedArray must be recycled after it is read.
        a.recycle()
    }

    fun setData(data: NetFlowData?) {
        mData = data
        updatePaths()
        invalidate()
    }

    private fun resetPaths() {
        mRisePath.reset()
        mRiseFillPath.reset()
        mFallPath.reset()
        mFallFillPath.reset()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn without values, even if older paths are still held.
        if (mData == null || mData?.riseValues().isNullOrEmpty()) {
            return
        }
        canvas.save()
        // The paths use content coordinates, so the canvas is shifted by the padding. save and
        // restore undo the shift for later drawing.
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        mPaint.pathEffect = null
        mPaint.color = mRiseColor
        canvas.drawPath(mRisePath, mPaint)
        // The fill paint is shared between the series, so its shader is swapped before each fill
        // is drawn.
        mGradientPaint.shader = mRiseGradient
        canvas.drawPath(mRiseFillPath, mGradientPaint)
        mPaint.color = mFallColor
        canvas.drawPath(mFallPath, mPaint)
        mGradientPaint.shader = mFallGradient
        canvas.drawPath(mFallFillPath, mGradientPaint)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // update path after measured
        // if called setData() before
        if (mData != null) {
            // Measuring can happen more than once, and each pass rebuilds the paths from scratch
            // using the new size.
            updatePaths()
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient runs from the series color at the top to transparent at the full view
        // height. CLAMP holds the end colors outside that span. The colors are read at each size
        // change, so they follow the values taken from attributes.
        mRiseGradient = LinearGradient(
            0f, 0f, 0f, height.toFloat(), mRiseColor,
            ResUtils.getAppColor(R.color.transparent), Shader.TileMode.CLAMP
        )
        mFallGradient = LinearGradient(
            0f, 0f, 0f, height.toFloat(), mFallColor,
            ResUtils.getAppColor(R.color.transparent), Shader.TileMode.CLAMP
        )
    }
}
