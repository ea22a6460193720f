/*
 * Gathers @JvmStatic entry points for showing, hiding, enabling and clicking views, setting
 * margins and offsetting an app bar. Most of them forward in one line to a view extension
 * function, and several names lead to the same call. The few with bodies of their own work on View
 * properties directly. setRootEnabled recurses through ViewGroup children, and
 * setOnClickWithThrottle keeps either its own click time or a Throttler for each view it is given.
 * The three margin setters share updateMargins. The object holds no fields, so nothing is shared
 * between calls.
 */
package com.fentalor.stock.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * Visibility, margin and click helpers for views, callable from Java.
 */
object ViewUtils {

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun setVisible(view: View) = view.setVisible(true)

    @JvmStatic
    fun makeVisible(view: View) = view.setVisible(true)

    @JvmStatic
    fun setVisibleOrGone(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun updateVisibility(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun setVisibleOrInvisible(view: View, visible: Boolean) {
        // INVISIBLE hides the view but keeps its space in the layout, so neighbouring views don't
        // move.
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    @JvmStatic
    fun setGone(view: View) = view.gone()

    /**
     * True removes the view, false shows it.
     */
    @JvmStatic
    fun setGone(view: View, gone: Boolean) = view.setGone(gone)

    @JvmStatic
    fun setRowHidden(view: View, hidden: Boolean) = view.setGone(hidden)

    @JvmStatic
    fun gone(view: View) = view.gone()

    @JvmStatic
    fun hideView(view: View) = view.gone()

    @JvmStatic
    fun invisible(view: View) = view.invisible()

    @JvmStatic
    fun setEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

    @JvmStatic
    fun setViewEnabled(view: View, enabled: Boolean) = view.setViewEnabled(enabled)

    /**
     * Enables or disables the view and every view below it.
     */
    @JvmStatic
    fun setRootEnabled(view: View, enabled: Boolean) {
        // The root is set before its children, and a view that is not a ViewGroup ends the
        // recursion at that branch.
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setRootEnabled(view.getChildAt(i), enabled)
            }
        }
    }

    @JvmStatic
    fun setOnClick(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    @JvmStatic
    fun setOnClickListener(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    @JvmStatic
    fun setClickListener(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    @JvmStatic
    fun setTextClickListener(view: TextView, action: (View) -> Unit) = view.onSingleClick(action)

    @JvmStatic
    fun clickWithDebounce(view: View, action: (View) -> Unit) = view.onSingleClick(action)

    @JvmStatic
    fun onSingleClick(view: View, action: (View) -> Unit) = view.onSingleClick(action)

    @JvmStatic
    fun setOnSingleClickListener(view: View, action: (View) -> Unit) = view.onSingleClick(action)

    @JvmStatic
    fun setOnThrottleClick(view: View, action: (View) -> Unit) = view.onSingleClick(action)

    @JvmStatic
    fun setTipClick(view: View, action: (View) -> Unit) = view.onSingleClick(action)

    @JvmStatic
    fun <T : View> setThrottledClick(view: T, action: (T) -> Unit) {
        // The View the wrapper receives is ignored and the typed view is passed instead, so the
        // action gets a T rather than a plain View.
        view.onSingleClick { action(view) }
    }

    /**
     * With leading set, the first click runs at once and further clicks within intervalMillis are
     * dropped; otherwise the last click of a burst runs once the interval has passed.
     */
    @JvmStatic
    fun <T : View> setOnClickWithThrottle(view: T, intervalMillis: Int, leading: Boolean, action: (T) -> Unit) {
        if (leading) {
            // lastClick is captured per call, so each view keeps its own time; starting at 0 lets
            // the first click always pass. With an interval of 500 and clicks at 1000, 1300 and
            // 1600 ms, the first runs, the second is dropped (300 is not over 500) and the third
            // runs (600).
            var lastClick = 0L
            view.setOnClickListener {
                val now = System.currentTimeMillis()
                // The comparison is strict, so a click exactly intervalMillis after the last
                // accepted one is still dropped.
                if (now - lastClick > intervalMillis) {
                    lastClick = now
                    action(view)
                }
            }
        } else {
            // Each call makes a new Throttler and a single Runnable, and every click posts that
            // same task object.
            val throttler = Throttler.create(intervalMillis)
            val task = Runnable { action(view) }
            view.setOnClickListener { throttler.postThrottled(task) }
        }
    }

    @JvmStatic
    fun setTextDrawables(
        view: TextView,
        left: Drawable? = null,
        top: Drawable? = null,
        right: Drawable? = null,
        bottom: Drawable? = null
    ) = view.setDrawables(left, top, right, bottom)

    @JvmStatic
    fun setTopMargin(view: View, margin: Int) = updateMargins(view) { it.topMargin = margin }

    @JvmStatic
    fun setLeftMargin(view: View, margin: Int) = updateMargins(view) { it.leftMargin = margin }

    @JvmStatic
    fun setMarginBottom(view: View, margin: Int) = updateMargins(view) { it.bottomMargin = margin }

    private fun updateMargins(view: View, change: (ViewGroup.MarginLayoutParams) -> Unit) {
        // The safe cast gives null both for params without margins and for a view with no params
        // yet; in either case nothing changes.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        change(params)
        // Setting layoutParams again requests a new layout, so the changed margin is measured;
        // only mutating the object would not.
        view.layoutParams = params
    }

    /**
     * Moves a collapsing app bar to the given offset, 0 being fully expanded.
     */
    @JvmStatic
    fun setAppBarOffset(appBarLayout: AppBarLayout, offset: Int) {
        // A behavior is only found when the app bar is a direct child of a CoordinatorLayout that
        // assigned one; otherwise this is null.
        val behavior = (appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
        if (behavior is AppBarLayout.Behavior) {
            behavior.topAndBottomOffset = offset
            // The offset is written directly without animation, and requestLayout makes it take
            // effect at once.
            appBarLayout.requestLayout()
        } else if (offset == 0) {
            // Without the behavior only the fully expanded case can be met, through setExpanded
            // with no animation; any other offset is ignored.
            appBarLayout.setExpanded(true, false)
        }
    }
}
