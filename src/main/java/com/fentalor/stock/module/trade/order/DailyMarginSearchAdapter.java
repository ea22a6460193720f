/*
 * Binds a list of stocks as search results and highlights where the current keyword occurs in each
 * stock's name and code. setKeyword stores the term for the next bind. Each bind sets both texts,
 * finds the keyword regardless of case, and colours the matched range with the primary text
 * colour. Rows with no match keep their plain text.
 */
package com.fentalor.stock.module.trade.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.SpanTextView;
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter;
import com.yx.quote.domainmodel.model.Stock;

public class DailyMarginSearchAdapter extends SimpleRecyclerAdapter<DailyMarginSearchAdapter.StockViewHolder, Stock> {

    private String keyword;

    public DailyMarginSearchAdapter(Context context) {
        super(context);
    }

    class StockViewHolder extends RecyclerView.ViewHolder {

        public SpanTextView stockNameView;
        public SpanTextView stockCodeView;
        public View dividerView;

        public StockViewHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.stock_name_tv);
            stockCodeView = itemView.findViewById(R.id.stock_code_tv);
            dividerView = itemView.findViewById(R.id.divider_view);
        }
    }

    /**
     * Returns -1 when either string is null or empty, so an unset keyword leaves every row
     * unhighlighted. Both strings are upper-cased first: "ten" in "Tencent" becomes "TEN" in
     * "TENCENT", found at 0.
     */
    private int indexOfIgnoreCase(String pattern, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return -1;
        }
        return text.toUpperCase().indexOf(pattern.toUpperCase());
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Rows already on screen keep their old highlight until they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected StockViewHolder onCreateView(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_margin_search_item, parent, false);
        return new StockViewHolder(view);
    }

    @Override
    protected void onBindView(StockViewHolder holder, final int position) {
        Stock stock = mDataList.get(position);
        holder.stockNameView.setText(stock.getName());
        int start = indexOfIgnoreCase(keyword, stock.getName());
        if (start != -1) {
            // The span runs from start to start plus the keyword length; for the "ten" example
            // that is 0 to 3.
            holder.stockNameView.setSpanColor(ContextCompat.getColor(mContext, R.color.textColorPrimary), start, keyword.length() + start);
        }
        // The market is upper-cased and joined after a dot, so code "00700" with market "hk" shows
        // "00700.HK".
        holder.stockCodeView.setText(String.format("%s.%s", stock.getCode(), stock.getMarket().toUpperCase()));
        // Matching runs against the bare code, so the highlighted range always lies before the dot
        // and never covers the market suffix.
        start = indexOfIgnoreCase(keyword, stock.getCode());
        if (start != -1) {
            holder.stockCodeView.setSpanColor(ContextCompat.getColor(mContext, R.color.textColorPrimary), start, keyword.length() + start);
        }
    }
}
