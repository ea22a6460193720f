/*
 * Row view holder for a horizontally and vertically scrolling list that shows the localized "more"
 * title and forwards throttled taps on its root view to the optional listener. A null listener
 * leaves the row tappable but without effect.
 */
package com.fentalor.stock.module.trade.hold.view

import android.widget.LinearLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutAccountMoreBinding
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder

class MoreHolder(viewBinding: LayoutAccountMoreBinding, clickListener: Runnable?) :
    HVSRecyclerViewHolder(viewBinding.root) {
    /**
     * Same Runnable that the root click handler calls.
     */
    val clickListener: Runnable?

    init {
        this.clickListener = clickListener
        viewBinding.xy.text = ResUtils.getAppString(R.string.hold_more_title)
        ViewUtils.setThrottledClick(
            viewBinding.getRoot()
        ) { _: LinearLayout ->
            if (clickListener != null) clickListener.run()
        }
    }
}
