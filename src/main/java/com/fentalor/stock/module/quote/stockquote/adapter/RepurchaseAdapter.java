/*
 * Fills the three columns of PreviewListAdapter's RowHolder with one buyback per row, leaving
 * holder creation, preview length and taps to the base class. The date goes through textOf for its
 * "--" fallback, while the shares and the amount are both formatted by
 * QuoteDataUtils.formatAmount.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.module.quote.stockquote.api.response.ProfileDetailResponse;

import quote.QuoteDataUtils;

/**
 * Share repurchases: date, number of shares and amount paid.
 */
public class RepurchaseAdapter extends PreviewListAdapter<ProfileDetailResponse.BuybackBean> {

    public RepurchaseAdapter(Context context, int previewCount) {
        super(context, previewCount);
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because this class keeps the base onCreateViewHolder, which makes a
        // RowHolder.
        RowHolder row = (RowHolder) holder;
        ProfileDetailResponse.BuybackBean bean = getItem(position);
        row.col1.setText(textOf(bean.getBuybackDate()));
        row.col2.setText(QuoteDataUtils.formatAmount(bean.getBuybackShares()));
        row.col3.setText(QuoteDataUtils.formatAmount(bean.getBuybackAmount()));
    }
}
