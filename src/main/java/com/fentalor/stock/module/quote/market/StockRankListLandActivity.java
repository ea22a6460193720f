/*
 * Landscape rank list for the market, plate and industry passed in the intent, showing a 30-row
 * window of a live MultipleRankStream that starts at firstIndex. onCreate reads the extras and
 * builds the views, and onResume, pull-to-refresh and the reload action call loadRank. loadRank
 * replaces any running subscription and filters each emission for success and for the current
 * window before parseRankList rebuilds rankItems and totalCount. Header sort changes map a column
 * index to a server sort code and reload. The scroll listener slides the window by five rows near
 * its edges and reloads. Clicking a row opens the landscape quote screen with the codes of the
 * loaded window.
 */
package com.fentalor.stock.module.quote.market;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import app.setting.GlobalSettingManager;

import app.util.NetworkUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.MultipleRankStream;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


import click.OnItemClickListener;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


/**
 * 横屏排行榜
 */
public class StockRankListLandActivity extends BaseActivity implements LandTitleContainer.ChangeListener, OnRefreshListener {

    private RefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private HVSRecyclerView recyclerView;
    private LandTitleContainer titleContainer;

    /**
     * Taken from the "market" extra and also handed to StockRankAdapter, so onCreate reads it
     * before initStateAndList.
     */
    private String market;

    // 每页显示的条数  请求页和显示页大小保持相同
    private final int PAGE_SIZE = 30;
    /**
     * Total rank size from the last parsed emission; the scroll listener uses it to decide whether
     * the window can move at all.
     */
    private int totalCount;
    /**
     * Holds only the rows of the current window; parseRankList replaces it with a new list on each
     * emission.
     */
    private List<MarketQuoteBean> rankItems = new ArrayList<>();

    /**
     * The live stream subscription, disposed before a new one is started.
     */
    private Disposable disposable;

    private StockRankAdapter rankAdapter;

    /**
     * Chooses the title layout, the adapter's constituent mode and which sort mapping
     * onStateChanged uses.
     */
    private boolean fromConstituent = false;

    /**
     * Starts at sort code 1 in ascending order. This matches setSortState(1, 1), since column 1
     * maps to code 1 in both mappings and status 1 leaves descending false.
     */
    private int sortType = 1;
    private boolean descending = false;

    //当前请求的起始位置（从0开始）
    private int firstIndex = 0;

    /**
     * Both plateCode and industry come from intent extras; loadRank only checks whether industry
     * is empty.
     */
    private String plateCode;

    private String industry;


    /**
     * Never reassigned in this class, so totalCount always comes from the server total.
     */
    private boolean useServerTotal = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_rank_land);
        plateCode = getIntent().getStringExtra("platecode");
        market = getIntent().getStringExtra("market");
        industry = getIntent().getStringExtra("industry");
        fromConstituent = getIntent().getBooleanExtra("from_consituent", false);
        initStateAndList();
        if (savedInstanceState != null) {
            // Restores the window start after recreation; this happens before onResume, where the
            // first loadRank runs.
            firstIndex = savedInstanceState.getInt("firstIndex", firstIndex);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-down reloads the current window rather than returning to index 0.
        loadRank();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resubscribes each time the activity returns to the foreground.
        loadRank();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("firstIndex", firstIndex);
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    protected void initStateAndList() {
        stateLayout = findViewById(R.id.state_view);
        stateLayout.setOnReloadListener(this::reloadRank);
        stateLayout.setBackgroundColor(ResUtils.getColor(this, R.color.mainBackground));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // The stub's layout must be set before inflate, and title_container exists only after
        // inflating, so the lookup below has to follow.
        ViewStub stub = findViewById(R.id.recycler_view_title);
        if (fromConstituent) {
            stub.setLayoutResource(R.layout.layout_stocks_consituent_rank_title);
        } else {
            stub.setLayoutResource(R.layout.layout_stocks_rank_title);
        }
        stub.inflate();
        titleContainer = findViewById(R.id.title_container);

        // The header starts on column 1 with status 1 and reports later changes to onStateChanged.
        titleContainer.setDoubleStatus(true);
        titleContainer.initTitles();
        titleContainer.setSortState(1, 1);
        titleContainer.setChangeListener(this);
        rankAdapter = new StockRankAdapter(this, market);
        rankAdapter.setFromConstituent(fromConstituent);
        rankAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                // Builds a code-plus-market string for every row in the loaded window only. With
                // no rows loaded, it opens the clicked row's stock alone if the row has quote
                // data. Otherwise it passes the list and the adapter's stock position for the
                // click.
                ArrayList<String> list = new ArrayList<>();
                for (MarketQuoteBean item : rankItems) {
                    list.add(item.code + item.market);
                }
                if (list.isEmpty()) {
                    MarketQuoteBean bean = rankAdapter.getItem(position);
                    if (null != bean && null != bean.quoteInfo) {
                        StockQuoteLandActivity.startActivity(StockRankListLandActivity.this, bean.quoteInfo.getStock());
                    }
                } else {
                    StockQuoteLandActivity.startActivity(StockRankListLandActivity.this, list, rankAdapter.getStockPosition(position), true);
                }
                // Returning true marks the click as handled.
                return true;
            }

            @Override
            public boolean onItemLongClick(int i) {
                // A long press is not handled here, so it falls through to the row.
                return false;
            }
        });

        // The adapter starts with the initial empty list. Because parseRankList swaps in new
        // lists, later data reaches it through updateRankList.
        rankAdapter.setDataList(rankItems);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ResUtils.getDrawable(this, R.drawable.line_divider), true));
        recyclerView.setAdapter(rankAdapter);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        addScrollListener();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(scrollListener);

    }

    // 滚动接近当前请求范围边缘时移动起始位置并重新请求
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // With 30 rows or fewer in total there is nothing to slide, so scrolling never
            // reloads.
            if (totalCount <= PAGE_SIZE) {
                return;
            }
            // The scroll listener compares visible adapter positions directly against firstIndex.
            // PAGE_SIZE / 6 is 5, so the window moves in steps of five.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int nextFirstIndex = firstIndex;
            int currentLastIndex = firstIndex + PAGE_SIZE;
            int dispFirst = layoutManager.findFirstVisibleItemPosition();
            int dispLast = layoutManager.findLastVisibleItemPosition();
            // Example going up: with firstIndex at 10 and the first visible row at 14, 14 - 10 = 4
            // ≤ 5, so firstIndex becomes 5. The firstIndex > 0 check stops upward shifts at the
            // top.
            if (nextFirstIndex > 0 && dispFirst - nextFirstIndex <= PAGE_SIZE / 6 && dy < 0) {
                nextFirstIndex -= PAGE_SIZE / 6;
            } else if (currentLastIndex - dispLast <= PAGE_SIZE / 6 && dy >
                    0) {
                nextFirstIndex += PAGE_SIZE / 6;
            }
            // Each shift reloads at once, and loadRank disposes the previous subscription, so fast
            // scrolling rebuilds the stream repeatedly, each time with the 200 ms delay.
            if (firstIndex != nextFirstIndex) {
                firstIndex = nextFirstIndex;
                Logger2.error(TAG, "first = " + firstIndex + " 、dispFirst = " +
                        dispFirst + " 、dispLast = " + dispLast);
                loadRank();
            }
        }
    };

    private void loadRank() {


        // The same disposal and 200 ms delay as on first subscription apply here, but freq is used
        // as read from settings, with no market-specific override in this class.
        long delay = 0;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            delay = 200;
        }
        rankAdapter.setPermissionTipVisible(false);
        rankAdapter.setLimitMaskVisible(false);
        int ps = SingleManager.getUserInfo().getQuotePermission(market);
        MultipleRankStream multipleRankStream;
        int freq = GlobalSettingManager.getInstance().getRankFreq();


        // 有 industry 且权限不够
        if (ps < 2 && !TextUtils.isEmpty(industry)) {
            // For any ps below 2, both branches show the tip and send 0 as the last argument; ps
            // of 2 or more is sent as is. Ascending is sent as 1 and descending as 0.
            rankAdapter.setPermissionTipVisible(true);
            multipleRankStream = QuoteManager.buildMultipleRankStream(market, plateCode, sortType,
                    !descending ? 1 : 0, firstIndex,
                    PAGE_SIZE, 0, 0);
        } else {
            if (ps <= 1) {
                rankAdapter.setPermissionTipVisible(true);
                ps = 0;
            }
            multipleRankStream = QuoteManager.buildMultipleRankStream(market, plateCode, sortType,
                    !descending ? 1 : 0, firstIndex,
                    PAGE_SIZE, 0, ps);
        }

        // The filters, parser and callbacks run on the main thread after observeOn, and
        // bindToLifecycle ends the stream with the activity.
        disposable = QuoteModelHelper.getQuoteManager()
                .beginWatchStream(multipleRankStream, freq)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::checkStreamSuccess)
                .filter(this::checkFirstIndex)
                .map(this::parseRankList)
                .subscribe(this::onRankLoaded, this::onLoadError);
    }

    /**
     * 流采集是否成功
     */
    private boolean checkStreamSuccess(MultipleRankStream stream) throws Throwable {
        // On failure, the refresh indicator is stopped and the emission is dropped. An empty list
        // gets a full-screen state, while a filled list keeps its rows and gets a toast only when
        // offline.
        if (!stream.isSuccessed()) {
            Logger2.error(TAG, stream.getError().toString());
            refreshLayout.finishRefresh();
            if (rankItems.size() == 0) {
                if (!NetworkUtils.isNetworkAvailable(StockRankListLandActivity.this)) {
                    stateLayout.showNoNetwork();
                } else {
                    stateLayout.showError();
                }
            } else {
                if (!NetworkUtils.isNetworkAvailable(StockRankListLandActivity.this)) {
                    DialogUtils.showSimpleToastRes(R.string.network_error);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 是否获取到了相应的位置数据
     */
    private boolean checkFirstIndex(MultipleRankStream stream) throws Throwable {
        // Drops emissions for a window other than the current firstIndex, such as a late reply
        // from before the last scroll shift.
        if (null == stream.getSingleRankInfo() || stream.getSingleRank().getFrom() !=
                firstIndex) {
            if (rankItems.size() == 0) {
                stateLayout.showEmpty();
            }
            return false;
        }
        return true;
    }


    /**
     * The null check in checkFirstIndex ensures getSingleRankInfo is non-null by the time it is
     * iterated here.
     */
    private List parseRankList(MultipleRankStream stream) throws Throwable {
        rankItems = new ArrayList<>();
        List<QuoteInfo> quoteInfoList =
                stream.getSingleRankInfo();

        for (QuoteInfo quoteInfo : quoteInfoList) {
            MarketQuoteBean bean = new MarketQuoteBean(stream.getSingleRank().getCode(), quoteInfo);
            rankItems.add(bean);
        }
        totalCount = useServerTotal ? stream.getSingleRank().getTotal() : Math.max(20, rankItems.size());
        return rankItems;
    }

    private void onRankLoaded(List list) throws Throwable {
        // The adapter receives the window start and the total so it can place the 30 rows within
        // the full rank.
        rankAdapter.updateRankList(firstIndex, totalCount, rankItems);
        if (rankItems.size() > 0) {
            stateLayout.showContent();
        } else {
            stateLayout.showEmpty();
        }
        refreshLayout.finishRefresh();
    }

    private void onLoadError(Throwable e) throws Throwable {
        // Loaded rows stay visible on error, but the network-error toast is shown in every case.
        if (rankItems.size() > 0) {
            stateLayout.showContent();
        } else if (!NetworkUtils.isNetworkAvailable(StockRankListLandActivity.this)) {
            stateLayout.showNoNetwork();
        } else {
            stateLayout.showError();
        }
        DialogUtils.showSimpleToastRes(R.string.network_error);
        Logger2.error(TAG, e.getLocalizedMessage());
        refreshLayout.finishRefresh();
    }

    private void reloadRank() {
        // The loading view is shown before the stream is rebuilt.
        stateLayout.showLoading();
        loadRank();
    }


    @Override
    public void onStateChanged(int type, int status) {
        // The column index means different codes depending on which title layout was inflated. An
        // unmapped index leaves sortType unchanged, while descending is still updated and the list
        // reloads. firstIndex is kept, so the new order is requested for the same window.
        if (fromConstituent) {
            setConstituentSort(type);
        } else {
            setSortByIndex(type);
        }
        descending = (status == 2);
        loadRank();
    }

    /**
     * 设置排序方式
     */
    private void setSortByIndex(int index) {
        // Maps a header column index from 0 to 14 to the server sort code, for example column 3 to
        // 12. Any other index returns without changing sortType.
        int sort;
        switch (index) {
            case 0:
                sort = 2;
                break;
            case 1:
                sort = 1;
                break;
            case 2:
                sort = 4;
                break;
            case 3:
                sort = 12;
                break;
            case 4:
                sort = 15;
                break;
            case 5:
                sort = 5;
                break;
            case 6:
                sort = 62;
                break;
            case 7:
                sort = 16;
                break;
            case 8:
                sort = 10;
                break;
            case 9:
                sort = 20;
                break;
            case 10:
                sort = 14;
                break;
            case 11:
                sort = 11;
                break;
            case 12:
                sort = 21;
                break;
            case 13:
                sort = 61;
                break;
            case 14:
                sort = 40;
                break;
            default:
                return;
        }
        sortType = sort;
    }

    /**
     * Constituent mapping for columns 0 to 9; the same index can give a different code than the
     * general mapping, for example column 2 gives 12 here but 4 there.
     */
    private void setConstituentSort(int index) {
        int sort;
        switch (index) {
            case 0:
                sort = 2;
                break;
            case 1:
                sort = 1;
                break;
            case 2:
                sort = 12;
                break;
            case 3:
                sort = 10;
                break;
            case 4:
                sort = 4;
                break;
            case 5:
                sort = 5;
                break;
            case 6:
                sort = 14;
                break;
            case 7:
                sort = 20;
                break;
            case 8:
                sort = 11;
                break;
            case 9:
                sort = 21;
                break;
            default:
                return;
        }
        sortType = sort;
    }

}
