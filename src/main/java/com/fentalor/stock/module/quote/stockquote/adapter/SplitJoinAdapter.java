/*
 * Inflates its own ItemSplitJoinBinding row in place of the base three-column row and wraps it in
 * BindingHolder, while PreviewListAdapter still decides how many rows show and handles taps. The
 * market set by setMarket changes every row's layout: for "us" the announcement column is hidden
 * and the effective date aligns to the start. setMarket only stores the value, so rows already
 * bound keep their old layout until they are bound again.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.databinding.ItemSplitJoinBinding;
import com.fentalor.stock.module.quote.stockquote.api.response.ProfileDetailResponse;

/**
 * Splits and consolidations: board announcement day (not shown for US stocks, as the header
 * hides that column), effective date and the plan.
 */
public class SplitJoinAdapter extends PreviewListAdapter<ProfileDetailResponse.SplitShareBean> {
    /**
     * Compared case-sensitively with "us"; null or any other value counts as a non-US market.
     */
    private String market;

    public SplitJoinAdapter(Context context, int previewCount) {
        super(context, previewCount);
    }

    public void setMarket(String market) {
        this.market = market;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemSplitJoinBinding binding = ItemSplitJoinBinding.inflate(LayoutInflater.from(context), parent, false);
        // The cast in onBindView relies on this being the only holder made here.
        return new BindingHolder(binding);
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        ItemSplitJoinBinding binding = ((BindingHolder) holder).binding;
        ProfileDetailResponse.SplitShareBean bean = getItem(position);
        boolean us = TextUtils.equals("us", market);
        // Set in both directions on every bind, so a reused row always matches the current market.
        binding.tvAnnouncementDay.setVisibility(us ? View.GONE : View.VISIBLE);
        // The text is still set while the column is hidden.
        binding.tvAnnouncementDay.setText(textOf(bean.getAnnouncementDay()));
        // Gravity follows the same market test as the announcement column.
        binding.tvEffectiveDate.setGravity(us ? Gravity.START : Gravity.END);
        binding.tvEffectiveDate.setText(textOf(bean.getEffectiveDate()));
        binding.tvProgramDescription.setText(textOf(bean.getProgramDescription()));
    }

    static class BindingHolder extends RecyclerView.ViewHolder {
        /**
         * The view binding for the row, kept so onBindView reaches its views without findViewById.
         */
        final ItemSplitJoinBinding binding;

        BindingHolder(ItemSplitJoinBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
