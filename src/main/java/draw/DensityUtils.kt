package draw

import android.content.res.Resources
import android.util.TypedValue

object DensityUtils {

    /**
     * Takes whole dp but still returns a fractional pixel value.
     */
    fun dpToPxInt(valueDp: Int): Float {
        return dpToPx(valueDp.toFloat());
    }

    fun dpToPx(valueDp: Float): Float {
        // Uses the system display metrics, so no Context is needed.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueDp, Resources.getSystem().displayMetrics)
    }

}
