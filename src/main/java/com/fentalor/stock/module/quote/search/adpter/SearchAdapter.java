/*
 * Lists stock search results held in the base class's mDataList and colours the part of the name
 * and code that matches the keyword. When a listener is given and mode is not 3 or 4, each row
 * shows a like icon that reflects whether the stock is in the optional list from SingleManager. A
 * tap on the icon hands the stock to the listener unless adding it would exceed the full optional
 * list. setKeyword and setMode should be called before a redraw to take effect.
 */
package com.fentalor.stock.module.quote.search.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.views.SpanTextView;
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

public class SearchAdapter extends SimpleRecyclerAdapter<SearchAdapter.SearchViewHolder, Stock> {

    /**
     * This constructor leaves the listener null, so the like icon is always hidden.
     */
    public SearchAdapter(Context context, List<Stock> data) {
        super(context, data);
    }

    @Override
    protected void onBindView(SearchViewHolder holder, int position) {
        final Stock stock = mDataList.get(position);
        holder.name.setText(stock.getName());

        // The match is case-insensitive on uppercased copies. Example: keyword "ab" in "Tabc" is
        // found at 1, so characters 1 to 3 are coloured.
        int index = indexOfIgnoreCase(keyword, stock.getName());
        if (index != -1) {
            holder.name.setSpanColor(ContextCompat.getColor(mContext, R.color.textColorPrimary), index, index + keyword.length());
        }
        // The displayed code gets "." plus the uppercased market, such as "700.HK". The match runs
        // on the bare code, so its index also fits the displayed text.
        holder.code.setText(stock.getCode() + "." + stock.getMarket().toUpperCase());
        index = indexOfIgnoreCase(keyword, stock.getCode());
        if (index != -1) {
            holder.code.setSpanColor(ContextCompat.getColor(mContext, R.color.textColorPrimary), index, index + keyword.length());
        }
        // Rows hide the icon when mode is 3 or 4 or when there is no listener, and both states are
        // set because holders are reused.
        if (listener != null && mode != 3 && mode != 4) {
            holder.select.setVisibility(View.VISIBLE);
            if (isLiked(stock)) {
                holder.select.setImageResource(R.drawable.like);
            } else {
                holder.select.setImageResource(R.drawable.like_normal);
            }
            holder.select.setOnClickListener(v -> onLikeClick(stock, v));
        } else {
            holder.select.setVisibility(View.GONE);
        }
        // Only the last row hides its divider.
        if (position == mDataList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    private void onLikeClick(Stock stock, View v) {
        // Adding to a full optional list is refused with a toast, while removing a stock that is
        // already liked is always passed on.
        if (!isLiked(stock) && SingleManager.getOptStockManager().isOptionalFull()) {
            DialogUtils.showErrorToastRes(R.string.opt_stock_over_max);
        } else {
            listener.onStockSelected(stock);
            // All rows are redrawn so the icon shows the new liked state after the listener has
            // acted.
            notifyDataSetChanged();
        }
    }

    private int indexOfIgnoreCase(String find, String text) {
        // A null or empty keyword or text counts as no match, which also keeps a null keyword from
        // reaching keyword.length() in onBindView.
        if (TextUtils.isEmpty(find) || TextUtils.isEmpty(text)) {
            return -1;
        }
        return text.toUpperCase().indexOf(find.toUpperCase());
    }

    private boolean isLiked(Stock stock) {
        return SingleManager.getOptStockManager().isOptional(stock);
    }

    /**
     * Defaults to 0, which shows the icon whenever a listener is present.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected SearchViewHolder onCreateView(@NonNull ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item, viewGroup, false);
        return new SearchViewHolder(view);
    }

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public interface StockSelectListener {
        void onStockSelected(Stock stock);
    }

    private StockSelectListener listener;

    public SearchAdapter(Context context, List<Stock> data, StockSelectListener listener) {
        super(context, data);
        this.listener = listener;
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        public SpanTextView name;
        public SpanTextView code;
        public ImageView select;
        public View divider;

        public SearchViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.stock_name_tv);
            code = view.findViewById(R.id.stock_code_tv);
            select = view.findViewById(R.id.stock_select_iv);
            divider = view.findViewById(R.id.divider_view);
        }
    }
}
