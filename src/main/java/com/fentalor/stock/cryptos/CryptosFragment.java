/*
 * Shows a coin rank list that a polling stream refills while the fragment is resumed. onResume
 * starts an interval that sends a rank request on an IO thread at each tick. On the main thread, a
 * successful response replaces coins wholesale and the adapter redraws every row. CoinAdapter
 * reads coins directly, so both are touched only on the main thread. onPause disposes the stream.
 */
package com.fentalor.stock.cryptos;

import android.content.Context;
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

import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.conduct.http.api.request.CryptosRankRequest;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.setting.GlobalSettingManager;
import app.util.UiUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The digital currency tab of the market page: the coin rank list (name and code, last price,
 * change rate), reloaded at the market rank frequency while the tab shows. A tap opens the coin's
 * page.
 */
public class CryptosFragment extends BaseFragment {
    /**
     * Count passed as the last argument of each rank request.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Backing list for CoinAdapter; it is written only in the subscribe callback.
     */
    private final List<QuoteInfo> coins = new ArrayList<>();
    private final CoinAdapter adapter = new CoinAdapter();
    private Disposable refreshDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        // The RecyclerView is the fragment's whole view; no layout resource is inflated.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Market rank frequency in seconds, kept at 1 or more so the interval period stays
        // positive.
        int seconds = Math.max(1, GlobalSettingManager.getInstance().getMarketRankFreq());
        // First fetch at once, then one per period; the errors of a single request are logged and
        // swallowed so that polling continues.
        refreshDisposable = Observable.interval(0, seconds, TimeUnit.SECONDS)
                .flatMap(tick -> QuoteModelHelper.getHttpLoader()
                        .queryCryptosRank(new CryptosRankRequest(0, 0, 0, PAGE_SIZE))
                        .subscribeOn(Schedulers.io())
                        .onErrorResumeNext(e -> {
                            Logger2.e(TAG, e);
                            return Observable.empty();
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null list keeps the old rows, while an empty list clears them.
                    if (response.isSuccess() && response.getData() != null && response.getData().getList() != null) {
                        coins.clear();
                        coins.addAll(response.getData().getList());
                        // The full list is redrawn because every poll may reorder the ranks.
                        adapter.notifyDataSetChanged();
                    }
                }, e -> Logger2.e(TAG, e));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling and any pending request until the next onResume.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
    }

    private class CoinAdapter extends RecyclerView.Adapter<CoinHolder> {
        @NonNull
        @Override
        public CoinHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CoinHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull CoinHolder holder, int position) {
            QuoteInfo info = coins.get(position);
            Stock stock = info.getStock();
            // Without a stock the name cell is blank and a tap does nothing; otherwise the name
            // and the code sit on two lines.
            holder.name.setText(stock == null ? "" : stock.getName() + "\n" + stock.getCode());
            holder.price.setText(QuoteUtil.getNowPriceText(info));
            holder.roc.setText(QuoteUtil.getRocTextWithSign(info));
            // Missing quote data counts as a zero change when choosing the color.
            double change = info.getCryptos_quote_data() == null ? 0 : info.getCryptos_quote_data().getChange();
            holder.roc.setTextColor(YxUtils.getPriceColorForApp(change));
            // The listener is reset on every bind, so a recycled row opens the coin it currently
            // shows.
            holder.itemView.setOnClickListener(v -> {
                if (stock != null) {
                    CryptoDetailActivity.startActivity(v.getContext(), stock.getMarket(), stock.getCode());
                }
            });
        }

        @Override
        public int getItemCount() {
            return coins.size();
        }
    }

    /**
     * Row built in code: the name takes half the width (weight 2 of 4), and the price and the
     * change rate take a quarter each, right-aligned.
     */
    private static class CoinHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView roc;

        CoinHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            // A RecyclerView child needs RecyclerView.LayoutParams; the width fills the list.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = UiUtil.dpToPx(14f);
            // Vertical padding is half the horizontal padding, 7 dp against 14 dp.
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setGravity(Gravity.CENTER_VERTICAL);
            name = new TextView(context);
            price = new TextView(context);
            roc = new TextView(context);
            price.setGravity(Gravity.END);
            roc.setGravity(Gravity.END);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
            row.addView(price, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(roc, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
