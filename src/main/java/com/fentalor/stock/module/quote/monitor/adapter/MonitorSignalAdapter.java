/*
 * Shows signal notifications as rows of a RecyclerView, one `item_monitor_list` layout per entry.
 * Each bind fills in the time, stock name and signal name. It then parses the notification's JSON
 * `describe` string with Gson into `SignalData` and uses the signal id to pick which two of its
 * strings the data views show. A tap on a row opens the stock detail screen for that row's stock
 * code. The list passed to the constructor is used as given, so changes to it appear only after
 * the caller notifies the adapter.
 */
package com.fentalor.stock.module.quote.monitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalData;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.AutoSizeTextView;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.secu.SecuID;

import kotlin.Unit;

import app.util.DateUtil;

import observer.ResponseObserver;

import com.jakewharton.rxbinding4.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MonitorSignalAdapter extends RecyclerView.Adapter<MonitorSignalAdapter.ViewHolder> {

    private Context context;
    private List<SignalNotification> signals;
    private LayoutInflater inflater;

    public MonitorSignalAdapter(Context context, List<SignalNotification> signals) {
        this.context = context;
        this.signals = signals;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_monitor_list, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound and `onBindViewHolder` is never
        // reached with a null list.
        return signals == null ? 0 : signals.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SignalNotification item = signals.get(position);
        bindItem(item, holder, position);
    }

    private void bindItem(SignalNotification notification, ViewHolder holder, int position) {
        final int signalId = notification.getSignalId();
        // `throttleFirst` lets the first click through and drops any further clicks in the next
        // 500 ms, so a quick double tap opens the detail screen only once.
        RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new ResponseObserver<Unit>() {
            @Override
            public void onNext(Unit unit) {
                super.onNext(unit);
                String stockCode = notification.getStockCode();
                // The first two characters become the market and the rest the code, e.g. "hk00700"
                // gives `SecuID("hk", "00700")`. Codes of two characters or fewer, or null, do
                // nothing on tap.
                if (stockCode != null && stockCode.length() > 2) {
                    StockDetailActivity.startActivity(context, new SecuID(stockCode.substring(0, 2), stockCode.substring(2)));
                }
            }
        });

        // The same color value maps to the text color of the signal name and both data views.
        int color = notification.getColor();
        holder.timeView.setText(DateUtil.formatMillis(notification.getUnixTime(), "HH:mm:ss"));
        holder.stockNameView.setText(notification.getStockName());
        holder.typeView.setText(notification.getSignalName());
        holder.typeView.setTextColor(YxUtils.getPriceColorForApp(color));
        holder.data1View.setTextColor(YxUtils.getPriceColorForApp(color));
        holder.data2View.setTextColor(YxUtils.getPriceColorForApp(color));
        SignalData signalData = null;
        String describe = notification.getDescribe();
        // Gson parses the string only when it is non-empty, so a null or empty `describe` leaves
        // `signalData` null and both data views are hidden.
        if (!TextUtils.isEmpty(describe)) {
            signalData = SingleManager.getGson().fromJson(describe, SignalData.class);
        }
        if (signalData == null) {
            holder.data1View.setVisibility(View.GONE);
            holder.data2View.setVisibility(View.GONE);
        } else {
            String amplitude = signalData.getAmplitude();
            String price = signalData.getPrice();
            String tradePrice = signalData.getTradePrice();
            String lots = signalData.getLots();
            String multiple = signalData.getMultiple();

            // Every branch sets the visibility of both data views, and so does the null case
            // above. A recycled holder therefore never keeps a view shown by an earlier row. Each
            // view is hidden when its chosen string is null or empty.
            switch (signalId) {
                case 1:
                case 2:
                    holder.data1View.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                    holder.data1View.setText(amplitude);

                    holder.data2View.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
                    holder.data2View.setText(price);
                    break;
                // Ids 3 and 4 show only the amplitude, and the second view is always hidden.
                case 3:
                case 4:
                    holder.data1View.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                    holder.data1View.setText(amplitude);

                    holder.data2View.setVisibility(View.GONE);
                    break;
                // Ids 5 and 6 show the lot count first and the trade price second.
                case 5:
                case 6:
                    holder.data1View.setVisibility(TextUtils.isEmpty(lots) ? View.GONE : View.VISIBLE);
                    holder.data1View.setText(lots);

                    holder.data2View.setVisibility(TextUtils.isEmpty(tradePrice) ? View.GONE : View.VISIBLE);
                    holder.data2View.setText(tradePrice);
                    break;
                // Ids 7 to 9 show the multiple first and the amplitude second.
                case 7:
                case 8:
                case 9:
                    holder.data1View.setVisibility(TextUtils.isEmpty(multiple) ? View.GONE : View.VISIBLE);
                    holder.data1View.setText(multiple);

                    holder.data2View.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                    holder.data2View.setText(amplitude);
                    break;
                // Any other id, including 0 and negatives, shows price then amplitude, the reverse
                // of the order used for ids 1 and 2.
                default:
                    holder.data1View.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
                    holder.data1View.setText(price);

                    holder.data2View.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                    holder.data2View.setText(amplitude);
                    break;
            }
        }
    }

    /**
     * Looks up the row's views once when the row is inflated, so binds reuse them without
     * searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView stockNameView;
        TextView typeView;
        AutoSizeTextView data1View;
        AutoSizeTextView data2View;
        LinearLayout dataLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            stockNameView = itemView.findViewById(R.id.tv_stock_name);
            typeView = itemView.findViewById(R.id.tv_type);
            data1View = itemView.findViewById(R.id.tv_data_1);
            data2View = itemView.findViewById(R.id.tv_data_2);
            dataLayout = itemView.findViewById(R.id.ll_data);
        }
    }
}
