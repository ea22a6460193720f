/*
 * Binds dividend records into the three columns of item_profile_row, leaving the preview length
 * and row taps to PreviewListAdapter. Every field passes through textOf, so a missing or empty
 * value reads "--". Holders are this file's own ViewHolder subclass of RowHolder, which onBindView
 * casts to.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.ashare.response.AshareDividendResponse;

/**
 * Dividend records: announcement date, plan and ex-dividend date.
 */
public class DividendAdapter extends PreviewListAdapter<AshareDividendResponse.DividendBean> {

    public DividendAdapter(Context context, int previewCount) {
        super(context, previewCount);
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder below only ever makes this ViewHolder.
        bindItemView((ViewHolder) holder, position);
    }

    public void bindItemView(ViewHolder holder, int position) {
        // position must be below the size of the data list; getItem throws for any other.
        AshareDividendResponse.DividendBean bean = getItem(position);
        holder.col1.setText(textOf(bean.getAnnounceDate()));
        holder.col2.setText(textOf(bean.getDividendPlan()));
        holder.col3.setText(textOf(bean.getExDividendDate()));
    }

    public static class ViewHolder extends RowHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same row layout as the base class; only the holder type differs.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_profile_row, parent, false));
    }
}
