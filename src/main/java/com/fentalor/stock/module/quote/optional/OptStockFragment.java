/*
 * Shows one watchlist group as a RecyclerView built in code, holding only Stock objects. When the
 * page becomes visible, it reloads the group's stocks from the shared watchlist manager, registers
 * itself as a stream listener and starts the quote stream. When the page is hidden, it unregisters
 * and stops that stream. Each stream event posts a full rebind to the main thread. Binding then
 * reads the latest quote or fund data for every row from the same manager.
 */
package com.fentalor.stock.module.quote.optional;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.optstock.api.response.FundQuoteResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;

import java.util.ArrayList;
import java.util.List;

import app.model.ModelStreamListener;
import app.util.CommonUtils;
import app.util.UiUtil;

/**
 * The watchlist page of one stock group: each stock's name, code, price and change, kept current
 * by the watchlist quote stream while the page is shown. A tap opens the stock.
 */
public class OptStockFragment extends BaseFragment implements ModelStreamListener {
    private static final String KEY_GROUP_ID = "key_group_id";

    /**
     * Stream callbacks are handed to the main looper, whichever thread delivers onModelStream.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The adapter reads this list directly, so refreshStocks refills it in place rather than
     * replacing it.
     */
    private final List<Stock> stocks = new ArrayList<>();
    private final StockAdapter adapter = new StockAdapter();
    private int groupId;

    /**
     * The group id goes into the arguments bundle, so it is still available when the fragment is
     * recreated.
     */
    public static OptStockFragment newInstance(int groupId) {
        Bundle args = new Bundle();
        args.putInt(KEY_GROUP_ID, groupId);
        OptStockFragment fragment = new OptStockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Without arguments the page falls back to group 0.
        groupId = getArguments() == null ? 0 : getArguments().getInt(KEY_GROUP_ID);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // The stocks are reloaded first, so stream-driven rebinds use the current group. The
        // listener is added before dispatchOptQuoteStream, so it is registered when streaming
        // starts.
        if (isVisible) {
            refreshStocks();
            SingleManager.getOptStockManager().addListener(this);
            SingleManager.getOptStockManager().dispatchOptQuoteStream(true);
        } else {
            // A hidden page both stops listening and stops the quote stream. Neither is left
            // running while another page is shown.
            SingleManager.getOptStockManager().removeListener(this);
            SingleManager.getOptStockManager().stopOptQuote();
        }
    }

    @Override
    public void onModelStream(DomainModelStream domainModelStream) {
        // The stream payload is ignored. A full rebind is enough because onBindViewHolder reads
        // fresh quotes from the manager for each row.
        mainHandler.post(adapter::notifyDataSetChanged);
    }

    private void refreshStocks() {
        stocks.clear();
        stocks.addAll(SingleManager.getOptStockManager().getStocks(groupId));
        adapter.notifyDataSetChanged();
    }

    private class StockAdapter extends RecyclerView.Adapter<StockAdapter.Holder> {
        private class Holder extends RecyclerView.ViewHolder {
            private final TextView name = new TextView(itemView.getContext());
            private final TextView code = new TextView(itemView.getContext());
            private final TextView price = new TextView(itemView.getContext());
            private final TextView roc = new TextView(itemView.getContext());

            /**
             * The name sits bold above the code in a weighted column. With price and change also
             * at weight 1, the row splits into three equal-width columns.
             */
            private Holder(LinearLayout row) {
                super(row);
                LinearLayout texts = new LinearLayout(row.getContext());
                texts.setOrientation(LinearLayout.VERTICAL);
                name.setTypeface(name.getTypeface(), Typeface.BOLD);
                texts.addView(name);
                texts.addView(code);
                row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                price.setGravity(Gravity.END);
                roc.setGravity(Gravity.END);
                row.addView(price, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(roc, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Each row is 60 dp high, with 16 dp of horizontal padding converted to pixels.
            int padding = UiUtil.dpToPx(16f);
            row.setPadding(padding, 0, padding, 0);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(60f)));
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Stock stock = stocks.get(position);
            holder.name.setText(stock.getName());
            // The code line joins the code and the upper-cased market, so code "ABC" in market
            // "us" shows as "ABC.US".
            holder.code.setText(stock.getCode() + "." + stock.getMarket().toUpperCase());
            QuoteInfo info = SingleManager.getOptStockManager().getQuoteInfo(stock, false, 0);
            // When the manager has no quote info, data stays null and the row falls to the dash
            // branch, unless the stock is a fund with fund data.
            QuoteData data = info == null ? null : info.getQuote_data();
            FundQuoteResponse.ListDTO fund = SingleManager.getOptStockManager().getFundQuote(stock);
            // A fund quote takes precedence even when normal quote data also exists.
            if (stock.isOtcFundStock() && fund != null) {
                // a fund shows its net asset value and its change
                int color = YxUtils.getPriceColorForApp(fund.changeRate);
                holder.price.setText(CommonUtils.formatFixed(4, fund.netValue));
                holder.roc.setText(CommonUtils.formatSignedFixed(2, fund.changeRate) + "%");
                holder.price.setTextColor(color);
                holder.roc.setTextColor(color);
            } else if (data == null) {
                holder.price.setText("--");
                holder.roc.setText("--");
                holder.price.setTextColor(holder.name.getTextColors());
                holder.roc.setTextColor(holder.name.getTextColors());
            } else {
                int color = YxUtils.getPriceColorForApp(data.getChange());
                // The price's decimal places come from the quote's getPrice_base(), while the
                // change always uses 2.
                holder.price.setText(CommonUtils.formatFixed(info.getPrice_base(), data.getNow()));
                holder.roc.setText(CommonUtils.formatSignedFixed(2, data.getRoc()) + "%");
                holder.price.setTextColor(color);
                holder.roc.setTextColor(color);
            }
            // The listener is set again on every bind, so a recycled row opens the stock it
            // currently shows.
            holder.itemView.setOnClickListener(v -> StockDetailActivity.startActivity(v.getContext(), stock));
        }

        @Override
        public int getItemCount() {
            return stocks.size();
        }
    }
}
