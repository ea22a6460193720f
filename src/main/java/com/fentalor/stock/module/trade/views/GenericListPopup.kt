/*
 * Generic bubble list popup that dims the window while open and opens above or below an anchor,
 * depending on the room there. setData fills the list and resizes the popup to the list's real
 * height. showAsDropDown then uses that height to choose the side and arrow direction, and dismiss
 * restores full window alpha. Its content context must be an Activity.
 */
package com.fentalor.stock.module.trade.views

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import bubble.ArrowDirection
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup
import app.util.UiUtil

open class GenericListPopup<T>(context: Context) : BaseListPopup<T>(context) {
    init {
        // -1 is MATCH_PARENT, so the popup spans the screen and the 18dp margins on the bubble set
        // its inset from both edges.
        this.width = -1
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = UiUtil.dpToPx(18f)
        params.rightMargin = UiUtil.dpToPx(18f)
        mBubbleLayout.layoutParams = params
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
    }

    public override fun dismiss() {
        val context = contentView.context as Activity
        UiUtil.setWindowAlpha(context, 1.0f)
        super.dismiss()
    }

    override fun getItemHeight(context: Context): Int {
        return UiUtil.dpToPx(40f)
    }

    override fun getItemWidth(context: Context): Int {
        return UiUtil.dpToPx(56f)
    }

    override fun initItemData(context: Context?) {
        super.initItemData(context)
        // mData starts as a fresh empty list once the base class has run its own setup.
        mData = arrayListOf()
    }

    override fun setData(data: List<T>) {
        this.mData.clear()
        this.mData.addAll(data)
        // The height is recomputed before notifying, so the next showAsDropDown measures the new
        // item count.
        height = getRealHeight(contentView.context)
        mRecyclerView?.adapter?.notifyDataSetChanged()
    }

    public override fun showAsDropDown(anchor: View) {
        // Returns before dimming, so a detached anchor leaves the window alpha untouched.
        if (!anchor.isAttachedToWindow) {
            return
        }
        val context = contentView.context as Activity
        UiUtil.setWindowAlpha(context, 0.6f)
        val location = IntArray(2)
        // Room below is the screen height minus the navigation bar, the anchor height and the
        // anchor top. For example, 2000 - 100 - 80 - 1600 = 220, so a 300px list goes above.
        anchor.getLocationOnScreen(location)
        // Show below the anchor when there is room for the whole list, otherwise above it
        if (UiUtil.getScreenHeight(anchor.context) - UiUtil.getNavigationBarHeight(anchor.context as Activity) - anchor.height - location[1] <= getRealHeight(
                anchor.context
            )
        ) {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER)
            // NO_GRAVITY takes screen coordinates. x centres the bubble (item width plus two
            // shadows) on the anchor: a 200px anchor with a 150px item and 10px shadow gives left
            // + 15. y makes the bubble end 5dp below the anchor's top.
            super.showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                location[0] + (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.getShadowSize() * 2)) / 2,
                location[1] + UiUtil.dpToPx(5f) - getRealHeight(anchor.context)
            )
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
            // Below the anchor, the same centring offset is measured from the anchor's left edge,
            // and -5dp pulls the bubble up to overlap the anchor by 5dp.
            super.showAsDropDown(
                anchor,
                (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.getShadowSize() * 2)) / 2,
                -UiUtil.dpToPx(5f)
            )
        }
    }
}
