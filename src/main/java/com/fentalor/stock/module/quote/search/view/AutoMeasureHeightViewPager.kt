/*
 * A ViewPager that sets its height to its tallest attached page rather than using the height spec
 * its parent passes in.
 */
package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class AutoMeasureHeightViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    // Measures every page the pager holds and uses the tallest one as the exact height.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        val pagerAdapter = getAdapter()
        var height = 0
        if (pagerAdapter != null) {
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                // UNSPECIFIED lets each child report its natural height, free of the pager's own
                // height constraint.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                if (height < view.getMeasuredHeight()) {
                    height = view.getMeasuredHeight()
                }
            }
        }
        // With no adapter or no attached children, height stays 0 and the parent's original spec
        // is used unchanged.
        if (height != 0) {
            // Pages measuring 120 and 180 px, for example, fix the pager at exactly 180 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
