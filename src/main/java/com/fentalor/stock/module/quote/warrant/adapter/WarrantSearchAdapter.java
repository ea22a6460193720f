/*
 * Search rows are built in code, not inflated: each holder is a horizontal LinearLayout with a
 * name, a code and a "×" delete text. setDataList replaces the rows and notifies. setKeyword and
 * setShowHistory only store their value, so they take effect when rows are next bound, for example
 * through a following setDataList. Binding highlights the keyword through mark, shows the delete
 * text only in history mode and routes taps to the click and delete listeners.
 */
package com.fentalor.stock.module.quote.warrant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import app.util.UiUtil;

/**
 * The rows of an underlying search: search results with the keyword marked in the name and code,
 * or the search history, whose rows can be deleted.
 */
public class WarrantSearchAdapter extends RecyclerView.Adapter<WarrantSearchAdapter.StockHolder> {
    private final Context context;
    /**
     * Never null, because setDataList swaps null for an empty list, so getItemCount and binding
     * need no null check.
     */
    private List<Stock> dataList = new ArrayList<>();
    /**
     * Read by mark on every bind. Null or empty turns highlighting off.
     */
    private String keyword;
    private boolean showHistory;
    /**
     * Receives the row's adapter position at tap time and the bound Stock.
     */
    private BiConsumer<Integer, Stock> onItemClickListener;
    private Consumer<Stock> onItemDeleteListener;

    public WarrantSearchAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(BiConsumer<Integer, Stock> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemDeleteListener(Consumer<Stock> listener) {
        this.onItemDeleteListener = listener;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Only stores the keyword. Rows already on screen keep their old highlight until they are
     * rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Only stores the flag. Like the keyword, it reaches visible rows only on rebind.
     */
    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    public void setDataList(List<Stock> dataList) {
        // The given list is held as is, and the whole set is redrawn.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public StockHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No view types are used, so every row gets the same code-built holder.
        return new StockHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull StockHolder holder, int position) {
        Stock stock = dataList.get(position);
        holder.name.setText(mark(stock.getName()));
        // The code text joins code and upper-cased market, so "700" in "hk" shows "700.HK". A
        // keyword like "700.h" therefore matches too. Locale.ENGLISH keeps the case mapping
        // independent of the device language.
        holder.code.setText(mark(stock.getCode() + "." + stock.getMarket().toUpperCase(Locale.ENGLISH)));
        holder.delete.setVisibility(showHistory ? TextView.VISIBLE : TextView.GONE);
        // Listeners are read at tap time, so a listener set after binding still applies. The Stock
        // is the one captured when the row was bound.
        holder.delete.setOnClickListener(v -> {
            if (onItemDeleteListener != null) {
                onItemDeleteListener.accept(stock);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is taken at tap time and may be RecyclerView.NO_POSITION (-1) while
                // the row is being removed.
                onItemClickListener.accept(holder.getBindingAdapterPosition(), stock);
            }
        });
    }

    /** The text with the keyword, ignoring case, in the accent colour. */
    private CharSequence mark(String text) {
        if (text == null || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString marked = new SpannableString(text);
        // Both sides are lower-cased for a case-insensitive search, and only the first match is
        // coloured. For example, "Tencent" with keyword "CENT" gives start 3 and a span over [3,
        // 7).
        int start = text.toLowerCase(Locale.ENGLISH).indexOf(keyword.toLowerCase(Locale.ENGLISH));
        if (start >= 0) {
            marked.setSpan(new ForegroundColorSpan(ResUtils.getAppColor(R.color.colorPrimary)), start,
                    start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return marked;
    }

    static class StockHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView code;
        final TextView delete;

        StockHolder(Context context) {
            // The row view is a LinearLayout created here with the default horizontal orientation.
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            // RecyclerView.LayoutParams are used because the row is attached directly to the
            // RecyclerView, with a fixed 48dp height.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(48.0f)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(UiUtil.dpToPx(16.0f), 0, UiUtil.dpToPx(16.0f), 0);
            name = new TextView(context);
            name.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
            // Width 0 with weight 1 on both name and code splits the space left after the delete
            // text evenly between them.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            code = new TextView(context);
            code.setTextColor(Color.GRAY);
            row.addView(code, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            delete = new TextView(context);
            delete.setText("×");
            delete.setTextSize(18.0f);
            delete.setPadding(UiUtil.dpToPx(8.0f), 0, 0, 0);
            row.addView(delete);
        }
    }
}
