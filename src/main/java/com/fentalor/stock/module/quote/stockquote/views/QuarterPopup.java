/*
 * Bubble popup listing four financial-report quarters, with the selected row drawn in the primary
 * color. Selection is held as an index into mData and changes through setQuarter or a row tap; a
 * tap also notifies the callback and dismisses the popup. A report type is stored alongside, and
 * setQuarter only refreshes the list when the index or the type actually changes. showAsDropDown
 * places the bubble below the anchor when enough space remains above the navigation bar, and above
 * it otherwise.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;
import bubble.ArrowDirection;

import java.util.ArrayList;
import java.util.List;

public class QuarterPopup extends BaseListPopup<QuarterPopup.QuarterItem> {
    private QuarterAdapter adapter;
    /**
     * Index into mData, not a quarter key; it stays 0 unless the second constructor supplies one.
     */
    private int selectedIndex;
    private int reportType;

    public QuarterPopup(Context context) {
        super(context);
        adapter = new QuarterAdapter();
        mRecyclerView.setAdapter(adapter);
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP);
        mBubbleLayout.setArrowOffset(UiUtil.dpToPx(60.0f));
        mBubbleLayout.setArrowHeight(UiUtil.dpToPx(4.0f));
        mBubbleLayout.setArrowWidth(UiUtil.dpToPx(5.0f));
    }

    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dpToPx(47.0f);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dpToPx(90.0f);
    }

    @Override
    protected void initItemData(Context context) {
        mData = new ArrayList<>();
        // The list order is 4, 2, 1, 3, so the index for key "1" is 2.
        mData.add(new QuarterItem("4", context.getString(R.string.financial_report_quarter_4)));
        mData.add(new QuarterItem("2", context.getString(R.string.financial_report_quarter_2)));
        mData.add(new QuarterItem("1", context.getString(R.string.financial_report_quarter_1)));
        mData.add(new QuarterItem("3", context.getString(R.string.financial_report_quarter_3)));
    }

    public void setQuarter(String quarter, int reportType) {
        boolean changed = false;
        // An unknown key leaves the selection unchanged; the loop stops only when it actually
        // moves the index.
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).getKey(), quarter)) {
                if (selectedIndex != i) {
                    selectedIndex = i;
                    changed = true;
                    break;
                }
            }
        }
        // A report type change alone is enough to trigger a refresh, even if the quarter stays the
        // same.
        if (this.reportType != reportType) {
            this.reportType = reportType;
            changed = true;
        }
        if (changed)
            adapter.notifyDataSetChanged();
    }

    public int getReportType() {
        return reportType;
    }

    @Override
    public void setData(List<QuarterItem> data) {
        super.setData(data);
        adapter.notifyDataSetChanged();
    }

    class QuarterAdapter extends RecyclerView.Adapter<QuarterAdapter.QuarterViewHolder> {

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @NonNull
        @Override
        public QuarterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quarter_pop, parent, false);
            return new QuarterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull QuarterViewHolder holder, int position) {
            if (position == selectedIndex) {
                holder.nameText.setTextColor(ResUtils.getAppColor(R.color.colorPrimary));
            } else {
                holder.nameText.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
            }
            holder.nameText.setText(mData.get(position).getTitle());
            // The listener captures the bound position; notifyDataSetChanged rebinds every row, so
            // the listeners always match the current list.
            holder.itemView.setOnClickListener(v -> {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                if (mCallback!= null) {
                    mCallback.onItemSelected(position, mData.get(position));
                }
                dismiss();
            });
        }

        class QuarterViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;

            public QuarterViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.quarter_name_tv);
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (mIsAlphaBack) {
            // The dim and the position math both cast the context to Activity; any other context
            // throws ClassCastException.
            UiUtil.setWindowAlpha((Activity) getContentView().getContext(), 0.6f);
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Space left below the anchor: screen height minus navigation bar minus anchor bottom.
        // Example: screen 2000, bar 100, anchor top 1500, height 100 leaves 300px.
        int realHeight = (UiUtil.getScreenHeight(anchor.getContext()) - UiUtil.getNavigationBarHeight((Activity) anchor.getContext()) - anchor.getHeight()) - location[1];
        if (realHeight > getRealHeight(anchor.getContext())) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP);
            // Right-aligns the bubble with the anchor, shifted 6dp right, and sets it 2dp up so
            // the top arrow overlaps the anchor's lower edge.
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - getItemWidth(anchor.getContext()) + UiUtil.dpToPx(6.0f), location[1] + anchor.getHeight() - UiUtil.dpToPx(2.0f));
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
            // Not enough room below, so the bubble sits its full height plus 4dp above the
            // anchor's top, with the arrow pointing down.
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - getItemWidth(anchor.getContext()) + UiUtil.dpToPx(6.0f), location[1] - getRealHeight(anchor.getContext()) - UiUtil.dpToPx(4.0f));
        }

    }


    public static class QuarterItem {
        String key;
        String title;

        public QuarterItem(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }
    }

    public QuarterPopup(Context context, int selectedIndex, ItemSelectListener<QuarterItem> itemSelectListener) {
        this(context);
        this.selectedIndex = selectedIndex;
        mCallback = itemSelectListener;
    }
}
