/*
 * Renders a list of total rows in which only the window [offset, offset + datas.size()) holds
 * loaded quotes. getItem maps an adapter position into that window and returns null elsewhere.
 * updatePageData swaps in a window with its total and redraws every row. With no loaded rows the
 * list shows nothing. Rows are built in code as a name/code column and two right-aligned price and
 * change columns of equal weight. Long presses pass the current adapter position to the listener,
 * whose result decides whether the press is consumed.
 */
package com.fentalor.stock.module.quote.market.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.UiUtil;
import listener.ItemLongClickListener;

/**
 * Rows of the US pre-market (USPRE_ALL) or after-hours rank: name and code, the session price and
 * its change rate. The list is a window of pageSize rows placed at offset among total rows; rows
 * outside it show "--". With quote permission 1 or lower only the first 20 rows show values.
 */
public class PreAfterStockAdapter extends RecyclerView.Adapter<PreAfterStockAdapter.RowHolder> {
    /**
     * Positions 0..19 show values under limited permission, and position 20 onward is masked.
     */
    private static final int LIMITED_ROWS = 20;

    private final Context context;
    private final String code;
    private List<MarketQuoteBean> datas = new ArrayList<>();
    private int offset;
    private int total;
    /**
     * Defaults to 0, which counts as limited until setQuotePermission sets it above 1.
     */
    private int quotePermission;
    private ItemLongClickListener longClickListener;

    public PreAfterStockAdapter(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setQuotePermission(int quotePermission) {
        this.quotePermission = quotePermission;
    }

    public void updatePageData(int offset, int total, List<MarketQuoteBean> items) {
        this.offset = offset;
        // The total is never below the window's end. For example, offset 40 with 20 items and a
        // reported total of 50 gives max(50, 60) = 60.
        this.total = Math.max(total, offset + items.size());
        // The list is held by reference, and getDatas returns this same object.
        this.datas = items;
        notifyDataSetChanged();
    }

    public List<MarketQuoteBean> getDatas() {
        return datas;
    }

    /** The row at an adapter position, or null outside the loaded window. */
    public MarketQuoteBean getItem(int position) {
        // For example, with offset 40 and 20 rows, position 45 maps to index 5, while position 30
        // maps to -10 and returns null.
        int index = position - offset;
        return index >= 0 && index < datas.size() ? datas.get(index) : null;
    }

    @Override
    public int getItemCount() {
        // An empty window hides every row even when total is above zero.
        return datas.isEmpty() ? 0 : total;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        MarketQuoteBean bean = getItem(position);
        // A loaded row is masked from position 20 on when permission is 1 or lower, and an
        // unloaded row is always masked.
        boolean masked = bean == null || (quotePermission <= 1 && position >= LIMITED_ROWS);
        holder.name.setText(bean == null ? "--" : bean.name);
        // An unloaded row shows -- as its name and a blank code.
        holder.code.setText(bean == null ? "" : bean.code + "." + bean.market.toUpperCase());
        holder.price.setText(masked ? "--" : bean.now);
        holder.roc.setText(masked ? "--" : bean.roc);
        // Masked values use the default text colour, and loaded ones use the bean's own colour.
        int color = masked ? ResUtils.getAppColor(R.color.dark_default_text_color) : bean.color;
        holder.price.setTextColor(color);
        holder.roc.setTextColor(color);
        holder.itemView.setOnLongClickListener(v -> longClickListener != null
                && longClickListener.onItemLongClick(holder.getBindingAdapterPosition()));
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView code;
        final TextView price;
        final TextView roc;

        RowHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            // Each row has a fixed height of 56dp.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(56.0f)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(UiUtil.dpToPx(16.0f), 0, UiUtil.dpToPx(16.0f), 0);
            LinearLayout names = new LinearLayout(context);
            names.setOrientation(LinearLayout.VERTICAL);
            name = new TextView(context);
            name.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
            code = new TextView(context);
            code.setTextSize(11.0f);
            names.addView(name);
            names.addView(code);
            row.addView(names, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            price = new TextView(context);
            price.setGravity(Gravity.END);
            row.addView(price, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            roc = new TextView(context);
            roc.setGravity(Gravity.END);
            row.addView(roc, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
