/*
 * Bubble popup listing two US quote levels, each carrying whether the current user holds that
 * permission, with the row at selectedIndex checked. Tapping a permitted row makes it selected,
 * rebinds the list and reports it through mCallback; tapping an unpermitted row unchecks its box
 * and opens a web page whose levelType is the row position. Either way the popup then dismisses.
 * showAsDropDown opens it below the anchor with the arrow on top when there is room, and above the
 * anchor with the arrow at the bottom otherwise.
 */
package com.fentalor.stock.module.quote.stockquote.views

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemUsStallBinding
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager

import app.util.UiUtil

import bubble.ArrowDirection

class UsStallPopupWindow(val context: Context) : BaseListPopup<StallItem>(context) {

    val adapter by lazy { StallNumberAdapter() }

    /**
     * Row checked on bind; setSelectedIndex changes it without rebinding, so a change shows on the
     * next bind.
     */
    private var selectedIndex = 0

    init {
        mRecyclerView.adapter = adapter
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
        mBubbleLayout.setCornerRadius(UiUtil.dpToPx(5f))
    }

    override fun getItemHeight(context: Context): Int {
        return UiUtil.dpToPx(40f)
    }

    override fun getItemWidth(context: Context): Int {
        return UiUtil.dpToPx(210f)
    }

    override fun initItemData(context: Context) {
        // Permissions are read when this runs; the order fixes positions, Nasdaq at 0 and national
        // at 1, which also become levelType in the web link.
        mData = mutableListOf(
            StallItem(
                R.string.us_nasdaq_detail,
                SingleManager.getUserInfo().hasUsNasdaqPermission()
            ),
            StallItem(
                R.string.us_national_detail,
                SingleManager.getUserInfo().hasUsNationPermission()
            )
        )
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }


    inner class StallNumberAdapter : RecyclerView.Adapter<StallNumberAdapter.ViewHolder>() {

        inner class ViewHolder(private val binding: ItemUsStallBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bindData(item: StallItem?, position: Int) {
                if (item != null) {
                    val hasPermission = item.hasPermission()
                    if (!hasPermission) {
                        binding.viewNoPermission.visibility = View.VISIBLE
                        binding.tvName.setTextColor(ResUtils.getAppColor(R.color.dark_third_text_color))
                    } else {
                        binding.viewNoPermission.visibility = View.GONE
                        binding.tvName.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color))
                    }
                    // Checkbox state is recomputed on every bind, so notifyDataSetChanged moves
                    // the check mark.
                    binding.cbSelected.isChecked = selectedIndex == position
                    binding.tvName.setText(ResUtils.getAppString(item.labelRes))
                }

                // Listeners are set even for a null item, which then takes the no-permission
                // branch.
                ViewUtils.setOnClick(binding.cbSelected) { handleItemClick(item, position) }

                ViewUtils.setOnClick(itemView) { handleItemClick(item, position) }
            }

            private fun handleItemClick(
                item: StallItem?,
                position: Int
            ) {
                // A null item and a missing permission are handled the same way.
                if (item?.hasPermission() == true) {
                    selectedIndex = position
                    adapter.notifyDataSetChanged()
                    mCallback?.onItemSelected(position, item)
                } else {
                    // Undoes the check the click itself may have set on the checkbox.
                    binding.cbSelected.isChecked = false
                    //直接跳转档位说明的H5页面
                    CommonWebViewActivity.openWithTitle(
                        context,
                        "",
                        ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index?market=us&levelType=${position}")
                    )
                }

                dismiss()
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                ItemUsStallBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // An out-of-range position yields null instead of throwing.
            holder.bindData(mData.getOrNull(position), position)
        }

        override fun getItemCount(): Int {
            return mData.size
        }
    }

    override fun showAsDropDown(anchor: View) {
        val locations = intArrayOf(0, 0)
        anchor.getLocationOnScreen(locations)

        val screenHeight = UiUtil.getScreenHeight(anchor.context)
        val navBarHeight = UiUtil.getNavigationBarHeight(anchor.context as Activity)
        // Free space below the anchor, e.g. screen 2000, nav bar 100, anchor top 1500 and height
        // 100 leaves 300.
        val height = screenHeight - navBarHeight - anchor.height - locations[1]

        // Space must strictly exceed the popup height to open downward.
        if (height > getRealHeight(anchor.context)) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
            // X offset centres the popup plus its shadow on both sides over the anchor; e.g.
            // anchor 300, item 630, shadow 10 gives (300 − 650) / 2 = −175.
            super.showAsDropDown(
                anchor,
                (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.shadowSize * 2)) / 2,
                -UiUtil.dpToPx(5f)
            )
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER)
            // Y places the popup's bottom 5dp below the anchor's top edge, so its bottom arrow
            // points at the anchor.
            super.showAtLocation(
                anchor, Gravity.NO_GRAVITY,
                locations[0] + (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.shadowSize * 2)) / 2,
                locations[1] + UiUtil.dpToPx(5f) - getRealHeight(anchor.context)
            )
        }
    }
}
