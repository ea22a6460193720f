/*
 * Offers a bubble popup with three position-display choices: hide all, 100 and show all, with
 * codes "0", "100" and "". The bubble and list come from BaseListPopup; this class fills mData,
 * binds the rows through a lazily built SlimAdapter and keeps selectIndex as the highlighted row.
 * showAsDropDown dims the host window to 0.6 and places the bubble below or above the anchor, and
 * dismiss restores full alpha. A row tap records the new index, passes the item to listener and
 * closes the popup.
 */
package com.fentalor.stock.module.trade.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import bubble.ArrowDirection
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import draw.DensityUtils

class TradePositionPopup(context: Context?): BaseListPopup<TradePositionPopup.PositionItem>(context) {

    /**
     * Index of the row drawn as selected; starts at the first item.
     */
    private var selectIndex = 0


    /**
     * Rows read selectIndex when bound, so calling notifyDataSetChanged is what moves the
     * highlight.
     */
    private val positionAdapter: SlimAdapter by lazy {
        SlimAdapter.create()
            .register(R.layout.item_trade_position, PositionItem::class.java) { data, injector ->
                val selected = selectIndex == injector.adapterPosition
                injector.text(R.id.tv_trade_position, data.title)
                injector.findViewById<TextView>(R.id.tv_trade_position).isSelected = selected
                ViewUtils.clickWithDebounce(injector.itemView) {
                    // Stored before dismissing, so the next show highlights this row.
                    selectIndex = injector.adapterPosition
                    listener?.invoke(data)
                    dismiss()
                }
            }
            .attachTo(mRecyclerView)
            .updateData(mData)
    }


    init {
        width = WindowManager.LayoutParams.MATCH_PARENT

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // These 18dp side margins match the 36dp that getItemWidth subtracts.
        layoutParams.leftMargin = DensityUtils.dpToPx(18f)
        layoutParams.rightMargin = DensityUtils.dpToPx(18f)
        mBubbleLayout.layoutParams = layoutParams

        // Reading positionAdapter forces the lazy block to run now, attaching the adapter to
        // mRecyclerView with the current mData.
        positionAdapter.notifyDataSetChanged()
    }



    /** The bubble spans the screen less its 18dp margins. */
    override fun getItemWidth(context: Context?): Int {
        return DensityUtils.getScreenWidth(context!!) - DensityUtils.dpToPx(36f)
    }

    override fun getItemHeight(context: Context?): Int {
        return DensityUtils.dpToPx(40f)
    }

    override fun initItemData(context: Context?) {
        super.initItemData(context)

        mData = mutableListOf()
        // These codes must stay in step with PositionItem.fromCode, which maps them back to the
        // same titles.
        mData.add(PositionItem(ResUtils.getAppString(R.string.trade_position_hide_all), "0"))
        mData.add(PositionItem(ResUtils.getAppString(R.string.trade_position_100), "100"))
        mData.add(PositionItem(ResUtils.getAppString(R.string.trade_position_show_all), ""))
    }

    /**
     * Undoes the 0.6 alpha that showAsDropDown applied.
     */
    override fun dismiss() {
        super.dismiss()
        DensityUtils.setWindowAlpha(contentView.context as Activity, 1f)

    }


    fun getItems() = mData

    /**
     * Matches on code alone, so an item built by fromCode finds its entry even if its title
     * differs. An unknown code keeps the previous index, and a null item changes nothing.
     */
    fun selectItem(item: PositionItem?) {
        item?.let {
            val checkItem = mData.find { dataItem ->
                dataItem.code == it.code
            }
            checkItem?.let {
                selectIndex = mData.indexOf(checkItem)
            }
            positionAdapter.notifyDataSetChanged()
        }
    }

    var listener: ((PositionItem)->Unit)? = null


    override fun showAsDropDown(anchor: View) {
        // Returning before the alpha change means the window is never dimmed when nothing is
        // shown.
        if (!anchor.isAttachedToWindow) return
        DensityUtils.setWindowAlpha(contentView.context as Activity, 0.6f)
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        //下方空间足够时显示在锚点下方，否则显示在锚点上方
        if (DensityUtils.getScreenHeight(anchor.context) - DensityUtils.getNavigationBarHeight(anchor.context as Activity) - anchor.height - location[1] > getRealHeight(
                anchor.context
            )
        ) {
            // Space below is the screen height minus the navigation bar, the anchor height and the
            // anchor top. For example 2000 − 100 − 100 − 1500 = 300px, so a bubble with a real
            // height of 400px goes above instead.
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
            // The x offset centres the bubble on the anchor, counting the item width plus shadow
            // on both sides. A 300px anchor and a 1000px bubble give (300 − 1000) / 2 = −350px,
            // and the −5dp y offset lifts the arrow onto the anchor.
            super.showAsDropDown(
                anchor,
                (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.shadowSize * 2)) / 2,
                -DensityUtils.dpToPx(5f)
            );
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER)
            // Gravity 0 with screen coordinates; y puts the bubble's bottom 5dp below the anchor's
            // top, so the arrow overlaps it from above.
            super.showAtLocation(
                anchor, 0,
                location[0] + (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.shadowSize * 2)) / 2,
                location[1] + DensityUtils.dpToPx(5F) - getRealHeight(anchor.context)
            );
        }
        // Rebinds the rows so the highlight matches selectIndex at show time.
        positionAdapter.notifyDataSetChanged()
    }

    data class PositionItem(val title: String, val code: String) {
        companion object {
            /**
             * Any code other than "" or "100" gets the hide-all title but keeps its own code.
             */
            fun fromCode(code: String): PositionItem {
                val title = when (code) {
                    "" -> ResUtils.getAppString(R.string.trade_position_show_all)
                    "100" -> ResUtils.getAppString(R.string.trade_position_100)
                    else -> ResUtils.getAppString(R.string.trade_position_hide_all)
                }
                return PositionItem(title, code)
            }
        }
    }
}
