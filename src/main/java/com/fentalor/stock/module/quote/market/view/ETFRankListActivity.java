/*
 * Shows a ranked, paged list of ETF quotes for one market and plate, with a live quote header for
 * the stock passed in through start. onCreate reads the intent extras and builds the views.
 * onResume starts two lifecycle-bound watches: a realtime stream that fills the header, and a rank
 * stream. Rank responses pass through isRankStreamSuccessful, isRankResponseValid and
 * convertRankStream on the main thread before showRankList or showLoadError runs. Scrolling,
 * pull-to-refresh, sort changes and reload set or keep firstIndex and call requestRankList, which
 * replaces the running rank watch; firstIndex, total and rankList are shared by the scroll
 * listener and the response chain.
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.ConstCode;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.MultipleRankStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import app.util.NetworkUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import click.OnItemClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import quote.QuoteDataUtils;

import app.setting.GlobalSettingManager;

/**
 * ETF排行行情
 */
public class ETFRankListActivity extends BaseActivity
        implements LandTitleContainer.ChangeListener, OnRefreshListener {
    private TitleBar titleBar;
    private HVSRecyclerView recyclerView;
    private StockRankAdapter rankAdapter;
    private StateLayout stateLayout;
    private TextView stockNameView;
    private TextView priceNowView;
    private TextView priceChangeView;
    private TextView rateChangeView;
    /**
     * Row count from the last accepted response, capped at limitedPageSize when quotePermission is
     * 1; the scroll listener compares it with the visible range and the page size.
     */
    private int total;
    /**
     * Raw values at or below 1 are folded to 0 in initViews, and 0 turns on the adapter's
     * permission tip.
     */
    private int quotePermission; // 行情权限, 只处理港美股
    private RefreshLayout refreshLayout;
    private LandTitleContainer titleContainer;
    private Stock stock;
    private String market;
    private String plateCode;
    /**
     * 40 rows per request normally; 20 rows when quotePermission is 1, which also sets the scroll
     * window size and caps total.
     */
    private final int pageSize = 40, limitedPageSize = 20;
    private ArrayList<MarketQuoteBean> rankList = new ArrayList<>();
    /**
     * Defaults match titleContainer.setSortState(1, 1): category status 1 maps to sortType 1, and
     * filter status 1 leaves flagChecked false.
     */
    private int sortType = 1;
    private boolean flagChecked = false;
    /**
     * Start row of the requested window: each request sends it, responses whose from differs are
     * dropped, and it is saved and restored across recreation.
     */
    private volatile int firstIndex = 0;
    /**
     * Handle to the running rank watch; requestRankList disposes it before starting the next one,
     * so only one rank window is watched at a time.
     */
    private Disposable watchDisposable;

    /** 排列数据处理 */
    private ArrayList convertRankStream(MultipleRankStream rankStream) throws Throwable {
        // total is the server's full row count for the ranking, not the size of this page.
        total = rankStream.getSingleRank().getTotal();
        if (quotePermission == 1 && total > limitedPageSize) {
            total = limitedPageSize;
        }
        // Replaces rankList with a new list holding only this window's rows, each tagged with the
        // rank's code.
        rankList = new ArrayList<>();
        List<QuoteInfo> singleRankInfo = rankStream.getSingleRankInfo();
        for (QuoteInfo quoteInfo : singleRankInfo) {
            rankList.add(new MarketQuoteBean(rankStream.getSingleRank().getCode(), quoteInfo));
        }
        return rankList;
    }

    /** 返回 */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /** 判断网络状况 */
    private boolean isRankStreamSuccessful(MultipleRankStream rankStream) throws Throwable {
        // A failed response is dropped by returning false. Rows already shown stay and only an
        // offline device gets a toast, while an empty list switches the state view to no-network
        // or error.
        if (!rankStream.isSuccessed()) {
            Logger2.i(TAG, rankStream.getError().toString());
            refreshLayout.finishRefresh();
            if (rankList.size() == 0) {
                if (!NetworkUtils.isConnected(this)) {
                    stateLayout.showNoNetwork();
                } else {
                    stateLayout.showError();
                }
            } else {
                if (!NetworkUtils.isConnected(this)) {
                    DialogUtils.showSimpleToastRes(R.string.network_error);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Opens the screen for an ETF's stock; the market and the plate code derived from the stock
     * code are passed as separate extras and read back in onCreate.
     */
    public static void start(Context context, Stock stock) {
        Intent intent = new Intent(context, ETFRankListActivity.class);
        intent.putExtra("stock", stock);
        intent.putExtra("market", stock.getMarket());
        intent.putExtra("platecode", ConstCode.getEtfStocksCode(stock.getCode()));
        intent.putExtra("title", "ETF");
        context.startActivity(intent);
    }

    /** 显示股票排列 */
    private void showRankList(ArrayList list) throws Throwable {
        // The parameter is the same list object convertRankStream stored in rankList, so the field
        // is used directly; firstIndex and total let the adapter place the rows within the full
        // ranking.
        rankAdapter.updateRankList(firstIndex, total, rankList);
        if (rankList.size() > 0) {
            stateLayout.showContent();
        } else {
            stateLayout.showEmpty();
        }
        // Ends any pull-to-refresh animation, whether the list is empty or not.
        refreshLayout.finishRefresh();
    }

    private void addScrollListener(int pageSize) {
        recyclerView.addOnScrollListener(new RankListScrollListener(pageSize));
    }

    /**
     * 判断是否可以显示响应数据 首先判断返回数据、接着判断当前索引、最后是否已经存在加载的数据
     */
    private boolean isRankResponseValid(MultipleRankStream rankStream) throws Throwable {
        // A response whose from no longer equals firstIndex belongs to a window the user has
        // scrolled away from, so it is discarded; the empty state shows only if nothing has been
        // loaded yet.
        if (rankStream.getSingleRankInfo() == null
                || rankStream.getSingleRank().getFrom() != firstIndex) {
            if (rankList.size() == 0) {
                stateLayout.showEmpty();
            }
            return false;
        }
        return true;
    }

    /**
     * Slides the request window in steps of 5 rows as the visible rows near either edge of the
     * window, and marks the end of data once the last row is visible.
     */
    public class RankListScrollListener extends RecyclerView.OnScrollListener {
        private int pageOffset;

        public RankListScrollListener(int pageSize) {
            this.pageOffset = pageSize;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int newIndex = firstIndex;
            // The window covers rows firstIndex to firstIndex + pageOffset.
            int lastIndex = firstIndex + pageOffset;
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // Example: with total 37, seeing row 36 sets no-more-data; a total of 0 is skipped, so
            // an empty list is not marked finished.
            if (last >= total - 1 && total > 0) {
                refreshLayout.setNoMoreData(true);
            }

            // When all rows fit in one window there is nothing to page, so the window never moves.
            if (total <= pageOffset) {
                return;
            }

            // Example with pageOffset 40 and firstIndex 0: scrolling down with last visible row 35
            // gives 40 - 35 = 5, so the window moves to 5. Scrolling up moves it back only when
            // firstIndex is above 0 and the first visible row is within 5 of it.
            if (newIndex > 0 && first - newIndex <= 5 && dy < 0) {
                newIndex = newIndex - 5;
            } else if (lastIndex - last <= 5 && dy > 0) {
                newIndex = newIndex + 5;
            }

            if (firstIndex != newIndex) {
                firstIndex = newIndex;
                // Under quotePermission 1 the window index still moves, but no new request is
                // sent.
                if (quotePermission != 1) {
                    requestRankList();
                }
            }
        }
    }

    /** 处理请求数据 */
    private void requestRankList() {
        Logger2.i(TAG, "request > " + firstIndex);
        // If a previous watch was still live, the new stream is delayed 200 ms; a request with no
        // live watch starts at once.
        long delay = 0;
        if (watchDisposable != null && !watchDisposable.isDisposed()) {
            watchDisposable.dispose();
            delay = 200;
        }
        // flagChecked false is sent as 1 and true as 0; the page size follows quotePermission, as
        // in the scroll listener.
        MultipleRankStream multipleRankStream =
                QuoteManager.buildMultipleRankStream(
                        market,
                        plateCode,
                        sortType,
                        !flagChecked ? 1 : 0,
                        firstIndex,
                        quotePermission == 1 ? limitedPageSize : pageSize,
                        0,
                        quotePermission);
        // Permission 1 passes 0 as the watch frequency, otherwise the user's rank refresh
        // frequency. The filters run after observeOn, so they can touch views. Unsuccessful
        // responses are handled inside the filters, and only thrown errors reach showLoadError.
        watchDisposable =
                QuoteModelHelper.getQuoteManager()
                        .beginWatchStream(
                                multipleRankStream,
                                quotePermission == 1
                                        ? 0
                                        : GlobalSettingManager.getInstance().getRankFreq())
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(this::isRankStreamSuccessful)
                        .filter(this::isRankResponseValid)
                        .map(this::convertRankStream)
                        .subscribe(this::showRankList, this::showLoadError);
    }

    private boolean isRealtimeDataSource(RealtimeStream realtimeStream) throws Throwable {
        // Subscription acknowledgements are only logged; only data events pass on.
        if (realtimeStream.isSubscribeSource()) {
            Logger2.d(TAG, "RealtimeStream subscribe response");
        }
        return realtimeStream.isDataSource();
    }

    private boolean isRealtimeSuccessful(RealtimeStream realtimeStream) throws Throwable {
        if (realtimeStream.getError() != null) {
            Logger2.d(TAG, "receive RealtimeStream error:" + realtimeStream.getError().toString());
        }
        return realtimeStream.isSuccessed();
    }

    private void subscribeRealtimeQuote() {
        // Without a stock id no header watch is started.
        if (stock == null || TextUtils.isEmpty(stock.getId())) {
            return;
        }
        RealtimeStream realtimeStream = QuoteManager.buildRealtimeStream(stock, 0);
        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(
                        realtimeStream, GlobalSettingManager.getInstance().getQuotesResendFreq())
                .compose(bindToLifecycle())
                .filter(this::isRealtimeDataSource)
                .filter(this::isRealtimeSuccessful)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new RxObserver<RealtimeStream>() {
                            @Override
                            public void onNext(RealtimeStream realtimeStream) {
                                super.onNext(realtimeStream);
                                if (realtimeStream != null && realtimeStream.isSuccessed()) {
                                    // Replaces the stock field with the one from the response.
                                    // Price and absolute change share the change color, while the
                                    // rate uses its own rate color.
                                    stock = realtimeStream.getSingleInfo().getStock();
                                    QuoteInfo quoteInfo = realtimeStream.getSingleInfo();
                                    stockNameView.setText(stock.getName());
                                    priceNowView.setText(QuoteDataUtils.getPriceText(quoteInfo));
                                    priceNowView.setTextColor(
                                            QuoteDataUtils.getChangeColor(quoteInfo));
                                    rateChangeView.setText(QuoteDataUtils.getChangeRateText(quoteInfo));
                                    rateChangeView.setTextColor(
                                            QuoteDataUtils.getChangeRateColor(quoteInfo));
                                    priceChangeView.setText(QuoteDataUtils.getChangeText(quoteInfo));
                                    priceChangeView.setTextColor(
                                            QuoteDataUtils.getChangeColor(quoteInfo));
                                }
                            }
                        });
    }

    /** 错误处理 */
    private void showLoadError(Throwable throwable) throws Throwable {
        // Unlike a failed response, a thrown error always shows the network toast; rows already
        // loaded stay visible.
        if (rankList.size() > 0) {
            stateLayout.showContent();
        } else if (NetworkUtils.isConnected(this)) {
            stateLayout.showError();
        } else {
            stateLayout.showNoNetwork();
        }
        DialogUtils.showSimpleToastRes(R.string.network_error);
        Logger2.i(TAG, throwable.getLocalizedMessage());
        refreshLayout.finishRefresh();
    }

    /**
     * Reload action of the state view: shows the loading state and requests the current window
     * again.
     */
    private void onReload() {
        stateLayout.showLoading();
        requestRankList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etf_rank_port);
        plateCode = getIntent().getStringExtra("platecode");
        market = getIntent().getStringExtra("market");
        stock = getIntent().getParcelableExtra("stock");
        initViews();
        if (savedInstanceState != null) {
            // Restored after initViews and before onResume, so the first request after recreation
            // starts at the saved window.
            firstIndex = savedInstanceState.getInt("firstIndex", firstIndex);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh returns to the top of the ranking.
        firstIndex = 0;
        requestRankList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both watches start on every resume; requestRankList first disposes its own previous
        // watch.
        subscribeRealtimeQuote();
        requestRankList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("firstIndex", firstIndex);
    }

    @Override
    public void onStateChanged(
            int rightCategoryStatus, int right1FilterStatus) {
        // Maps the header's category status to the server sort code; any other status keeps the
        // current sortType. firstIndex is not reset, so the new order is fetched from the current
        // window.
        switch (rightCategoryStatus) {
            case 0:
                sortType = 2;
                break;
            case 1:
                sortType = 1;
                break;
            case 2:
                sortType = 12;
                break;
            case 3:
                sortType = 4;
                break;
            case 4:
                sortType = 5;
                break;
        }
        // Filter status 2 sets flagChecked, which requestRankList sends as 0.
        flagChecked = right1FilterStatus == 2;
        requestRankList();
    }

    protected void initViews() {
        // Without a stock the activity finishes before any view is looked up.
        if (stock == null) {
            finish();
            return;
        }
        titleBar = findViewById(R.id.tb_title);
        titleBar.setLeftViewOnClickListener(this::onBackClicked);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        stateLayout = findViewById(R.id.state_view);
        stateLayout.setOnReloadListener(this::onReload);
        stockNameView = findViewById(R.id.tv_stock_name);
        priceNowView = findViewById(R.id.tv_price_now);
        priceChangeView = findViewById(R.id.tv_price_change);
        rateChangeView = findViewById(R.id.tv_rate_change);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableRefresh(true);
        titleContainer = findViewById(R.id.title_container);
        titleContainer.setDoubleStatus(true);
        titleContainer.setSortState(1, 1);
        titleContainer.initTitles();
        titleContainer.setChangeListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.line_divider), true));

        // Only hk and us read a permission; other markets keep 0.
        switch (market) {
            case "hk":
                quotePermission = SingleManager.getUserInfo().getHKQuotePermission();
                break;
            case "us":
                quotePermission = SingleManager.getUserInfo().getUSQuotePermission();
                break;
        }
        // Values 0 and 1 both become 0.
        quotePermission = quotePermission <= 1 ? 0 : quotePermission;
        rankAdapter = new StockRankAdapter(this, market);
        rankAdapter.setPermissionTipVisible(quotePermission == 0);
        rankAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                // All loaded rows are passed as market plus code, so the detail screen gets the
                // whole list and the tapped row's position in it. With nothing loaded, only the
                // tapped adapter item is opened.
                ArrayList<String> secuIds = new ArrayList<>();
                for (MarketQuoteBean marketQuoteBean : rankList) {
                    secuIds.add(marketQuoteBean.market + marketQuoteBean.code);
                }
                if (secuIds.isEmpty()) {
                    MarketQuoteBean marketQuoteBean = rankAdapter.getItem(position);
                    if (marketQuoteBean != null) {
                        StockDetailActivity.startActivity(ETFRankListActivity.this, marketQuoteBean.market, marketQuoteBean.code);
                    }
                } else {
                    StockDetailActivity.startActivity(ETFRankListActivity.this, secuIds, rankAdapter.getStockPosition(position));
                }
                return true;
            }
        });
        // rankList here is the initial empty list; convertRankStream later replaces the field, and
        // showRankList passes the new list through updateRankList.
        rankAdapter.setDataList(rankList);
        recyclerView.setAdapter(rankAdapter);
        // Values without a case, such as anything above 3, attach no scroll listener.
        switch (quotePermission) {
            case 0:
            case 2:
            case 3:
                addScrollListener(pageSize);
                break;
            case 1: // 只加载20条数据
                addScrollListener(limitedPageSize);
                refreshLayout.setNoMoreData(true);
                break;
        }
    }
}
