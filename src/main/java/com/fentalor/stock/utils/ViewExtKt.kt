package com.fentalor.stock.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.fentalor.stock.R

/**
 * Alpha of a view that is shown but can't be used.
 */
private const val DISABLED_ALPHA = 0.5f

/**
 * True shows the view, false removes it from the layout.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visible(show: Boolean = true) = setVisible(show)

fun View.gone() {
    visibility = View.GONE
}

/**
 * The reverse of setVisible: true removes the view, false shows it.
 */
fun View.setGone(gone: Boolean = true) = setVisible(!gone)

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.setInvisible() = invisible()

fun View.hide() = gone()

fun View.showIf(condition: Boolean) = setVisible(condition)

/**
 * Keeps the view's space: true makes it invisible, false shows it.
 */
fun View.hideIf(condition: Boolean) {
    visibility = if (condition) View.INVISIBLE else View.VISIBLE
}

fun View.setTabLayoutVisible() {
    visibility = View.VISIBLE
}

fun View.setTabLayoutHidden() {
    visibility = View.GONE
}

/**
 * Disabled views are drawn half transparent.
 */
fun View.setEnabledAlpha(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else DISABLED_ALPHA
}

fun View.setViewEnabled(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else DISABLED_ALPHA
}

/**
 * Clicks share ThrottleUtil's window, so a second tap within it, on this or any other view,
 * is dropped.
 */
fun View.onSingleClick(action: (View) -> Unit) {
    setOnClickListener { if (ThrottleUtil.shouldTrigger()) action(it) }
}

fun View.clickWithDebounce(action: (View) -> Unit) = onSingleClick(action)

fun View.setDebouncedClick(action: (View) -> Unit) = onSingleClick(action)

fun View.setDebouncedClickListener(action: (View) -> Unit) = onSingleClick(action)

fun View.setOnSafeClick(action: (View) -> Unit) = onSingleClick(action)

fun clicks(view: View, action: (View) -> Unit) = view.onSingleClick(action)

/**
 * Each drawable is shown at its intrinsic size; null clears that side.
 */
fun TextView.setDrawables(
    left: Drawable? = null,
    top: Drawable? = null,
    right: Drawable? = null,
    bottom: Drawable? = null
) {
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

/**
 * A plain tip in the default text colour, cleared of any earlier text (a warning among them) until
 * the caller sets its own; false removes it.
 */
fun TextView.showTip(show: Boolean) {
    text = ""
    setVisible(show)
    setTextColor(getAppColor(R.color.textColorDefault))
}

/**
 * A tip in the warning colour; false removes it.
 */
fun TextView.showTipWarning(show: Boolean) {
    setVisible(show)
    setTextColor(getAppColor(R.color.text_color_tips))
}

/**
 * Appends the view to the grid on the next free cells, spanning columnSpan columns that share
 * the row's width by weight.
 */
fun GridLayout.addChild(view: View, columnSpan: Int) {
    (view.parent as? android.view.ViewGroup)?.removeView(view)
    val params = GridLayout.LayoutParams(
        GridLayout.spec(GridLayout.UNDEFINED),
        GridLayout.spec(GridLayout.UNDEFINED, columnSpan, columnSpan.toFloat())
    )
    params.width = 0
    addView(view, params)
}

/**
 * dp to pixels, as a fraction.
 */
val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

/**
 * dp to whole pixels, rounded.
 */
fun Float.dp(): Int = Math.round(dp)

/**
 * sp to whole pixels, rounded; follows the user's font scale.
 */
fun Float.sp(): Int =
    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics))

fun getAppString(@StringRes stringResId: Int): String = ResUtils.getAppString(stringResId)

@ColorInt
fun getAppColor(@ColorRes colorResId: Int): Int = ResUtils.getAppColor(colorResId)

fun @receiver:ArrayRes Int.getAppStringArray(): Array<String> = ResUtils.getAppStringArray(this)
