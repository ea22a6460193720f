/*
 * Shows a paged, sortable list of warrants for a market, optionally tied to one underlying stock,
 * with a header that follows that stock's live quote. `setStock` supplies the market and stock,
 * and every request reads them. Becoming visible fills the header, starts the quote stream and
 * starts polling. Becoming hidden cancels both. Column sorting, pull-to-refresh, list scrolling
 * and retry all go through `loadWarrants`. It cancels the running poll and starts a new one, whose
 * requests read the shared fields `offset`, `sortType`, `sortDescending` and `filter` on each
 * tick.
 */
package com.fentalor.stock.module.quote.warrant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import com.google.android.material.appbar.AppBarLayout;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.warrant.adapter.InlineWarrantAdapter;
import com.fentalor.stock.module.quote.warrant.api.WarrantLoader;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantRequest;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantResponse;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantStock;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.ThrottleUtil;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import scroll.ItemListener;

import observer.ResponseObserver;

import app.setting.GlobalSettingManager;

import app.util.NetworkUtils;
import app.util.ObjectUtil;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;


import quote.QuoteDataUtils;
import quote.StockNullChecks;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Acts as its own listener for three things: column-header sort changes, pull-to-refresh and app
 * bar collapse.
 */
public class InlineWarrantFragment extends BaseFragment implements LandTitleContainer.ChangeListener,
    OnRefreshListener, AppBarLayout.OnOffsetChangedListener {
    private View rootView;
    private StateLayout stateLayout;
    private RefreshLayout refreshLayout;
    private ViewGroup stockLayout;
    private TextView stockNameText, stockCodeText, delayText, priceText, rocText, adrChangeText;
    private AppBarLayout appBarLayout;
    private LandTitleContainer titleContainer;
    private HVSRecyclerView recyclerView;
    private InlineWarrantAdapter adapter;

    /**
     * The value 3 with ascending order is the default sort, and `onStateChanged` restores it when
     * a column's sort is cleared.
     */
    private int sortType = 3;
    private boolean sortDescending = false;
    private Stock stock;
    private String market;

    /**
     * Holds only the rows of the current window: each successful response replaces the reference
     * rather than appending to it.
     */
    private List<WarrantStock> warrants = new ArrayList<>();
    /**
     * Start index of the window requested from the server. It is written on the main thread, but
     * `buildRequest` reads it inside the interval chain, which runs on RxJava's computation
     * scheduler.
     */
    private volatile int offset = 0;
    /**
     * Server-reported count of all matching warrants; the scroll listener does no windowing when
     * this fits in one page.
     */
    private int total;
    private final int pageSize = 30;
    private WarrantLoader loader = new WarrantLoader();
    private WarrantRequest.FilterBean filter = new WarrantRequest.FilterBean();

    private Disposable requestDisposable, realtimeDisposable;

    /**
     * Returns 0 when there is no stock or the stock is an HK index, otherwise the user's quote
     * permission for the stock's market; callers treat 1 or less as delayed quotes.
     */
    private int getStockPermission() {
        return stock == null || QuoteModelHelper.isHkIndex(stock.getMarket(), stock.getCode()) ? 0
                : SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inline_warrant;
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        this.rootView = rootView;

        rootView.findViewById(R.id.warrant_search_tv).setOnClickListener(v -> openSearch(v));
        stockLayout = rootView.findViewById(R.id.layout_stock);
        stockNameText = rootView.findViewById(R.id.tv_stock_name);
        stockCodeText = rootView.findViewById(R.id.tv_stock_code);
        delayText = rootView.findViewById(R.id.tv_delay);
        priceText = rootView.findViewById(R.id.tv_price);
        rocText = rootView.findViewById(R.id.tv_roc);
        adrChangeText = rootView.findViewById(R.id.tv_adr_change);
        stateLayout = rootView.findViewById(R.id.state_view);
        stateLayout.setEmptySrc(R.drawable.empty_warrant);
        stateLayout.setEmptyText(R.string.not_inline_warrant);
        stateLayout.setErrorText(R.string.error_warrant);
        stateLayout.setTimeoutText(R.string.error_warrant);
        // Retry shows the loading state first, so the error or empty view is replaced before the
        // new poll answers.
        stateLayout.setOnReloadListener(this::retryLoad);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        titleContainer = rootView.findViewById(R.id.title_container);
        titleContainer.setDoubleStatus(false);
        titleContainer.initTitles();
        titleContainer.setChangeListener(this);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL,
                false));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ResUtils.getDrawable(mActivity
                , R.drawable.line_divider), true));

        adapter = new InlineWarrantAdapter(mActivity);
        adapter.setOnItemClickListener(new ItemListener() {
            @Override
            public boolean onItemClick(int position) {
                ArrayList<String> codes = new ArrayList<>();
                for (WarrantStock item : warrants) {
                    codes.add("hk" + item.code);
                }
                if (!codes.isEmpty()) {
                    StockDetailActivity.startActivity(mActivity, codes, adapter.getStockPosition(position));
                } else {
                    WarrantStock warrantStock = adapter.getItem(position);
                    if (warrantStock != null) {
                        StockDetailActivity.startActivity(mActivity, "hk", warrantStock.code);
                    }
                }
                return true;
            }

            @Override
            public boolean onItemLongClick(int position) {
                // A long press is not handled here, so it falls through to the row.
                return false;
            }
        });
        adapter.setDataList(warrants);
        recyclerView.setAdapter(adapter);
        registerScrollListener();

        // A filter type list with the single value 6 is built once here and sent with every
        // request by `buildRequest`.
        ArrayList<Integer> type = new ArrayList<>();
        type.add(6);
        filter.type = type;

        appBarLayout = rootView.findViewById(R.id.inline_app_bar);
        appBarLayout.addOnOffsetChangedListener(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Once `initBaseView` has stored `rootView`, the same view is handed back instead of
        // inflating again, keeping its listeners and adapter.
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh works only while the app bar is fully expanded (offset 0). Once it
        // collapses the offset turns negative, so a downward drag scrolls the bar instead.
        refreshLayout.setEnableRefresh(verticalOffset >= 0);
    }

    /**
     * State 0 resets to the default sort. State 2 means descending, and any other nonzero state
     * means ascending. Each column index maps to a server sort code, and unmapped columns such as
     * 5 fall back to 3. Example: column 4 with state 2 gives `sortType` 16 and `sortDescending`
     * true, sent as `sort_direction` 0. `offset` is not reset, so the new order is fetched for the
     * current window.
     */
    @Override
    public void onStateChanged(int column, int state) {
        if (state == 0) {
            sortType = 3;
            sortDescending = false;
        } else {
            sortDescending = state == 2;
            switch (column) {
                case 4:
                    sortType = 16;
                    break;
                case 0:
                    sortType = 0;
                    break;
                case 1:
                    sortType = 1;
                    break;
                case 2:
                    sortType = 2;
                    break;
                case 3:
                    sortType = 17;
                    break;
                case 6:
                    sortType = 4;
                    break;
                case 7:
                    sortType = 19;
                    break;
                case 8:
                    sortType = 18;
                    break;
                case 9:
                    sortType = 5;
                    break;
                default:
                    sortType = 3;
                    break;
            }
        }
        loadWarrants();
    }

    private void registerScrollListener() {
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 可见item距当前数据窗口边缘5个以内时，将窗口按滑动方向移动5个并重新请求
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (total <= pageSize) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int tempFirst = offset;
            int last = offset + pageSize;
            // Visible positions are compared with `offset` directly: they are absolute indexes
            // across `total`, matching `updateData` receiving `offset` and `total` along with the
            // window.
            int dispFirst = layoutManager.findFirstVisibleItemPosition();
            int dispLast = layoutManager.findLastVisibleItemPosition();
            // Example: with `offset` 30 the window covers 30 to 59. Scrolling down with last
            // visible 55 gives 60 − 55 = 5, so `offset` becomes 35. Scrolling up with first
            // visible 34 gives 4, so it becomes 25. `offset` only moves in steps of 5 or resets to
            // 0, and the `tempFirst > 0` check keeps it from going below zero.
            if (tempFirst > 0 && (dispFirst - tempFirst <= 5) && dy < 0) {
                tempFirst -= 5;
            } else if ((last - dispLast <= 5) && dy > 0) {
                tempFirst += 5;
            }
            // A reload, which restarts polling, happens only when the window actually moved.
            if (offset != tempFirst) {
                offset = tempFirst;
                Logger2.debug(TAG, "first = " + offset + " 、dispFirst = " + dispFirst + " 、dispLast = " + dispLast);
                loadWarrants();
            }
        }
    };

    private void openSearch(View v) {
        if (ThrottleUtil.shouldTrigger()) {
            WarrantStockSearchActivity.launch(mActivity, 2, true, null, 100);
        }
    }

    private void loadWarrants() {
        long delay = 0;
        // When a poll is still live it is cancelled, and the new one's first tick is delayed by
        // 200 ms.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            delay = 200;
        }
        adapter.setPermissionVisible(false);
        int quotePer = SingleManager.getUserInfo().getQuotePermission(market);
        adapter.setPermissionVisible(quotePer <= 1);
        // For HK with polling disabled, the period is `Integer.MAX_VALUE` seconds, so only the
        // immediate tick at time 0 ever sends a request; otherwise requests repeat at the rank
        // frequency.
        int freq = "hk".equals(market) && SingleManager.getFeatureStrategy().isHkPollingDisabled()
                ? Integer.MAX_VALUE : GlobalSettingManager.getInstance().getRankFreq();
        Observable.interval(0L, freq, TimeUnit.SECONDS)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .flatMap(aLong -> buildRequest(aLong))
                .subscribe(new ResponseObserver<BaseResponse<WarrantResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Rows already shown stay visible after a failed poll. Only an empty list
                        // switches to the error view when the network is up, or to the timeout
                        // view when it is down.
                        if (!warrants.isEmpty()) {
                            stateLayout.showContent();
                        } else if (NetworkUtils.isNetworkAvailable(mActivity)) {
                            stateLayout.showError();
                        } else {
                            stateLayout.showTimeout();
                        }
                        Logger2.error(TAG, e.getLocalizedMessage());
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so that the next `loadWarrants` or hiding the fragment can cancel
                        // this poll.
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<WarrantResponse> baseResponse) {
                        super.onNext(baseResponse);
                        // A response that is not successful leaves the previous rows and total in
                        // place, and the state view below is still chosen from them.
                        if (baseResponse.isSuccess()) {
                            total = baseResponse.getData().total;
                            warrants = baseResponse.getData().warrants;
                            adapter.updateData(offset, total, warrants);
                            // The page is tracked only for the market-wide HK list, meaning one
                            // with no underlying stock, when it returned rows.
                            if (stock == null && "hk".equals(market) && !warrants.isEmpty()) {
                                Analytics.trackPage("Market-Warrants-Warrants-Inline Warrants");
                            }
                        }
                        if (!warrants.isEmpty()) {
                            stateLayout.showContent();
                        } else {
                            stateLayout.showEmpty();
                        }
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refreshing always returns to the first window while keeping the current sort.
        offset = 0;
        loadWarrants();
    }

    private Observable buildRequest(Long l) throws Throwable {
        WarrantRequest request = new WarrantRequest();
        request.market = market;
        // With no underlying stock the code is null, which asks for the market-wide list.
        request.security_code = stock == null ? null : stock.getCode();
        request.from = offset;
        request.count = pageSize;
        // Descending is sent as 0 and ascending as 1.
        request.sort_direction = sortDescending ? 0 : 1;
        request.sort_type = sortType;
        request.filter = filter;
        return loader.getWarrant(request);
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if (isVisible) {
            // The header appears only with an underlying stock. For code 12345 in market hk, the
            // code label reads "12345.HK".
            stockLayout.setVisibility(stock == null ? View.GONE : View.VISIBLE);
            if (stock != null) {
                stockNameText.setText(stock.getName());
                stockCodeText.setText(stock.getCode() + "." + stock.getMarket().toUpperCase());
                delayText.setVisibility(SingleManager.getUserInfo().getQuotePermission(
                        stock.getMarket()) <= 1 ? View.VISIBLE : View.GONE);
                subscribeRealtime();
            }
            loadWarrants();
        } else {
            // Hiding stops both the poll and the quote stream; both start again on the next
            // visible change.
            if (requestDisposable != null) {
                requestDisposable.dispose();
            }
            if (realtimeDisposable != null) {
                realtimeDisposable.dispose();
            }
        }
    }

    private void subscribeRealtime() {
        if (stock == null) {
            return;
        }
        // A live quote subscription is cancelled first so only one stream updates the header.
        if (realtimeDisposable != null && !realtimeDisposable.isDisposed()) {
            realtimeDisposable.dispose();
        }
        int permission = getStockPermission();
        delayText.setVisibility(permission <= 1 ? View.VISIBLE : View.GONE);
        RealtimeStream realtimeStream;

        int realtimeFrequency = 0;
        // A permission of 2 or more uses a live stream resent at the quotes frequency, but for an
        // HK stock with polling disabled, subscribing is turned off and the frequency stays 0.
        // Lower permission uses a delayed stream at the delayed-quote frequency.
        if (permission >= 2) {
            int resendFrequency = GlobalSettingManager.getInstance().getQuotesResendFreq();
            realtimeStream = QuoteManager.buildRealtimeStream(stock, 1, permission);
            if (stock.isHKStock()
                    && SingleManager.getFeatureStrategy().isHkPollingDisabled()) {
                realtimeStream.setSubscribeEnable(false);
            } else {
                realtimeFrequency = resendFrequency;
            }
        } else {
            realtimeStream = QuoteManager.buildRealtimeStream(stock, 1, false, 0);
            realtimeFrequency = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
        }
        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(realtimeStream, realtimeFrequency)
                .filter(InlineWarrantFragment::isDataAvailable)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).filter(this::checkStream)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<RealtimeStream>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        realtimeDisposable = d;
                    }

                    @Override
                    public void onNext(RealtimeStream stream) {
                        super.onNext(stream);
                        // Placeholders are shown when `StockNullChecks` treats the stock as null:
                        // price "--" in the flat color, with change fields hidden.
                        if (StockNullChecks.isNull(stock)) {
                            priceText.setText("--");
                            priceText.setTextColor(ResUtils.getAppColor(R.color.flat));
                            rocText.setVisibility(View.INVISIBLE);
                            adrChangeText.setVisibility(View.INVISIBLE);
                        } else {
                            // The quote names the security, which an opener that gave only its code doesn't.
                            stockNameText.setText(stream.getSingleInfo().getStock().getName());
                            priceText.setText(QuoteDataUtils.getPrice(stream.getSingleInfo()));
                            priceText.setTextColor(QuoteDataUtils.getPriceColor(stream.getSingleInfo()));
                            rocText.setVisibility(View.VISIBLE);
                            rocText.setText(QuoteDataUtils.getRoc(stream.getSingleInfo()));
                            rocText.setTextColor(QuoteDataUtils.getPriceColor(stream.getSingleInfo()));
                            adrChangeText.setVisibility(View.VISIBLE);
                            adrChangeText.setText(QuoteDataUtils.getAdrChange(stream.getSingleInfo()));
                            adrChangeText.setTextColor(QuoteDataUtils.getPriceColor(stream.getSingleInfo()));
                            // The quote level of each emission decides the delay label, overriding
                            // the permission-based choice made at subscribe time.
                            delayText.setVisibility(stream.getQuoteLevel() > 1 ? View.GONE : View.VISIBLE);
                        }

                        // Access is tracked only for emissions that come from a request, and only
                        // for HK stocks.
                        if (stream.isRequestSource() && stock.isHKStock()) {
                            Analytics.track(
                                    "Market-Warrants-Warrants-Inline Warrants", "Access1", stock.getId()
                            );
                        }
                    }
                });
    }

    private static boolean isDataAvailable(RealtimeStream realtimeStream) throws Throwable {
        return realtimeStream.isDataSource();
    }

    /**
     * A stream error is logged and ends any refresh spinner, and a toast appears only when the
     * device is offline. The emission passes on only if the stream reports success.
     */
    private boolean checkStream(RealtimeStream stream) throws Throwable {
        if (stream.getError() != null) {
            Logger2.warn(TAG, "receive RealtimeStream error:" + stream.getError().toString());
            refreshLayout.finishRefresh();
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                DialogUtils.showSimpleToast(getString(R.string.network_error));
            }
        }
        return stream.isSuccessed();
    }

    private void retryLoad() {
        stateLayout.showLoading();
        loadWarrants();
    }

    public void setStock(String symbol, String market) {
        this.market = market;
        // A blank symbol leaves `stock` null, giving the market-wide list with the header hidden.
        // Nothing reloads here; the values take effect on the next visible change or load.
        this.stock = ObjectUtil.isNotEmptyText(symbol) ? Stock.newStock(market, symbol) : null;
    }
}
