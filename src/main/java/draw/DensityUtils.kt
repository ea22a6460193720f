/*
 * Converts dp and sp to pixels, reads display and status/navigation bar sizes, and sets window
 * alpha and system bar colours for an activity. Overloads without a Context use the system display
 * metrics, while the Context overloads use that context's resources. Integer results round half up
 * by adding 0.5 before truncating. Screen sizes come from the real display size, so they include
 * the system bars.
 */
package draw

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat

object DensityUtils {

    /**
     * Despite taking an Int, it returns the unrounded Float; for example, 3 at density 2.75 gives
     * 8.25.
     */
    @JvmStatic
    fun dpToPxInt(valueDp: Int): Float {
        return dpToPxF(valueDp.toFloat());
    }

    /**
     * Uses Resources.getSystem(), so it reflects the device display and not any Context's own
     * resource configuration.
     */
    private fun dpToPxF(valueDp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueDp, Resources.getSystem().displayMetrics)
    }

    /**
     * Rounded to the nearest whole pixel.
     */
    @JvmStatic
    fun dpToPx(valueDp: Float): Int = (dpToPxF(valueDp) + 0.5f).toInt()

    /**
     * Same result as dpToPx.
     */
    @JvmStatic
    fun dp2px(valueDp: Float): Int = dpToPx(valueDp)

    /**
     * For example, 10dp at density 1.5 gives 15.0, plus 0.5 gives 15.5, which truncates to 15.
     */
    @JvmStatic
    fun dp2px(context: Context, valueDp: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueDp, context.resources.displayMetrics) + 0.5f).toInt()

    @JvmStatic
    fun dp(valueDp: Float): Int = dpToPx(valueDp)

    /**
     * The SP unit includes the user's font scale; for example, 14sp at density 2 with fontScale
     * 1.3 gives 36.4 + 0.5, which truncates to 36.
     */
    @JvmStatic
    fun spToPx(valueSp: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, valueSp, Resources.getSystem().displayMetrics) + 0.5f).toInt()

    @JvmStatic
    fun sp2px(context: Context, valueSp: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, valueSp, context.resources.displayMetrics) + 0.5f).toInt()

    /**
     * getRealSize reports the full physical display, unlike getSize, which leaves out areas taken
     * by system decorations.
     */
    private fun realSize(context: Context): Point {
        val size = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(size)
        return size
    }

    /**
     * The whole display, system bars included.
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = realSize(context).y

    /**
     * Like getScreenHeight, this includes system bars.
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = realSize(context).x

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimension by name; the result is 0 when the resource is not found.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Same result as getStatusBarHeight.
     */
    @JvmStatic
    fun statusBarHeight(context: Context): Int = getStatusBarHeight(context)

    /**
     * What the navigation bar takes from the bottom of the display now; 0 while it is hidden.
     */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int {
        val shown = Point()
        activity.windowManager.defaultDisplay.getSize(shown)
        // For example, a real height of 2400 and a usable height of 2274 give 126. The clamp stops
        // the result from going below 0.
        return (realSize(activity).y - shown.y).coerceAtLeast(0)
    }

    @JvmStatic
    fun setWindowAlpha(activity: Activity, alpha: Float) {
        // The window only applies changes when the attributes object is assigned back, so the
        // assignment below is required. Alpha ranges from 0 (transparent) to 1 (opaque).
        val params = activity.window.attributes
        params.alpha = alpha
        activity.window.attributes = params
    }

    /**
     * White bar with dark icons.
     */
    @JvmStatic
    fun setLightNavigationBarDefault(activity: Activity) = setNavigationBar(activity, android.graphics.Color.WHITE, true)

    /**
     * Black bar with light icons.
     */
    @JvmStatic
    fun setNightNavigationBarDefault(activity: Activity) = setNavigationBar(activity, android.graphics.Color.BLACK, false)

    private fun setNavigationBar(activity: Activity, color: Int, lightBar: Boolean) {
        activity.window.navigationBarColor = color
        // true asks for dark icons suited to a light bar background.
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightNavigationBars = lightBar
    }

    /**
     * Colours the status bar and lets the content draw under it.
     */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, @ColorRes colorRes: Int) {
        val decor = activity.window.decorView
        // The flags are OR-ed onto the existing ones so that other flags stay set.
        // LAYOUT_FULLSCREEN puts content under the status bar, and LAYOUT_STABLE keeps insets
        // steady when bars show or hide.
        decor.systemUiVisibility = decor.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }
}
