/*
 * A bubble popup listing LimitItem choices in the list popup supplied by BaseListPopup. The
 * inherited mRecyclerView, mBubbleLayout, mData and mCallback are used directly. The inner adapter
 * marks the selected item by object identity. A click records the new selection, redraws the rows,
 * dismisses the popup and then calls the callback. showAsDropDown measures the room under the
 * anchor and places the bubble below it with an upward arrow, or above it with a downward arrow.
 */
package com.fentalor.stock.module.option;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration;

import java.util.List;

import bubble.ArrowDirection;

public class OptionLimitPopup extends BaseListPopup<OptionLimitPopup.LimitItem> {
    /**
     * Non-static so it can read the popup's mData, selectedItem and mCallback and call dismiss.
     */
    class LimitAdapter extends RecyclerView.Adapter<LimitAdapter.LimitViewHolder> {

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @NonNull
        @Override
        public LimitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_limit, parent, false);
            return new LimitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LimitViewHolder holder, final int position) {
            // Selection is compared by reference, so the selectedItem given to the constructor
            // must be one of the list's own objects to show as selected.
            holder.labelView.setSelected(selectedItem == mData.get(position));
            holder.labelView.setTextColor(ResUtils.getAppColor(selectedItem == mData.get(position) ? R.color.colorPrimary : R.color.dark_default_text_color));
            holder.labelView.setText(String.valueOf(mData.get(position).label));
            // The lambda captures the bound position. This holds because notifyDataSetChanged
            // rebinds every row whenever the selection or data changes.
            holder.labelView.setOnClickListener(v -> {
                selectedItem = mData.get(position);
                // Rows are redrawn before dismissing so the new selection marks are in place. The
                // callback runs last and gets both the index and the item.
                adapter.notifyDataSetChanged();
                dismiss();
                if (mCallback != null) {
                    mCallback.onItemSelected(position, mData.get(position));
                }
            });
        }

        class LimitViewHolder extends RecyclerView.ViewHolder {
            TextView labelView;

            public LimitViewHolder(@NonNull View itemView) {
                super(itemView);
                labelView = (TextView) itemView.findViewById(R.id.option_limit);
            }
        }

    }

    /**
     * Only label is read in this file; value and sortIndex are carried for the callback's
     * receiver.
     */
    public static class LimitItem {
        public int value;
        public int sortIndex;
        public String label;

        public LimitItem(int value, String label,int sortIndex) {
            this.value = value;
            this.label = label;
            this.sortIndex = sortIndex;
        }
    }

    /**
     * Field initializers run after super(context) returns, so the adapter already exists when the
     * constructor body attaches it.
     */
    private LimitAdapter adapter = new LimitAdapter();
    private LimitItem selectedItem;

    public OptionLimitPopup(Context context, List<LimitItem> list, LimitItem selectedItem) {
        super(context);
        mRecyclerView.setAdapter(adapter);
        // The divider is swapped only when the base popup already installed a decoration: the
        // first one is removed and replaced with one that has 2dp margins. With no existing
        // decoration, no divider is added.
        if(mRecyclerView.getItemDecorationCount()>0){
            mRecyclerView.removeItemDecorationAt(0);
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .colorResId(R.color.dividerColor)
                    .size(context.getResources().getDimensionPixelSize(R.dimen.divider_height))
                    .margin(UiUtil.dpToPx(2.0F), UiUtil.dpToPx(2.0F))
                    .build());
        }
        // This TOP arrow is only the starting state; showAsDropDown always sets TOP_CENTER or
        // BOTTOM_CENTER before showing.
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP);
        mBubbleLayout.setArrowWidth(UiUtil.dpToPx(24.0F));
        this.selectedItem = selectedItem;
        // The list is assigned, not copied, so later changes to the caller's list show up after a
        // notify.
        this.mData = list;
    }


    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dpToPx(25.0F);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dpToPx(40.0F) ;
    }

    @Override
    public void setData(List<LimitItem> list) {
        super.setData(list);
        // The base setData does not refresh this adapter, so the refresh is done here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Space below = screen height - navigation bar - anchor height - anchor top. For example
        // 2000 - 100 - 80 - 1500 = 320px; the popup opens below only if that exceeds its real
        // height. The anchor's context must be an Activity for the cast.
        if (UiUtil.getScreenHeight(parent.getContext()) - UiUtil.getNavigationBarHeight((Activity) parent.getContext()) - parent.getHeight() - location[1] > getRealHeight(parent.getContext())) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
            // The x offset centers the bubble on the anchor. An anchor 200px wide, 120px items and
            // a 10px shadow give (200 - 140) / 2 = 30px.
            super.showAsDropDown(parent,
                    (parent.getWidth() - (getItemWidth(parent.getContext()) + mBubbleLayout.getShadowSize() * 2)) / 2,
                    UiUtil.dpToPx(2.0F));
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER);
            // Placed above using screen coordinates: y = anchor top - 2dp - popup height, which
            // leaves its bottom edge 2dp above the anchor.
            super.showAtLocation(parent, Gravity.NO_GRAVITY,
                    location[0] + (parent.getWidth() - (getItemWidth(parent.getContext()) + mBubbleLayout.getShadowSize() * 2)) / 2,
                    location[1] - UiUtil.dpToPx(2.0F) - getRealHeight(parent.getContext()));
        }
    }


}
