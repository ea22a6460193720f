package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import draw.DensityUtils;

/**
 * The tick rows of the full-page portrait list (TickDealPortLayout): the same columns as
 * TickTradeAdapter, with taller rows for the wider page.
 */
public class TickPortaitAdapter extends TickTradeAdapter {

    public TickPortaitAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TickHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TickHolder holder = super.onCreateViewHolder(parent, viewType);
        int padding = DensityUtils.dp2px(context, 6);
        holder.itemView.setPadding(padding * 2, padding, padding * 2, padding);
        return holder;
    }
}
