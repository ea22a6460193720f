/*
 * Builds each card in code as a vertical LinearLayout holding the name, price, change text and a
 * 30dp TrendView. Stocks, quotes and trends all come from the MarketIndexItem given to the
 * constructor, looked up by the stock at each position. The adapter keeps no copy, so the item's
 * list and quotes must change before any notify call. Each card's width is a third of the list's
 * width.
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
import com.fentalor.stock.bean.market.MarketIndexItem;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.trend.TrendView;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import app.util.UiUtil;
import quote.QuoteDataUtils;

/**
 * The index cards of a market page's carousel, three to a screen: name, price, change and change
 * rate in the price colour, and the intraday trend.
 */
public class MarketTopAdapter extends RecyclerView.Adapter<MarketTopAdapter.CardHolder> {
    private final Context context;
    /**
     * Read on every bind and count, so this object is the only data source.
     */
    private final MarketIndexItem item;

    public MarketTopAdapter(Context context, MarketIndexItem item) {
        this.context = context;
        this.item = item;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The page sets the list's width to three cards before the first layout.
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getLayoutParams().width;
        // Integer division: a 1080px list gives 360px cards, and any remainder is dropped.
        return new CardHolder(context, width / 3);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        Stock stock = item.getStocks().get(position);
        QuoteInfo info = item.getQuote(stock);
        // One colour taken from the quote drives both the price line and the change line.
        int color = QuoteDataUtils.getPriceColor(info);
        // Falls back to the stock's code when the quote, its stock or the name is missing.
        holder.name.setText(info != null && info.getStock() != null && info.getStock().getName() != null
                ? info.getStock().getName() : stock.getCode());
        holder.now.setText(QuoteDataUtils.getNowPriceText(info));
        holder.now.setTextColor(color);
        // The change and the change rate share one line, separated by two spaces.
        holder.change.setText(QuoteDataUtils.getChangeText(info) + "  " + QuoteDataUtils.getRocText(info));
        holder.change.setTextColor(color);
        // The trend is looked up in the item by the same stock as the quote.
        holder.trend.setData(item.getTrend(stock));
    }

    @Override
    public int getItemCount() {
        return item.getStocks().size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView now;
        final TextView change;
        final TrendView trend;

        CardHolder(Context context, int width) {
            super(new LinearLayout(context));
            LinearLayout card = (LinearLayout) itemView;
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER_HORIZONTAL);
            // RecyclerView.LayoutParams fix each card to the computed width, and the height
            // follows the content.
            card.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            name.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
            now = new TextView(context);
            now.setTextSize(18);
            change = new TextView(context);
            change.setTextSize(11);
            // Attributes are null because the view is built in code.
            trend = new TrendView(context, null);
            card.addView(name);
            card.addView(now);
            card.addView(change);
            card.addView(trend, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(30.0f)));
        }
    }
}
