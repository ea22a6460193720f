/*
 * View helpers in three parts. The first estimates a fling duration from a velocity, using spline
 * constants computed once from screen density and scroll friction. The second walks a view tree
 * calling back on each leaf view. The third sets text so that a TextView's uniform autosize is
 * reapplied after the new text is laid out at the largest size.
 */
package com.fentalor.stock.utils

import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.yx.basic.base.BaseApplication
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln

object ViewUtils2 {
    /**
     * density times 160 gives the screen's dots per inch. This value and scrollFriction are read
     * once, when the object is first used.
     */
    private val dpiPixels = BaseApplication.getApp().resources.displayMetrics.density * 160.0f
    private val physicalCoefficient = dpiPixels * 386.0878f * 0.84f
    private val scrollFriction = ViewConfiguration.getScrollFriction()
    /**
     * About 2.358, the ratio of two negative logs.
     */
    private val decelerationRate = (Math.log(0.78) / Math.log(0.9)).toFloat()
    private val INFLEXION = 0.35f

    private fun splineDeceleration(velocity: Double): Double {
        return (decelerationRate - 1.0) * ln(velocity / (scrollFriction * physicalCoefficient)) / decelerationRate
    }

    /**
     * Duration is exp(splineDeceleration) times friction times coefficient over INFLEXION,
     * truncated to Int. Zero velocity makes ln give -Infinity, so exp gives 0. A negative velocity
     * makes ln NaN, which toInt turns into 0. Both cases therefore return 0.
     */
    fun getFlingDuration(velocity: Double): Int {
        return abs(
            (exp(splineDeceleration(velocity)) * scrollFriction * physicalCoefficient / INFLEXION).toInt()
        )
    }

    /**
     * Depth-first in child order. ViewGroups themselves are never passed to eachChild, so an empty
     * ViewGroup contributes nothing.
     */
    fun ViewGroup.forEachLeafView(eachChild: (View) -> Unit) {
        repeat(childCount) { i ->
            getChildAt(i).apply {
                if (this is ViewGroup) {
                    forEachLeafView(eachChild)
                } else {
                    eachChild(this)
                }
            }
        }

    }

    /**
     * Min, max and step are read before autosize is switched off. If either bound is not positive,
     * the text is set plainly and autosize stays off. Otherwise the text is set at max size, and
     * autosize is turned back on in a post so it shrinks from the largest size.
     */
    fun TextView.setTextWithAutoSize(text: String?) {
        val minSize = TextViewCompat.getAutoSizeMinTextSize(this)
        val maxSize = TextViewCompat.getAutoSizeMaxTextSize(this)
        val stepSize = TextViewCompat.getAutoSizeStepGranularity(this)
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        if (minSize <= 0 || maxSize <= 0) {
            setText(text)
            return
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize.toFloat())
        setText(text)
        post {
            applyUniformAutoSize(this, minSize, maxSize, stepSize)
        }
    }

    /** The same as [setTextWithAutoSize], in the call form Kotlin callers write. */
    fun setTextFitted(view: TextView, text: String?) = view.setTextWithAutoSize(text)

    /**
     * Uniform autosize needs a positive step, so a step of 0 or less is raised to 1. The sizes are
     * applied in pixels, as they were read.
     */
    private fun applyUniformAutoSize(textView: TextView, minSize: Int, maxSize: Int, stepSize: Int) {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textView,
            minSize,
            maxSize,
            maxOf(1, stepSize),
            TypedValue.COMPLEX_UNIT_PX
        )
    }
}
