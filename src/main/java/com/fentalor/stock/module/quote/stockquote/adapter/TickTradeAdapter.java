/*
 * Keeps a single list of ticks that three paths change. setDataList replaces the list, addDataList
 * puts an older page in front, and addDataListAutoScroll appends pushed ticks. Two of those paths,
 * setDataList and addDataListAutoScroll, trim the front back to MAX_SIZE. Display settings
 * (closePrice, priceBase, showingDirection) are read only when a row is bound. Of their setters,
 * only setPriceBase forces a rebind; the others apply to rows bound afterwards. Rows are built in
 * code as a horizontal LinearLayout of four equal-width TextViews.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.YxUtils;
import com.yx.quote.domainmodel.model.quote.data.TickData;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;
import quote.QuoteDataUtils;

/**
 * The tick (trade-by-trade) rows of AbstractTickView, oldest first: time, price coloured against the
 * previous close, volume and, when shown, the trade direction. At most MAX_SIZE rows are kept;
 * pushes drop the oldest.
 */
public class TickTradeAdapter extends RecyclerView.Adapter<TickTradeAdapter.TickHolder> {

    public static final int MAX_SIZE = 500;

    protected final Context context;
    protected final List<TickData> dataList = new ArrayList<>();
    protected String market;
    protected Integer marketStatus;
    protected double closePrice;
    protected double nowPrice;
    /**
     * Passed to CommonUtils.formatFixed with every price. It stays 3 until setPriceBase is called.
     */
    protected int priceBase = 3;
    protected boolean showingDirection;
    /**
     * Written only by addDataListAutoScroll, from the newest tick of each pushed batch.
     */
    private double animDirection;

    public TickTradeAdapter(Context context) {
        this.context = context;
    }

    public List<TickData> getDataList() {
        return dataList;
    }

    /**
     * The ticks are copied into this adapter's own list, so later changes to the caller's list do
     * not reach it. The copy is trimmed before the full refresh.
     */
    public void setDataList(List<TickData> datas) {
        dataList.clear();
        dataList.addAll(datas);
        trim();
        notifyDataSetChanged();
    }

    /**
     * A page of older ticks (pull-down), put before the current rows.
     */
    public void addDataList(List<TickData> datas) {
        dataList.addAll(0, datas);
        // A range insert at 0 lets the existing rows stay bound rather than rebinding the whole
        // list.
        notifyItemRangeInserted(0, datas.size());
    }

    /**
     * Appends pushed ticks at once (dropping the oldest past MAX_SIZE); the callback gets the offset
     * of the newest row from itemCount - 1, which is 0 since nothing is left to insert later.
     */
    public void addDataListAutoScroll(List<TickData> datas, Consumer<Integer> callback) {
        dataList.addAll(datas);
        trim();
        // The batch must not be empty, because an empty list makes get(-1) throw. This happens
        // after the batch has already been appended and trimmed.
        TickData last = datas.get(datas.size() - 1);
        // Direction 1 maps to 1, direction 2 maps to -1, and any other value maps to 0.
        animDirection = last.getDirection() == 1 ? 1 : last.getDirection() == 2 ? -1 : 0;
        // One push can both add rows at the end and drop rows at the front, so a full refresh is
        // used instead of range notifications.
        notifyDataSetChanged();
        callback.accept(0);
    }

    /**
     * Removes from index 0, the oldest end, until at most MAX_SIZE rows remain. For example, 498
     * rows plus a push of 5 makes 503, and the 3 oldest are dropped to leave 500.
     */
    private void trim() {
        while (dataList.size() > MAX_SIZE) {
            dataList.remove(0);
        }
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 1 when the last pushed trade was a buy, -1 a sell, 0 neutral (ChangeAnimLayout's flash).
     */
    public double getAnimDirection() {
        return animDirection;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setMarketStatus(Integer marketStatus) {
        this.marketStatus = marketStatus;
    }

    /**
     * Nothing is rebound here, so rows already on screen keep their old colours until they are
     * bound again.
     */
    public void setClosePrice(double closePrice, double nowPrice) {
        this.closePrice = closePrice;
        this.nowPrice = nowPrice;
    }

    /**
     * Every price text depends on priceBase, so all rows are rebound.
     */
    public void setPriceBase(int priceBase) {
        this.priceBase = priceBase;
        notifyDataSetChanged();
    }

    public void setShowingDirection(boolean showingDirection) {
        this.showingDirection = showingDirection;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public TickHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored. Every row gets the same four cells, in the order created by
        // TickHolder.
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TickHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull TickHolder holder, int position) {
        TickData tick = dataList.get(position);
        holder.time.setText(QuoteDataUtils.formatTime(tick.getTime()));
        holder.price.setText(CommonUtils.formatFixed(priceBase, tick.getPrice()));
        // When closePrice is above 0, the colour follows the sign of the tick's difference from
        // it. For example, close 10.00 and tick 10.02 pass +0.02. With closePrice 0, the value
        // before it is set, every price uses the primary text colour.
        holder.price.setTextColor(closePrice > 0 ? YxUtils.getPriceColorForApp(tick.getPrice() - closePrice)
                : ResUtils.getAppColor(R.color.textColorPrimary));
        holder.volume.setText(QuoteDataUtils.formatVolume(tick.getVolume()));
        // GONE removes the direction cell's weight slot, so the other three cells share the full
        // width.
        holder.direction.setVisibility(showingDirection ? TextView.VISIBLE : TextView.GONE);
        if (tick.getDirection() == 1) {
            holder.direction.setText(R.string.buy);
            holder.direction.setTextColor(YxUtils.getPriceColorForApp(1));
        } else if (tick.getDirection() == 2) {
            holder.direction.setText(R.string.sale);
            holder.direction.setTextColor(YxUtils.getPriceColorForApp(-1));
        } else {
            // Holders are recycled, so the text is cleared here; otherwise a neutral tick could
            // keep an earlier row's buy or sell label.
            holder.direction.setText("");
        }
    }

    public static class TickHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView price;
        final TextView volume;
        final TextView direction;

        TickHolder(LinearLayout row) {
            super(row);
            // The cells are added left to right in this order, which sets the column order of
            // every row.
            time = cell(row, Gravity.START);
            price = cell(row, Gravity.CENTER);
            volume = cell(row, Gravity.END);
            direction = cell(row, Gravity.END);
        }

        private static TextView cell(LinearLayout row, int gravity) {
            TextView text = new TextView(row.getContext());
            text.setTextSize(12);
            text.setGravity(gravity);
            text.setTextColor(ResUtils.getAppColor(R.color.textColorPrimary));
            // A width of 0 with weight 1 gives each visible cell an equal share of the row.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return text;
        }
    }
}
