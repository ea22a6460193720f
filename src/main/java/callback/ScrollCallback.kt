package callback

import com.fentalor.stock.views.linkscroll.LinkHorizontalScrollView

/**
 * Touches and scrolls of one row's horizontal scroll view, so the other rows can follow it.
 */
interface ScrollCallback {
    fun onDown(v: LinkHorizontalScrollView)

    fun onUp()

    fun onScrolled(v: LinkHorizontalScrollView, offset: Int)
}
