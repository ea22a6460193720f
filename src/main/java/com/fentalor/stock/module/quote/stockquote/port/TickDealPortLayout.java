/*
 * Shows either the inherited tick list or the deal statistics list, depending on the selected tab.
 * loadTickData disposes any running streams and then either delegates to the base class or
 * subscribes to a deal statistics stream. Each stream result is turned into dealItems: one totals
 * header, drawn as a pie chart, followed by one bar row per price level, scaled by maxVolume.
 * pendingRefresh is set by pull-to-refresh and by opening tab 1, and it makes the next non-empty
 * header animate once. initViews must run before setStock and restoreSelectedTab, because both use
 * tabLayout and dealRefreshLayout.
 */
package com.fentalor.stock.module.quote.stockquote.port;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.quote.stockquote.adapter.TickPortaitAdapter;
import com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter;
import com.fentalor.stock.module.quote.stockquote.tickanddeal.TickDealActivity;
import com.fentalor.stock.module.quote.stockquote.views.AbstractChartView;
import com.fentalor.stock.module.quote.stockquote.views.AbstractTickView;
import com.fentalor.stock.module.quote.stockquote.views.AppbarRecyclerView;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fentalor.stock.views.RefreshHeaderView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.DealStaticsData;
import com.yx.quote.domainmodel.stream.DealStaticsStream;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import app.quote.QuoteTextKt;
import app.util.CommonUtils;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import quote.QuoteDataUtils;

import injector.ViewHolder;

/**
 * Two tabs: tab 0 is the tick list from the base view, and tab 1 is deal statistics in
 * dealRefreshLayout/dealRecyclerView. The selected tab is persisted under "key_tick_deal".
 */
public class TickDealPortLayout extends AbstractTickView implements LifecycleObserver {
    /**
     * This is the price-row layout, chosen once in initViews from the user's line colour
     * preference.
     */
    private int itemLayoutId;
    private CommonTabLayout tabLayout;
    /**
     * This is the deal statistics subscription. It is disposed before each new request and in
     * disposeStream, so at most one stays active.
     */
    private Disposable subscription;
    private SmartRefreshLayout dealRefreshLayout;
    private AppbarRecyclerView dealRecyclerView;
    private SlimAdapter dealAdapter;
    /**
     * The first element is always the DealTotals header, followed by one PriceData row per price.
     * dealAdapter picks the layout by class.
     */
    private List<Object> dealItems = new ArrayList<>();
    /**
     * This is the largest price-level volume in the current data, used as the denominator for row
     * weights. It stays 0 only when there are no price rows.
     */
    private long maxVolume;
    /**
     * When true, the next header bind with non-zero trade volume animates the pie and clears the
     * flag. A null bind also clears it.
     */
    private boolean pendingRefresh;

    public TickDealPortLayout(Context context) {
        super(context);
    }

    private void bindPriceItem(DealStaticsData.PriceData item, ViewHolder holder) {
        holder.setText(R.id.tv_price, CommonUtils.formatFixed(item.priceBase, item.tradePrice));
        holder.setTextColor(R.id.tv_price, YxUtils.getPriceColorForApp(item.tradePrice - prevClose));
        holder.setText(R.id.tv_volume, QuoteDataUtils.formatVolume(item.volume));
        holder.setText(R.id.tv_proportion, String.format("%s%%", CommonUtils.formatPlain(2, item.rate)));
        ProgressBar progressBar = (ProgressBar) holder.findView(R.id.progress_bar);
        // The bar's maximum is the level's volume, the primary fill is the bid size and the
        // secondary fill is bid plus ask. For example, volume 1000, bid 300 and ask 500 give fills
        // of 300 and 800, leaving 200 unfilled.
        progressBar.setMax((int) item.volume);
        progressBar.setProgress((int) item.bidSize);
        progressBar.setSecondaryProgress((int) (item.bidSize + item.askSize));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        // Row widths are relative to the busiest level: the maximum-volume row gets weight 1.0 and
        // a row with half that volume gets 0.5.
        layoutParams.weight = item.volume * 1.0F / maxVolume;
        progressBar.setLayoutParams(layoutParams);

    }

    private void bindHeader(DealTotals totals, ViewHolder holder) {
        // Buy uses the fall colour and sell the rise colour, matching the slice colours added
        // below.
        holder.setBackground(R.id.dot_buy, YxUtils.getFallColorRes())
                .setBackground(R.id.dot_sell, YxUtils.getRiseColorRes());
        PieChart chart = (PieChart) holder.findView(R.id.pie_chart);
        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setDrawHoleEnabled(false);
        chart.setDrawCenterText(false);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        List<PieEntry> values = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        // With no trade volume, the chart draws one flat slice of 100 and the percentage division
        // below is skipped, so there is no division by zero.
        if (totals.getTradeVol() == 0) {
            values.add(new PieEntry(100));
            colors.add(ResUtils.getAppColor(R.color.flat));
        } else {
            values.add(new PieEntry(totals.getBidCount()));
            values.add(new PieEntry(totals.getAskCount()));
            values.add(new PieEntry(totals.getBothCount()));
            colors.add(YxUtils.getFallColor());
            colors.add(YxUtils.getRiseColor());
            colors.add(ResUtils.getAppColor(R.color.flat));

            holder.setText(R.id.tv_buy_amount, ResUtils.formatAppString(R.string.unit_amount, QuoteDataUtils.formatCount(totals.getBidCount())));
            holder.setText(R.id.tv_sell_amount, ResUtils.formatAppString(R.string.unit_amount, QuoteDataUtils.formatCount(totals.getAskCount())));
            holder.setText(R.id.tv_neutral_amount, ResUtils.formatAppString(R.string.unit_amount, QuoteDataUtils.formatCount(totals.getBothCount())));

            // Buy and sell shares are rounded to two decimals, and the neutral share is the
            // remainder, so the three add up to 100. For example, bid 300, ask 500 and volume 1000
            // give 30.00%, 50.00% and 20.00%.
            double p1 = CommonUtils.roundHalfUp(100.0d * totals.getBidCount() / totals.getTradeVol(), 2);
            double p2 = CommonUtils.roundHalfUp(100.0d * totals.getAskCount() / totals.getTradeVol(), 2);

            holder.setText(R.id.tv_buy_prop, String.format("%s%%", CommonUtils.formatPlain(2, p1)));
            holder.setText(R.id.tv_sell_prop, String.format("%s%%", CommonUtils.formatPlain(2, p2)));
            holder.setText(R.id.tv_neutral_prop, String.format("%s%%", CommonUtils.formatPlain(2, 100 - p1 - p2)));

            if (pendingRefresh) {
                // Tagging tabLayout records that the header has animated once, so later switches
                // to tab 1 no longer set pendingRefresh.
                tabLayout.setTag(Boolean.TRUE);
                chart.animateXY(600, 600);
                pendingRefresh = false;
            }

        }
        PieDataSet dataSet = new PieDataSet(values, "");
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        chart.setData(new PieData(dataSet));
        chart.invalidate();
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // Preference value 2 selects the item_deal_g_r row layout, and any other value selects
        // item_deal_r_g.
        itemLayoutId = SingleManager.getUserInfo().getLineColorHk() == 2 ? R.layout.item_deal_g_r : R.layout.item_deal_r_g;
        this.adapter.setShowingDirection(true);
        dealRefreshLayout = findViewById(R.id.deal_refresh_layout);
        RefreshHeaderView header = new RefreshHeaderView(context);
        header.setPrimarySize(8);
        header.setSpacing(12);
        header.setSecondarySize(10);

        dealRefreshLayout.setRefreshHeader(header);
        dealRefreshLayout.setHeaderHeight(15);

        // Pull-to-refresh applies only to the deal list. It reports the pull state to the base
        // recycler's callback and re-requests statistics with animation enabled.
        dealRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (recyclerView.getRefreshCallback() != null) {
                    recyclerView.getRefreshCallback().onPullStateChanged(true);
                }
                pendingRefresh = true;
                requestDealStatics();
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                // A cancelled pull sends the same notification as a completed one, so the callback
                // is told in both cases.
                if (newState == RefreshState.PullDownCanceled) {
                    if (recyclerView.getRefreshCallback() != null) {
                        recyclerView.getRefreshCallback().onPullStateChanged(true);
                    }
                }
            }
        });

        dealRecyclerView = findViewById(R.id.deal_recycler_view);
        dealRecyclerView.setOnClickListener(view -> onRecyclerClick(view));
        dealRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // dealItems mixes two types, and SlimAdapter picks the layout by item class: PriceData
        // rows and the DealTotals header.
        dealAdapter = SlimAdapter.create()
                .register(itemLayoutId, DealStaticsData.PriceData.class, (item, holder) -> bindPriceItem(item, holder))
                .register(R.layout.layout_deal_header, DealTotals.class, (item, holder) -> bindHeader(item, holder))
                .attachTo(dealRecyclerView);


        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabData(getTabEntity());

        // This must come after the lookups above because restoreSelectedTab uses tabLayout,
        // refreshLayout and dealRefreshLayout.
        restoreSelectedTab();

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setTabTextSize(position);
                SettingsStore.getSettings().putInt("key_tick_deal", position);
                if (position == 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    dealRefreshLayout.setVisibility(View.GONE);
                } else {
                    // A null tag means the header has not animated yet, so the first visit to tab
                    // 1 queues the animation.
                    if (tabLayout.getTag() == null) {
                        pendingRefresh = true;
                    }
                    dealRefreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }

                getTickData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected TickTradeAdapter createAdapter(Context context) {
        return new TickPortaitAdapter(context);
    }

    private void onRecyclerClick(View view) {
        // A null marketStatus is treated as session input 0.
        TickDealActivity.start(getContext(), stock, 1, greyType,
                resolveQuoteSession(marketStatus == null ? 0 : marketStatus));
    }

    private ArrayList<CustomTabEntity> getTabEntity() {
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        // HS stocks get a different title for tab 0. Because setStock calls this method again, the
        // title follows the current stock.
        int strId = stock != null && stock.isHSStock() ? R.string.transaction_turnover_hs : R.string.transaction_turnover;
        list.add(new AbstractChartView.TabItem(ResUtils.getAppString(strId)));
        list.add(new AbstractChartView.TabItem(ResUtils.getAppString(R.string.deal_statics)));
        return list;
    }

    /**
     * This is also called from reloadIfDisposed, where it re-applies the saved tab and visibility.
     * Choosing tab 1 here always queues the header animation.
     */
    public void restoreSelectedTab() {
        int position = SettingsStore.getSettings().getInt("key_tick_deal", 0);
        if (position == 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            dealRefreshLayout.setVisibility(View.GONE);
        } else {
            pendingRefresh = true;
            dealRefreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

        tabLayout.setCurrentTab(position);
        setTabTextSize(position);
    }

    /**
     * The selected tab's title is 10.5 and every other title is 10, so a switch shrinks the
     * previously selected one.
     */
    private void setTabTextSize(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i != position) {
                tabLayout.getTitleView(i).setTextSize(10);
            }
        }
        tabLayout.getTitleView(position).setTextSize(10.5f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tick_deal;
    }

    @Override
    public void setRefreshCallback(AppbarRecyclerView.RefreshCallback refreshCallback) {
        super.setRefreshCallback(refreshCallback);
        // The deal list gets the same callback so pull states from either list reach it.
        dealRecyclerView.setRefreshCallback(refreshCallback);
    }

    @Override
    public void setStock(Stock stock) {
        super.setStock(stock);
        marketStatus = null;
        seq = 0;
        time = 0;
        adapter.clearData();
        // Tabs are rebuilt for every stock so tab 0 uses the title for the stock's market.
        tabLayout.setTabData(getTabEntity());
        setTabTextSize(tabLayout.getCurrentTab());
    }

    @Override
    public void loadTickData(int delayUpdate) {
        // Disposing first ensures that switching tabs never leaves the other tab's stream running.
        disposeStream();
        if (tabLayout.getCurrentTab() == 0) {
            super.loadTickData(delayUpdate);
        } else {
            requestDealStatics();
        }
    }

    @Override
    public void reloadIfDisposed() {
        super.reloadIfDisposed();
        restoreSelectedTab();
    }


    private void requestDealStatics() {
        if (stock == null || TextUtils.isEmpty(stock.getId())) {
            return;
        }

        DealStaticsStream stream;
        // Only normal US stocks send a session type, mapped from the quote session: 0 gives 3, 2
        // gives 1 and 3 gives 2. Any other session, such as 1, sends type 0.
        if (QuoteTextKt.isUsStockNormal(stock)) {
            int session = resolveQuoteSession(marketStatus == null ? 0 : marketStatus);
            int type = 0;
            // map the quote session to the session type of the deal statics request
            switch (session) {
                case 0:
                    type = 3;
                    break;
                case 2:
                    type = 1;
                    break;
                case 3:
                    type = 2;
                    break;
            }
            stream = QuoteManager.buildDealStaticsStream(stock.getMarket(), stock.getCode(), type, greyType);

        } else {
            stream = QuoteManager.buildDealStaticsStream(stock.getMarket(), stock.getCode(), greyType);
        }

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        // The value passed to beginWatchStream is 30 when Level 2 push is disabled and 0
        // otherwise.
        int wind = SingleManager.getFeatureStrategy().isLv2PushDisabled() ? 30 : 0;

        this.subscription = QuoteModelHelper.getQuoteManager()
                .beginWatchStream(stream, wind)

                .filter(DomainModelStream::isDataSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statics -> onDealStaticsLoaded(statics), e -> {
                    onDealStaticsError(e);
                });
    }

    /**
     * An error is handled like a failed result: existing rows stay, and the refresh indicator is
     * stopped.
     */
    private void onDealStaticsError(Throwable e) throws Throwable {
        bindDealStatics(null);
        dealRefreshLayout.finishRefresh();
    }

    private void onDealStaticsLoaded(DealStaticsStream stream) throws Throwable {
        if (stream.isSuccessed()) {
            bindDealStatics(stream.getDealStaticsData());
            // Analytics is tracked only for HK stocks after a successful load.
            if (stock.isHKStock()) {
                Analytics.track(stock.getPageId(), stock.getAccessFlag(), stock.getId());
            }
        } else {
            bindDealStatics(null);
        }
        dealRefreshLayout.finishRefresh();
    }

    /**
     * Null keeps the current items; a zero header is added only if the list is empty. Non-null
     * data replaces the list and pushes it to dealAdapter.
     */
    private void bindDealStatics(DealStaticsData dealStatics) {
        if (dealStatics == null) {
            if (dealItems.isEmpty()) {
                // The zero header makes bindHeader draw the flat placeholder pie the first time a
                // request fails.
                this.dealItems.add(new DealTotals(0, 0, 0, 0));
                dealAdapter.updateData(this.dealItems);
            }
            // The flag is cleared so that a later successful bind does not animate because of a
            // refresh that failed.
            pendingRefresh = false;
        } else {
            // The list is rebuilt with the header at index 0, keeping the layout the class comment
            // describes.
            this.dealItems.clear();
            this.dealItems.add(new DealTotals(dealStatics.totalBidCount,
                    dealStatics.totalAskCount,
                    dealStatics.totalBothCount,
                    dealStatics.totalTradeVol));
            // Collections.max throws NoSuchElementException on an empty collection, so an empty
            // priceData keeps maxVolume at 0.
            this.maxVolume = dealStatics.priceData.isEmpty() ? 0
                    : Collections.max(dealStatics.priceData, (o1, o2) -> comparePriceVolume(o1, o2)).volume;
            this.dealItems.addAll(dealStatics.priceData);
            dealAdapter.updateData(this.dealItems);
        }
    }

    /**
     * This compares by volume only and is used to find the busiest price level for maxVolume.
     */
    private static int comparePriceVolume(DealStaticsData.PriceData d1, DealStaticsData.PriceData d2) {
        return Long.compare(d1.volume, d2.volume);
    }

    @Override
    public void disposeStream() {
        super.disposeStream();
        // The deal subscription is disposed as well, so neither tab's stream keeps running.
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
        }
    }

    /**
     * This is the header item for dealItems. It holds the bid, ask and both-side counts plus the
     * total trade volume that bindHeader turns into pie slices and percentages.
     */
    private class DealTotals {
        private long bidCount;
        private long askCount;
        private long bothCount;
        private long tradeVol;

        protected DealTotals(long bidCount, long askCount, long bothCount, long tradeVol) {
            this.bidCount = bidCount;
            this.askCount = askCount;
            this.bothCount = bothCount;
            this.tradeVol = tradeVol;
        }

        public long getTradeVol() {
            return tradeVol;
        }

        public long getBidCount() {
            return bidCount;
        }

        public long getBothCount() {
            return bothCount;
        }

        public long getAskCount() {
            return askCount;
        }
    }
}
