/*
 * ViewPager whose height follows the selected page when its adapter is a FragmentPagerAdapter. The
 * page-change listener records the position and requests a layout. The next measure pass then
 * sizes the pager to that page's content height; any other adapter gets the normal ViewPager
 * measurement.
 */
package com.fentalor.stock.views

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Last measured page height. It is reused when the current page has no view yet, and it is 0
     * before any page has been measured.
     */
    private var measuredHeight = 0
    private var currentPosition = 0

    init {
        // A page switch re-measures the pager at the selected page's height.
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                requestLayout()
            }
        })
    }

    // With a FragmentPagerAdapter the pager takes the height of the current page's view.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        adapter?.takeIf { it is FragmentPagerAdapter }?.also { adapter ->
            (adapter as FragmentPagerAdapter).let {
                // Guards against a stale position after the adapter shrinks. In that case the
                // previous height is kept.
                if (it.count > currentPosition) {
                    // If the fragment returned here has no view yet, the pager keeps the previous
                    // height.
                    val view = it.getItem(currentPosition).view
                    view?.also { view_ ->
                        view_.measure(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        )
                        measuredHeight = view_.measuredHeight
                    }
                }
                // The pager's height is forced to exactly the page height, whatever height the
                // parent offered.
                super.onMeasure(
                    widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                        measuredHeight,
                        MeasureSpec.EXACTLY
                    )
                )
            }
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
