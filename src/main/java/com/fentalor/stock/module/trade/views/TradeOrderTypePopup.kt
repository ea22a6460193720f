/*
 * Bubble popup offering two fixed order types, lite (type 0) and pro (type 1), with pro selected
 * at start. The adapter is built lazily in init after both items are added. It colours the
 * selected row's text and gives every row but the last a divider. A row tap stores the row's type,
 * reports its position and item to mCallback, then rebinds so the highlight moves. showAsDropDown
 * places the popup above or below the anchor by available room and restyles the bubble on each
 * call.
 */
package com.fentalor.stock.module.trade.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import bubble.ArrowDirection
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import app.util.UiUtil

class TradeOrderTypePopup(context: Context) : BaseListPopup<TradeOrderTypePopup.TradeOrderType>(context) {
    private val items = arrayListOf<TradeOrderType>()
    private val adapter by lazy {
        SlimAdapter.create().register(
            R.layout.item_trade_order_type, TradeOrderType::class.java
        ) { data, injector ->
            // Every row except the last one gets a divider
            val isNotLast = data != items.lastOrNull()
            val mTypeColor = if (data.type == selectedIndex) {
                ResUtils.getAppColor(R.color.textColorPrimary)
            } else {
                ResUtils.getAppColor(R.color.dark_second_text_color)
            }
            injector.setBackground(
                R.id.tv_name,
                if (isNotLast) ResUtils.getAppDrawable(R.drawable.shape_bottom_divider_line_1px) else ColorDrawable(
                    Color.TRANSPARENT
                )
            )
            injector.setText(R.id.tv_name, data.title)
            injector.setTextColor(R.id.tv_name, mTypeColor)
            injector.setOnClickListener(R.id.tv_name) {
                selectedIndex = data.type
                mCallback?.onItemSelected(injector.position, items[injector.position])
                mRecyclerView.adapter?.notifyDataSetChanged()
            }
        }.updateData(items)
    }
    /**
     * Holds an item type, which the binder and getSelectedType compare against. It is declared
     * after the lazy adapter but initialised before init, so the first bind already sees 1.
     */
    private var selectedIndex = 1

    init {
        items.add(TradeOrderType(0, ResUtils.getAppString(R.string.trade_lite)))
        items.add(TradeOrderType(1, ResUtils.getAppString(R.string.trade_pro)))
        mRecyclerView.adapter = adapter
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
    }

    override fun getItemWidth(context: Context?): Int {
        return UiUtil.dpToPx(56f)
    }

    override fun getItemHeight(context: Context?): Int {
        return UiUtil.dpToPx(40f)
    }

    fun getSelectedType(): TradeOrderType {
        // Throws if no item has the stored type.
        return items.firstOrNull { it.type == selectedIndex }!!
    }

    fun selectType(index: Int) {
        // Stores the position of the first item with that type, or -1 when none matches. With the
        // built-in items, position and type coincide, so selectType(0) highlights lite.
        selectedIndex = items.indexOfFirst { it.type == index }
        adapter.notifyDataSetChanged()
    }

    override fun setData(data: MutableList<TradeOrderType>?) {
        super.setData(data)
        height = getRealHeight(contentView.context)
        adapter.notifyDataSetChanged()
    }

    public override fun showAsDropDown(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Show below the anchor when there is room for the whole list, otherwise above it
        if (UiUtil.getScreenHeight(anchor.context) - UiUtil.getNavigationBarHeight(anchor.context as Activity) - anchor.height - location[1] <= getRealHeight(
                anchor.context
            )
        ) {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER)
            super.showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                location[0] + (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.getShadowSize() * 2)) / 2,
                location[1] + UiUtil.dpToPx(5f) - getRealHeight(anchor.context)
            )
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
            // Below the anchor, the bubble keeps the centred x offset and sits with no vertical
            // gap.
            super.showAsDropDown(
                anchor,
                (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.getShadowSize() * 2)) / 2,
                0
            )
        }
        // The bubble colour and shadow are applied after the popup is shown, on every call.
        mBubbleLayout.setBubbleColor(ResUtils.getAppColor(R.color.backgroundSecond))
        mBubbleLayout.setShadowRadius(UiUtil.dpToPx(3f))
        mBubbleLayout.setShadowColor(Color.parseColor("#3B000000"))
    }

    data class TradeOrderType(
        val type: Int,
        val title: String
    )
}
