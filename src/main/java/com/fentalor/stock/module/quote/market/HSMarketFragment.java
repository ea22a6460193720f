/*
 * Shows a market page as one RecyclerView list. The list holds fixed header rows (an optional
 * index card, an entrance row and the NorthboundFlowBean panel) followed by the CONNECT_ALL,
 * CONCEPT_ALL and INDUSTRY_ALL rank sections, an optional overview and the HS_ALL section.
 * reload() drops earlier subscriptions and then starts a rank stream, the index realtime and
 * time-sharing streams when the feature is enabled, and a periodic northbound query. Each rank
 * update rewrites sectionData on the main thread, after which refreshMarketList flattens the
 * sections into items. Trend charts for the CONNECT_ALL rows are fetched in a batch and kept for
 * 60 seconds. The updateEnabled flag holds back adapter refreshes while the index popup is open,
 * and the subscriptions are cleared when the page stops or is hidden.
 */
package com.fentalor.stock.module.quote.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.BaseFlowBean;
import com.fentalor.stock.bean.market.BaseQuoteBean;
import com.fentalor.stock.bean.market.EntranceItem;
import com.fentalor.stock.bean.market.FilterItem;
import com.fentalor.stock.bean.market.HotPanelItem;
import com.fentalor.stock.bean.market.IndexQuoteBean;
import com.fentalor.stock.bean.market.MarketIndexItem;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.bean.market.MultiOverviewItem;
import com.fentalor.stock.bean.market.NorthboundFlowBean;
import com.fentalor.stock.bean.market.OverviewItem;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.bean.MonitorItem;
import com.fentalor.stock.module.quote.api.response.ScmResponse;
import com.fentalor.stock.module.quote.market.adapter.MarketIndexAdapter;
import com.fentalor.stock.module.quote.market.adapter.MarketTopAdapter;
import com.fentalor.stock.module.quote.market.listener.IndexItemClickListener;
import com.fentalor.stock.module.quote.market.util.MarketTopPageSnapHelper;
import com.fentalor.stock.module.quote.market.view.MarketDecoration;
import com.fentalor.stock.module.quote.market.view.MarketOverviewView;
import com.fentalor.stock.module.quote.market.view.RankIndexPopup;
import com.fentalor.stock.module.quote.monitor.MonitorElfActivity;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalData;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.warrant.view.MultiPercentBar;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.utils.ListUtilsKt;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResUtils;
import draw.DensityUtils;
import com.fentalor.stock.utils.RecyclerUtils;
import com.fentalor.stock.views.AutoSizeTextView;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.trend.TrendView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.RxTransformers;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;
import com.yx.quote.domainmodel.stream.MultipleRankStream;
import com.yx.quote.domainmodel.stream.MultipleTimeSharingStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import kotlin.Unit;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.util.DateUtil;
import app.util.ObjectUtil;
import app.util.UiUtil;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.jakewharton.rxbinding4.view.RxView;

import injector.ViewHolder;

import quote.QuoteDataUtils;

import app.chart.StockFieldResolver;

import app.setting.GlobalSettingManager;

import app.feature2.TradeFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Acts as its own refresh listener and its own trend long-press listener. Both items and
 * sectionData are built once in initData and then rebuilt in place, so the adapter and the
 * decoration keep the same list objects.
 */
public class HSMarketFragment extends BaseFragment implements OnRefreshListener, TrendView.LongPressListener {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private SlimAdapter adapter;
    /**
     * The flat list the adapter shows. It is the same object given to MarketDecoration and read by
     * the span lookup, so it is only cleared and refilled, never reassigned.
     */
    private List<BaseQuoteBean> items = new ArrayList<>();
    /**
     * Rows fixed at the top of the list, built once in initData. Their count is the offset where
     * refreshMarketList starts its range update.
     */
    private List<BaseQuoteBean> headerItems = new ArrayList<>();
    /**
     * Synchronized map of the rank sections.
     */
    private Map<String, List<BaseQuoteBean>> sectionData = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Holds the index card stocks. The realtime and time-sharing callbacks update it and then
     * notify position 0, where it sits as the first header row when the CN index feature is
     * enabled.
     */
    private MarketIndexItem indexItem;
    /**
     * Stays null until the first non-empty HS_ALL rank arrives, and until then refreshMarketList
     * leaves it out of the list.
     */
    private OverviewItem marketOverview;
    /**
     * Created once in initData and updated in place by each northbound response, so its position
     * in items stays valid between rebuilds.
     */
    private NorthboundFlowBean scmInfo;
    /**
     * The same filter row object heads the HS_ALL section every time onRankUpdate rebuilds that
     * section.
     */
    private FilterItem allStockEntry = new FilterItem("HS_ALL", "hs");
    /**
     * Sent to the HS_ALL rank request as 1 when true and 0 when false. It is reset to true
     * whenever a new filter cell or popup field is picked, and the title click passes its negation
     * as SORT_ASC.
     */
    private boolean sortDesc = true;
    private EntranceItem entrance;
    private RankIndexPopup rankIndexPopup;
    /**
     * Set to false when the rank index popup opens and back to true when it is dismissed. While
     * false, the rank, northbound, index and trend callbacks still update their data but skip the
     * adapter notifications.
     */
    private boolean updateEnabled = true;//autoupdate active
    /**
     * Created in initData, so the bind methods that read its selected index and field must not run
     * before that. The HS_ALL request and the all-stock rows both follow its selection.
     */
    private MarketIndexAdapter indexAdapter;

    /**
     * Points to the current rank subscription so that the next loadMarketRanks call can dispose it
     * first, which leaves at most one rank stream running from this field.
     */
    private Disposable rankDisposable;
    /**
     * Emptied with clear() rather than dispose(), so the container stays usable and reload can add
     * new subscriptions to it afterwards.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean initialized = false;
    /**
     * The pending one-off hot ETF request, disposed before a new one is started.
     */
    private Disposable hotEtfDisposable;
    /**
     * Cached after the first successful hot ETF rank, so later taps open the ETF page at once
     * without another request.
     */
    private volatile QuoteInfo hotEtfQuote;


    /**
     * Removes every indicator view, hides the container and sets layout type 3 on the item. It
     * runs on each bind and on each page change, so the indicator is rebuilt from nothing every
     * time.
     */
    private void resetIndexIndicator(ViewHolder<? extends ViewHolder> holder, MarketIndexItem item) {
        LinearLayout indicatorContainer = holder.findView(R.id.container_indicator);
        indicatorContainer.removeAllViews();
        indicatorContainer.setVisibility(View.GONE);
        item.setLayoutType(3);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Once initBaseView has stored the root view, later calls return that same view, which
        // keeps the list and its state when the view is created again (see keepContentView).
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return rootView;
        }
    }

    /**
     * Assigned in initBaseView and returned by onCreateView on later calls.
     */
    private View rootView;
    /**
     * Keyed by a market followed by a code, as bindMarketStock and loadConnectTrends build it. An
     * entry counts as stale when its soft reference has been cleared or it is older than 60
     * seconds.
     */
    private Map<String, ExpiringSoftReference<TrendData>> trendCache = new HashMap<>();

    /**
     * Long-press callback from TrendView. State 1 turns pull-to-refresh off and freezes layout so
     * the pressed chart is not rebound; any other state turns both back on.
     */
    @Override
    public void onStateChanged(int state, TimeSharingData data) {
        refreshLayout.setEnableRefresh(state != 1);
        try {
            // suppressLayout can throw IllegalStateException when called at the wrong moment, so
            // the exception is logged and the refresh setting above still applies.
            recyclerView.suppressLayout(state == 1);
        } catch (IllegalStateException e) {
            Logger2.d(TAG, "onLongPressing;IllegalStateException:" + e.toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_base;
    }

    @Override
    protected boolean keepContentView() {
        return true;
    }


    /**
     * Called with the inflated layout before any data exists. Pull-to-refresh starts disabled here
     * and is only turned on by onStateChanged.
     */
    @Override
    protected void initBaseView(View rootView) {
        this.rootView = rootView;
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableRefresh(false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerUtils.initRecycler(recyclerView);
        // The decoration gets the live items list, so it sees every in-place rebuild without being
        // reset.
        recyclerView.addItemDecoration(new MarketDecoration(items));
        // Uses three spans per row. With the lookup below, six HotPanelItem rows take one span
        // each and fill two rows, while any other bean takes all three spans.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // hot panel items share a row, everything else spans the full width
                if (i < items.size() && items.get(i) instanceof HotPanelItem) {
                    return 1;
                }

                return 3;
            }
        });
        recyclerView.setLayoutManager(manager);

        // Each bean class is tied to one layout and one bind method, so the type of an element in
        // items decides how its row is drawn.
        adapter = SlimAdapter.create()
                .<MarketIndexItem>register(R.layout.layout_market_index, MarketIndexItem.class, (item, injector) -> bindIndex(item, injector))
                .<EntranceItem>register(R.layout.layout_market_entrance, EntranceItem.class, (item, injector) -> bindEntrance(item, injector))
                .<OverviewItem>register(R.layout.item_us_market_overview, OverviewItem.class, (item, injector) -> bindOverview(item, injector))
                .<MultiOverviewItem>register(R.layout.market_mutil_overview, MultiOverviewItem.class, (item, injector) -> bindMultiOverview(item, injector))
                .<MonitorItem>register(R.layout.monitor_center, MonitorItem.class, new SlimInjector<MonitorItem>() {
                    @Override
                    public void onInject(MonitorItem data, ViewHolder<? extends ViewHolder> injector) {
                        bindMonitor(data, injector);
                    }
                })
                .<FilterItem>register(R.layout.market_all_stock_filter, FilterItem.class, (item, injector) -> bindStockFilter(item, injector))
                .<NorthboundFlowBean>register(R.layout.layout_scm_info, NorthboundFlowBean.class, (item, injector) -> bindScmInfo(item, injector))
                .<BaseFlowBean>register(R.layout.market_title_view, BaseFlowBean.class, (item, injector) -> bindMarketTitle(item, injector))
                .<HotPanelItem>register(R.layout.hot_panel_item, HotPanelItem.class, (item, injector) -> bindHotPanel(item, injector))
                .<MarketQuoteBean>register(R.layout.market_stock_item, MarketQuoteBean.class, (item, injector) -> bindMarketStock(item, injector))
                .<IndexQuoteBean>register(R.layout.market_all_stock_item, IndexQuoteBean.class, (item, injector) -> bindAllStockItem(item, injector))
                .attachTo(recyclerView);
    }

    /**
     * Fills a hot panel cell from its QuoteInfo: name, roc text and colour, and the percent and
     * name taken from the base info.
     */
    private void bindHotPanel(HotPanelItem item, ViewHolder<?> holder) {

        Stock stock = item.getQuoteInfo().getStock();
        holder
                .setText(R.id.tv_panel_name, stock.getName())
                .setText(R.id.tv_roc, QuoteDataUtils.getRocText(item.getQuoteInfo()))
                .setTextColor(R.id.tv_roc, QuoteDataUtils.getRocColor(item.getQuoteInfo()))
                .setText(R.id.tv_stock_percent, QuoteDataUtils.getPercentText(QuoteDataUtils.getBaseInfo(item.getQuoteInfo())))
                .setTextColor(R.id.tv_stock_percent, QuoteDataUtils.getPercentColor(QuoteDataUtils.getBaseInfo(item.getQuoteInfo())))
                .setText(R.id.tv_stock_name, QuoteDataUtils.getNameText(QuoteDataUtils.getBaseInfo(item.getQuoteInfo())));

        // Clicks are throttled to one per 500 ms, so a double tap opens the detail page once.
        RxView.clicks(holder.findView(R.id.ll_hot_panel_item))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        // The detail page is opened only when the quote carries both quote data
                        // and sector data; otherwise the tap does nothing.
                        if (item.getQuoteInfo().getQuote_data() != null
                                && item.getQuoteInfo().getQuote_data().getSectorData() != null) {
                            StockDetailActivity.startActivity(mActivity, stock);
                        }
                    }
                });
    }


    /**
     * @apiNote 监控精灵
     */
    private void bindMonitor(MonitorItem data, ViewHolder<? extends ViewHolder> injector) {

        injector.setOnClickListener(R.id.tv_title, this::onMonitorTitleClick);
        injector.setOnClickListener(R.id.monitor_content_view, view -> openMonitorStock(data, view));

        SignalNotification item = data.getNotification();
        if (item == null) {
            injector.setVisibility(R.id.monitor_content_view, View.GONE);
            return;
        }

        injector.setVisibility(R.id.monitor_content_view, View.VISIBLE);
        TextView tvTime = injector.findView(R.id.tv_time);
        AutoSizeTextView tvStockName = injector.findView(R.id.tv_stock_name);
        TextView tvType = injector.findView(R.id.tv_type);
        AutoSizeTextView tvData1 = injector.findView(R.id.tv_data_1);
        AutoSizeTextView tvData2 = injector.findView(R.id.tv_data_2);

        // The notification's colour value sets the colour of the type label and of both data
        // fields.
        int tendency = item.getColor();
        tvTime.setText(DateUtil.formatMillis(item.getUnixTime(), "HH:mm:ss"));
        tvStockName.setText(item.getStockName());
        tvType.setText(item.getSignalName());
        tvType.setTextColor(YxUtils.getPriceColorForApp(tendency));
        tvData1.setTextColor(YxUtils.getPriceColorForApp(tendency));
        tvData2.setTextColor(YxUtils.getPriceColorForApp(tendency));
        String describe = item.getDescribe();
        SignalData signalData = null;
        // The describe text is parsed as JSON into SignalData with the shared Gson. An empty
        // describe leaves signalData null, and the branch below then hides both data fields.
        if (!TextUtils.isEmpty(describe)) {
            signalData = SingleManager.getGson().fromJson(describe, SignalData.class);
        }
        if (signalData == null) {
            tvData1.setVisibility(View.GONE);
            tvData2.setVisibility(View.GONE);
        } else {
            // Each value below may be empty. An empty value hides its view instead of showing
            // blank text.
            String 幅度 = signalData.getAmplitude();
            String 价格 = signalData.getPrice();
            String 买盘金额 = signalData.getLots();
            String 最新价格 = signalData.getTradePrice();
            String 倍数 = signalData.getMultiple();

            int signalId = item.getSignalId();
            // The signal id picks which two values appear. Ids 1 and 2 show getAmplitude and
            // getPrice, ids 3 and 4 show getAmplitude only, ids 5 and 6 show getLots and
            // getTradePrice, ids 7 to 9 show getMultiple and getAmplitude, and any other id shows
            // getPrice and getAmplitude. For example, id 5 with an empty trade price shows only
            // the lots field.
            switch (signalId) {
                case 1:
                case 2:
                    tvData1.setVisibility(TextUtils.isEmpty(幅度) ? View.GONE : View.VISIBLE);
                    tvData1.setText(幅度);
                    tvData2.setVisibility(TextUtils.isEmpty(价格) ? View.GONE : View.VISIBLE);
                    tvData2.setText(价格);
                    break;
                case 3:
                case 4:
                    tvData1.setVisibility(TextUtils.isEmpty(幅度) ? View.GONE : View.VISIBLE);
                    tvData1.setText(幅度);
                    tvData2.setVisibility(View.GONE);
                    break;
                case 5:
                case 6:
                    tvData1.setVisibility(TextUtils.isEmpty(买盘金额) ? View.GONE : View.VISIBLE);
                    tvData1.setText(买盘金额);
                    tvData2.setVisibility(TextUtils.isEmpty(最新价格) ? View.GONE : View.VISIBLE);
                    tvData2.setText(最新价格);
                    break;
                case 7:
                case 8:
                case 9:
                    tvData1.setVisibility(TextUtils.isEmpty(倍数) ? View.GONE : View.VISIBLE);
                    tvData1.setText(倍数);
                    tvData2.setVisibility(TextUtils.isEmpty(幅度) ? View.GONE : View.VISIBLE);
                    tvData2.setText(幅度);
                    break;
                default:
                    tvData1.setVisibility(TextUtils.isEmpty(价格) ? View.GONE : View.VISIBLE);
                    tvData1.setText(价格);
                    tvData2.setVisibility(TextUtils.isEmpty(幅度) ? View.GONE : View.VISIBLE);
                    tvData2.setText(幅度);
                    break;
            }
        }

    }

    //打开个股详情
    private void openMonitorStock(MonitorItem item, View view) {
        // A code that is null or at most two characters long is ignored. Any longer code is turned
        // into a Stock and opened.
        String stockCode = item.getNotification().getStockCode();
        if (stockCode != null && stockCode.length() > 2) {
            StockDetailActivity.startActivity(mActivity, Stock.newStock(stockCode));
        }

    }

    /**
     * Used as the filter in loadScmInfo, so a response that fails its success check is dropped
     * before the panel is updated.
     */
    private boolean isResponseSuccess(BaseResponse<ScmResponse> response) throws Throwable {
        return response.isSuccess();
    }

    /**
     * The code column joins the code and the upper-cased market, so code "123456" with market "sz"
     * shows "123456.SZ". The second column is shown only when the selected filter index is above
     * 0, and the last column's value and colour come from the selected field.
     */
    private void bindAllStockItem(IndexQuoteBean item, ViewHolder<?> holder) {
        holder.hide(R.id.tv_delay)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_code, item.code + "." + item.market.toUpperCase())
                .setText(R.id.tv_now, item.now)
                .setVisibility(R.id.tv_second, indexAdapter.getSelectedIndex() > 0 ? View.VISIBLE : View.GONE)
                .setText(R.id.tv_second, indexAdapter.getSelectedIndex() > 0 ? item.changeText : "")
                .setText(R.id.tv_index, StockFieldResolver.resolveValue(item, indexAdapter.getSelectedField()))
                .setTextColor(R.id.tv_now, item.color)
                .setTextColor(R.id.tv_second, item.color)
                .setTextColor(R.id.tv_index, StockFieldResolver.resolveColor(item, indexAdapter.getSelectedField()));
        // Click handling is shared with HKMarketFragment and receives the whole section map.
        HKMarketFragment.bindStockClick(holder.getItemView(), item, sectionData);
    }

    private void bindEntrance(EntranceItem item, ViewHolder<?> holder) {
        // Both entrance buttons throttle clicks to one per 500 ms. The range button opens
        // RangeRankActivity for "hs".
        RxView.clicks(holder.findView(R.id.layout_range_roc))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        super.onNext(voidResult);
                        RangeRankActivity.start(mActivity, "hs");
                    }
                });

        // The hot ETF button either opens the cached ETF or first requests it (see
        // openHotEtfRank).
        RxView.clicks(holder.findView(R.id.layout_hot_etf))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        super.onNext(voidResult);
                        openHotEtfRank();
                    }
                });
    }

    /**
     * The filter row's title opens the full rank list, and its grid shares indexAdapter, so a
     * selection made here is what loadMarketRanks and bindAllStockItem read.
     */
    private void bindStockFilter(FilterItem filter, ViewHolder<?> holder) {

        TextView title = holder.findView(R.id.tv_title);
        title.setText(filter.getTitle());
        RxView.clicks(title)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        super.onNext(voidResult);
                        // The sort id is the selected field's width, and the ascending flag is the
                        // opposite of sortDesc, so the list opens in the same order as the
                        // section.
                        openStockRankList(filter, StockFieldResolver.getFieldWidth(indexAdapter.getSelectedField()), !sortDesc);
                    }
                });

        GridView gridView = holder.findView(R.id.grid);
        gridView.setAdapter(indexAdapter);
        gridView.setOnItemClickListener((adapterView, view, i, l) -> onFilterItemClick(holder, adapterView, view, i, l));
    }

    /**
     * Tapping a different cell selects it, resets the sort to descending, rebinds only this filter
     * row and reloads the ranks. Tapping the cell that is already selected does nothing, except
     * for cell 7, which pauses updates and opens the index popup.
     */
    private void onFilterItemClick(ViewHolder holder, AdapterView adapterView, View view, int i, long l) {
        if (indexAdapter.getSelectedIndex() != i) {
            indexAdapter.setSelectedIndex(i);
            sortDesc = true;
            adapter.notifyItemChanged(holder.getPosition());
            loadMarketRanks();
        } else if (i == 7) {
            updateEnabled = false;
            showRankIndexPopup(view);
        }
    }

    /**
     * Opens the rank list for one section, passing the item's tag as platecode and its title.
     */
    private void openStockRankList(BaseFlowBean item, int sortId, boolean sortAsc) {
        Intent intent = new Intent(mActivity, StockRankListActivity.class);
        intent.putExtra("market", "hs")
                .putExtra("SORT_TYPE", sortId)
                .putExtra("SORT_ASC", sortAsc)
                .putExtra("platecode", item.getTag())
                .putExtra("title", item.getTitle());
        mActivity.startActivity(intent);

    }

    /**
     * The interval starts at 0, so the first northbound query fires at once. Later queries repeat
     * every market rank frequency seconds, and a failed query is logged and skipped.
     */
    private void loadScmInfo() {
        // The interval starts at 0, so the first northbound query fires at once. Later queries
        // repeat every market rank frequency seconds; a failed query is logged and skipped.
        Observable.interval(0L, GlobalSettingManager.getInstance().getMarketRankFreq(), TimeUnit.SECONDS)
                .flatMap(aLong -> Observable.wrap(queryScmFinance(aLong)).onErrorResumeNext(e -> {
                    Logger2.d(TAG, e.toString());
                    return Observable.empty();
                }))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .filter(response -> isResponseSuccess(response))
                .subscribe(new RxObserver<BaseResponse<ScmResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger2.d(TAG, e.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Adding the subscription to disposables lets dispose() stop the polling.
                        // Without that it would only end at DESTROY through bindUntilEvent.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<ScmResponse> response) {
                        super.onNext(response);
                        // The panel object is updated in place, and its row is notified only when
                        // it is in the current list and updates are not paused.
                        scmInfo.updateFromResponse(response.getData());
                        if (items.contains(scmInfo)) {
                            int index = items.indexOf(scmInfo);
                            if (updateEnabled) {
                                adapter.notifyItemChanged(index);
                            }
                        }
                    }
                });
    }

    /**
     * The refresh spinner is finished straight away on the UI thread, and reload then restarts
     * every stream, so the spinner does not wait for new data.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getActivity().runOnUiThread(() -> stopRefreshing(refreshLayout));

        reload();
    }

    private static void stopRefreshing(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
    }

    /**
     * Uses clear() so the same container can take new subscriptions after this call. Both onStop
     * and the hidden state end up here.
     */
    private void dispose() {
        if (disposables!=null&&!disposables.isDisposed()) {
            disposables.clear();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        dispose();
    }

    /**
     * Becoming visible builds the rows once and restarts the streams, and becoming hidden stops
     * them, so hidden pages do not poll.
     */
    @Override
    protected void onVisibleChange(boolean isVisible) {
        if (isVisible) {
            initData();
            reload();
        } else {
            dispose();
        }
    }

    /**
     * Disposing first ends the earlier subscriptions before new ones are added, so repeated calls
     * do not stack streams. The index watch starts only under the same feature flag that put the
     * index card in the headers.
     */
    public void reload() {
        dispose();
        loadMarketRanks();
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKET_CN_INDEX)) {
            watchQuotes(SingleManager.getUserInfo().getHSQuotePermission());
        }

        loadScmInfo();
    }


    /**
     * Runs its body only once. It needs the adapter from initBaseView and fills the header rows
     * and the four section lists.
     */
    private void initData() {
        if (!initialized) {
            initialized = true;

            indexAdapter = new MarketIndexAdapter(mActivity);
            indexItem = new MarketIndexItem("hs");
            scmInfo = new NorthboundFlowBean();
            entrance = new EntranceItem();
            if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKET_CN_INDEX)) {
                headerItems.add(indexItem);
            }
            headerItems.add(entrance);
            headerItems.add(scmInfo);

            // Each of CONCEPT_ALL and INDUSTRY_ALL starts with only its title row, CONNECT_ALL
            // starts empty, and HS_ALL starts with its filter row.
            sectionData.put("CONCEPT_ALL", new ArrayList<>());
            sectionData.get("CONCEPT_ALL").add(new BaseFlowBean("CONCEPT_ALL","hs"));

            sectionData.put("INDUSTRY_ALL", new ArrayList<>());
            sectionData.get("INDUSTRY_ALL").add(new BaseFlowBean("INDUSTRY_ALL","hs"));

            sectionData.put("CONNECT_ALL", new ArrayList<>());

            sectionData.put("HS_ALL", new ArrayList<>());
            sectionData.get("HS_ALL").add(allStockEntry);

            // The order of rows is set by these addAll calls, not by the map's insertion order.
            // With the feature enabled the first list has six rows: index, entrance, northbound
            // panel, two titles and the filter.
            items.addAll(headerItems);
            items.addAll(sectionData.get("CONNECT_ALL"));
            items.addAll(sectionData.get("CONCEPT_ALL"));
            items.addAll(sectionData.get("INDUSTRY_ALL"));
            items.addAll(sectionData.get("HS_ALL"));
            adapter.setItems(items);
        }
    }

    /**
     * Builds a new MarketLoader for each tick. The tick count is ignored, and the query is the
     * same each time.
     */
    private static ObservableSource<BaseResponse<ScmResponse>> queryScmFinance(Long aLong) throws Throwable {
        return new MarketLoader().
                queryScmFinanceInfo("2");
    }

    private void loadMarketRanks() {
        // Disposing the previous rank subscription first means that a new filter or sort replaces
        // the old request instead of running beside it.
        if (rankDisposable != null && !rankDisposable.isDisposed()) {
            rankDisposable.dispose();
        }
        int priceLevel = SingleManager.getUserInfo().getHSQuotePermission();
        List<RankInfo> infos = new ArrayList<>();
        // CONCEPT_ALL, INDUSTRY_ALL and CONNECT_ALL use fixed parameters. Only the HS_ALL request
        // takes the selected field's width and the sort flag (1 when sortDesc, otherwise 0).
        infos.add(new RankInfo("hs", "CONCEPT_ALL", 1, 1, 0, 6, 0, priceLevel));
        infos.add(new RankInfo("hs", "INDUSTRY_ALL", 1, 1, 0, 6, 0, priceLevel));
        infos.add(new RankInfo("hs", "HS_ALL", StockFieldResolver.getFieldWidth(indexAdapter.getSelectedField()), sortDesc ? 1 : 0, 0, 5, 0, priceLevel));
        infos.add(new RankInfo("hs", "CONNECT_ALL", 1, 1, 0, 5, 0, priceLevel));
        // Permission level 1 uses a frequency of 0, and every other level uses the market rank
        // frequency setting.
        int freq = priceLevel == 1 ? 0 : GlobalSettingManager.getInstance().getMarketRankFreq();
        QuoteManager quoteManager = QuoteModelHelper.getQuoteManager();
        quoteManager.beginWatchStream(QuoteManager.buildMultipleRankStream("hsmarketfragment", infos), freq)
                .filter(stream -> isRankSuccess(stream))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(stream -> onRankUpdate(stream))
                .subscribe(new RxObserver<MultipleRankStream>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger2.d(TAG, e.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the next loadMarketRanks call can dispose it, and added to
                        // disposables so reload and onStop end it too.
                        rankDisposable = d;
                        disposables.add(rankDisposable);
                    }

                    @Override
                    public void onNext(MultipleRankStream responseObservable) {
                        refreshMarketList();
                    }
                });
    }

    /**
     * Rebuilds items in display order from the headers, the sections and the optional overview.
     * For example, when the overview first appears the size grows by one, so the whole list is
     * reloaded.
     */
    public void refreshMarketList() {
        int oldSize = items.size();
        items.clear();
        items.addAll(headerItems);
        items.addAll(sectionData.get("CONNECT_ALL"));
        items.addAll(sectionData.get("CONCEPT_ALL"));
        items.addAll(sectionData.get("INDUSTRY_ALL"));
        if (marketOverview != null) {
            items.add(marketOverview);
        }
        items.addAll(sectionData.get("HS_ALL"));
        // A changed row count is always reported. Otherwise rows are refreshed only while
        // auto-update is on and the list is idle, so an open index popup or a scroll in progress
        // never sees rows rebound under it. The range starts right after the header rows and runs
        // to the end. The header rows above it are refreshed by their own streams.
        if (items.size() != oldSize) {
            adapter.notifyDataSetChanged();
        } else if (updateEnabled && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int index = headerItems.size();
            adapter.notifyItemRangeChanged(index, items.size() - index);
        }
    }

    /**
     * Logs the stream error on failure. Only a successful stream with a non-null rank list gets
     * through.
     */
    private boolean isRankSuccess(MultipleRankStream stream) throws Throwable {
        if (!stream.isSuccessed()) {
            Logger2.d(TAG, stream.getError().toString());
        }
        return stream.isSuccessed() && stream.getRankInfoList() != null;
    }

    /**
     * This runs in doOnNext after observeOn, so on the main thread. The list rebuild happens
     * afterwards in refreshMarketList, also on the main thread.
     */
    private void onRankUpdate(MultipleRankStream stream) throws Throwable {
        for (RankInfo info : stream.getRankInfoList()) {
            if (info.getDatas() != null && info.getDatas().size() != 0) {
                sectionData.get(info.getCode()).clear();
                // HS_ALL is rebuilt as filter row plus IndexQuoteBean rows and also updates the
                // overview, CONNECT_ALL gets only MarketQuoteBean rows with no title, and any
                // other code gets a title row and then HotPanelItem cells. For example, six
                // CONCEPT_ALL quotes give seven entries: a full-width title and two rows of three
                // cells.
                switch (info.getCode()) {
                    case "HS_ALL":
                        sectionData.get(info.getCode()).add(allStockEntry);
                        for (QuoteInfo quoteInfo : info.getDatas()) {
                            sectionData.get(info.getCode()).add(new IndexQuoteBean(info.getCode(), quoteInfo));
                        }
                        updateOverview(info);
                        break;
                    case "CONNECT_ALL":
                        for (QuoteInfo quoteInfo : info.getDatas()) {
                            sectionData.get(info.getCode()).add(new MarketQuoteBean(info.getCode(), quoteInfo));
                        }
                        break;
                    default:
                        sectionData.get(info.getCode()).add(new BaseFlowBean(info.getCode(),"hs"));
                        for (QuoteInfo quoteInfo : info.getDatas()) {
                            sectionData.get(info.getCode()).add(new HotPanelItem(info.getCode(), quoteInfo));
                        }
                        break;
                }
            }
        }
        // Called after every rank update, so the trend charts of newly listed CONNECT_ALL stocks
        // are fetched.
        loadConnectTrends();
    }

    /**
     * Creates the overview on first use, so it joins the list only after the first non-empty
     * HS_ALL rank.
     */
    private void updateOverview(RankInfo rankInfo) {
        if (marketOverview == null) {
            marketOverview = new OverviewItem("hs");
        }

        marketOverview.updateFromRank(rankInfo);
    }


    /**
     * The card is as wide as three integer-divided columns. On a 1080 px screen where 8 dp is 22
     * px, (1080 - 22) / 3 = 352 and the width is 1056, which drops the remainder.
     */
    private void bindIndexCard(MarketIndexItem cardItem, ViewHolder<? extends ViewHolder> injector) {
        resetIndexIndicator(injector, cardItem);
        RecyclerView indexRecyclerView = injector.findView(R.id.recycler_view);
        int width = (UiUtil.getScreenWidth(mActivity) - UiUtil.dpToPx(8.0F)) / 3;
        indexRecyclerView.getLayoutParams().width = width * 3;
        // The layout manager, snap helper, click listener and adapter are set up only on the first
        // bind. Their lambdas keep the item and holder from that bind, and later binds only notify
        // the adapter.
        if (indexRecyclerView.getAdapter() == null) {
            indexRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            MarketTopPageSnapHelper snapHelper = new MarketTopPageSnapHelper();
            snapHelper.attachTo(indexRecyclerView, (pos -> onIndexPageChanged(cardItem, injector, pos)));
            new IndexItemClickListener(mActivity, (index -> openIndexStock(cardItem, index)))
                    .attachTo(indexRecyclerView);
            indexRecyclerView.setAdapter(new MarketTopAdapter(mActivity, cardItem));
        }
        indexRecyclerView.getAdapter().notifyDataSetChanged();

    }

    /**
     * Passes the ids of all the card's stocks together with the tapped position.
     */
    private void openIndexStock(MarketIndexItem indexItem, Integer position) {
        StockDetailActivity.startActivity(mActivity,
                ListUtilsKt.mapList(indexItem.getStocks(), stock -> stockId(stock)),
                position);
    }

    private static String stockId(Stock stock) {
        return stock.getId();
    }

    /**
     * Delegates to bindIndexCard, which also resets the page indicator on every bind.
     */
    private void bindIndex(MarketIndexItem item, ViewHolder<?> injector) {
        bindIndexCard(item, injector);
    }


    /**
     * @apiNote 大盘指数监听
     */
    private void watchQuotes(int priceLevel) {
        int freq = 0;

        RealtimeStream stream = QuoteManager.buildRealtimeStream(indexItem.getStocks(), 1, priceLevel);

        if (priceLevel == 0) {
            freq = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            stream.setSubscribeEnable(false);
        } else if (priceLevel == 1) {
            stream.setSubscribeEnable(false);
        } else {
            freq = GlobalSettingManager.getInstance().getQuotesResendFreq();
            stream.setSubscribeEnable(true);
        }

        disposables.add(QuoteModelHelper.getQuoteManager()
                .beginWatchStream(stream, freq)
                .filter(s -> isRealtimeReady(s))
                .compose(RxTransformers.ioMainTransformer())
                .compose(bindToLifecycle())
                .subscribe(stream1 -> onRealtimeUpdate(stream1),
                        Throwable::printStackTrace));

        // The time-sharing stream uses frequency 0 for level 1 and the trend frequency for every
        // other level.
        if (priceLevel == 1) {
            freq = 0;
        } else {
            freq = GlobalSettingManager.getInstance().getTrendFreq();
        }

        // Both index streams are in disposables and bound to the lifecycle, so either reload or
        // the lifecycle can end them.
        disposables.add(QuoteModelHelper.getQuoteManager()
                .beginWatchStream(QuoteManager.buildMultipleTimeSharingStream(indexItem.getStocks(), 1, priceLevel), freq)
                .filter(o -> isTimeSharingReady(o))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimeSharingUpdate));
    }

    private static boolean isTimeSharingReady(MultipleTimeSharingStream stream) throws Throwable {
        return stream.isSuccessed();
    }

    /**
     * Merges each quote into the index card and then refreshes row 0, where the card sits whenever
     * this watch is running.
     */
    private void onRealtimeUpdate(RealtimeStream stream) throws Throwable {
        if (stream.getInfos() != null) {
            for (QuoteInfo quoteInfo : stream.getInfos()) {
                indexItem.updateQuote(quoteInfo);
            }
            if (updateEnabled) {
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Passes only successful streams that report themselves as a data source.
     */
    private static boolean isRealtimeReady(RealtimeStream stream) throws Throwable {
        return stream.isSuccessed() && stream.isDataSource();
    }

    /**
     * Stores the new page on the item and rebuilds its indicator.
     */
    private void onIndexPageChanged(MarketIndexItem item, ViewHolder injector, Integer pageIndex) {
        item.setPageIndex(pageIndex);
        resetIndexIndicator(injector, item);
    }

    /**
     * @apiNote 陆股通
     */
    private void bindScmInfo(NorthboundFlowBean item, ViewHolder<?> injector) {
        // The second line is a string pattern filled with the app name.
        injector.setText(R.id.tv_second, getString(R.string.hs_stock_all_tip_pattern, ResUtils.getAppName()));
        injector.findView(R.id.ll_item).setOnClickListener(view -> openConnectRank(view));
        {
            TextView titleView = injector.findView(R.id.layout_sz).findViewById(R.id.tv_title);
            // Puts a 12 dp icon to the right of the layout_sz title and makes that title open the
            // tips dialog.
            ResUtils.setRightDrawableRes(mActivity, titleView, R.drawable.ic_about, DensityUtils.dpToPx(12.0F), DensityUtils.dpToPx(12.0F));
            injector.findView(R.id.layout_sz).findViewById(R.id.tv_title).setOnClickListener(view -> showSzTips(view));
        }

        // The bean draws its own figures into the content layout.
        item.bindView(injector.findView(R.id.layout_content));
    }

    /**
     * Shows the sz_tips string in a full dialog, with the i_know string passed after it.
     */
    private void showSzTips(View view) {
        DialogUtils.showFullDialog(mActivity, null, ResUtils.getAppString(R.string.sz_tips),
                ResUtils.getAppString(R.string.i_know), null, "", null, 0, false, 3);
    }

    /**
     * Opens the rank list for CONNECT_ALL with only a market, plate code and title, and no sort
     * extras, unlike openStockRankList.
     */
    private void openConnectRank(View view) {
        Intent intent = new Intent(mActivity, StockRankListActivity.class);
        intent.putExtra("market", "hs");
        intent.putExtra("platecode", "CONNECT_ALL");
        intent.putExtra("title", ResUtils.getAppString(R.string.hs_shares_all));
        mActivity.startActivity(intent);
    }

    /**
     * bind Market Item Title
     */
    private void bindMarketTitle(BaseFlowBean item, ViewHolder<?> injector) {
        TextView title = injector.findView(R.id.tv_title);
        title.setText(item.getTitle());
        RxView.clicks(injector.getItemView())
                .throttleFirst(500, TimeUnit.MILLISECONDS).
                subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        // The tag picks the destination. CONCEPT_ALL and INDUSTRY_ALL open
                        // HotPlateRankActivity with the same extras, US_ALL opens the rank list
                        // with sort id 1 in descending order, and any other tag does nothing.
                        switch (item.getTag()) {
                            case "CONCEPT_ALL":
                                Intent intent = new Intent(mActivity, HotPlateRankActivity.class);
                                intent.putExtra("market", "hs");
                                intent.putExtra("platecode", item.getTag());
                                intent.putExtra("title", item.getTitle());
                                mActivity.startActivity(intent);
                                break;
                            case "INDUSTRY_ALL":
                                intent = new Intent(mActivity, HotPlateRankActivity.class);
                                intent.putExtra("market", "hs");
                                intent.putExtra("platecode", item.getTag());
                                intent.putExtra("title", item.getTitle());
                                mActivity.startActivity(intent);
                                break;
                            case "US_ALL":
                                openStockRankList(item,1,false);
                                break;

                            default:
                        }
                    }
                });
    }

    /**
     * bind Market Stock info
     */
    private void bindMarketStock(MarketQuoteBean item, ViewHolder<?> injector) {
        // Shows the cached trend, or none when nothing is cached or the soft reference was
        // cleared. Age is not checked here, so a stale chart stays on screen until
        // loadConnectTrends replaces it.
        ExpiringSoftReference<TrendData> cache = trendCache.get(item.market + item.code);
        TrendData data = cache != null ? cache.get() : null;
        TrendView trendView = injector.findView(R.id.v_trend);
        trendView.setData(data);
        injector.hide(R.id.tv_delay)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_code, item.code + "." + item.market.toUpperCase())
                .setText(R.id.tv_now, item.now)
                .setText(R.id.tv_roc, item.changeText)
                .setTextColor(R.id.tv_now, item.color)
                .setTextColor(R.id.tv_roc, item.color);

        HKMarketFragment.bindStockClick(injector.getItemView(), item, sectionData);

    }

    private static boolean isTimeSharingSuccess(MultipleTimeSharingStream it) throws Throwable {
        return it.isSuccessed();
    }

    /**
     * The first tap, with no cached quote, sends a one-off rank request and opens the page when
     * the result arrives. The request is disposed at PAUSE, and a repeated tap disposes the
     * pending request first.
     */
    private void openHotEtfRank() {
        if (hotEtfQuote != null) {
            ETFRankActivity.start(mActivity, "hs", hotEtfQuote.getStock().getName(), hotEtfQuote.getStock().getCode(), "");
        } else {
            if (hotEtfDisposable != null) {
                hotEtfDisposable.dispose();
            }
            int priceLevel = SingleManager.getUserInfo().getQuotePermission("hs");
            List<RankInfo> infos = new ArrayList<>();
            infos.add(new RankInfo("hs", "HOTETFFIRST_ALL", 1, 1, 0, 1, 0, priceLevel));
            hotEtfDisposable = QuoteModelHelper.getQuoteManager()
                    .requestStream(QuoteManager.buildMultipleRankStream("hot_etf_all", infos))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.PAUSE))
                    .filter(rank -> isRankReady(rank))
                    .subscribe(rank -> onHotEtfRank(rank), e -> onRankError(e));
        }

    }

    /**
     * Passes only results whose rank list is not empty, so onHotEtfRank can read the first entry.
     */
    private static boolean isRankReady(MultipleRankStream rank) throws Throwable {
        return ObjectUtil.isNotEmptyCollection(rank.getRankInfoList());
    }

    private void onRankError(Throwable e) throws Throwable {
        Logger2.e(TAG, e);
    }

    /**
     * Caches the first quote of the first rank, so later taps skip the request.
     */
    private void onHotEtfRank(MultipleRankStream rank) throws Throwable {
        hotEtfQuote = rank.getRankInfoList().get(0).getQuoteInfo(0);
        ETFRankActivity.start(mActivity, "hs",
                hotEtfQuote.getStock().getName(), hotEtfQuote.getStock().getCode(), "");
    }

    /**
     * Gathers the CONNECT_ALL stocks whose trend is stale into a set, so each stock appears once,
     * and asks for all of them in one request. When every cached trend is fresh, nothing is
     * requested.
     */
    public void loadConnectTrends() {
        Set<Stock> stocks = new HashSet<>();
        for (BaseQuoteBean item : sectionData.get("CONNECT_ALL")) {
            if (item instanceof MarketQuoteBean) {
                MarketQuoteBean quoteBean = (MarketQuoteBean) item;

                if (isTrendExpired(quoteBean.market + quoteBean.code)) {
                    stocks.add(Stock.newStock(quoteBean.market, quoteBean.code));
                }
            }
        }

        if (!stocks.isEmpty()) {
            disposables.add(QuoteModelHelper.getQuoteManager()
                    .requestStream(QuoteManager.buildMultipleTimeSharingStream(stocks, 1, SingleManager.getUserInfo().getQuotePermission("hs")))
                    .filter(it -> isTimeSharingSuccess(it))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((MultipleTimeSharingStream it) -> {
                        onTrendLoaded(it);

                    }));
        }
    }

    /**
     * Stale means no entry, a cleared reference, or an age over 60 * 1000 = 60000 ms. A trend
     * loaded 61 seconds ago is fetched again on the next rank update.
     */
    private boolean isTrendExpired(String s) {
        ExpiringSoftReference<TrendData> cache = trendCache.get(s);
        return cache == null || cache.get() == null || cache.isExpired(60 * 1000);

    }

    /**
     * Stores one trend per returned key and then hands items back to the adapter so the rows pick
     * up their charts. While updates are paused the cache still fills, and the next rebind shows
     * the charts.
     */
    private void onTrendLoaded(MultipleTimeSharingStream it) throws Throwable {
        for (Map.Entry<String, List<TimeSharingData>> entry : it.getDataInfos().entrySet()) {
            trendCache.put(entry.getKey(),
                    new ExpiringSoftReference<>(TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue())));
        }
        if (updateEnabled) {
            adapter.setItems(items);
        }

    }

    /**
     * Updates the index card's trend for each returned key and refreshes row 0, unless updates are
     * paused.
     */
    private void onTimeSharingUpdate(MultipleTimeSharingStream it) throws Throwable {
        for (Map.Entry<String, List<TimeSharingData>> entry : it.getDataInfos().entrySet()) {
            indexItem.updateTrend(TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue()), entry.getKey());
        }
        if (updateEnabled) {
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * The popup is created once. Its dismiss override turns updates back on, which pairs with
     * onFilterItemClick turning them off.
     */
    private void showRankIndexPopup(View anchor) {
        if (rankIndexPopup == null) {
            rankIndexPopup = new RankIndexPopup(mActivity, (pos, index) -> onRankIndexSelected(pos, index)) {
                @Override
                public void dismiss() {
                    super.dismiss();
                    updateEnabled = true;
                }
            };
        }
        rankIndexPopup.showAsDropDown(anchor);
    }

    /**
     * A popup choice selects cell 7 and the chosen field, resets the sort to descending and
     * reloads the ranks.
     */
    private void onRankIndexSelected(int pos, Integer index) {
        indexAdapter.setSelectedIndex(7);
        indexAdapter.setSelectedField(index);
        sortDesc = true;
        loadMarketRanks();
    }

    /**
     * A logged-in user goes straight to the monitor page. Otherwise the login screen opens, and
     * its result decides the next step.
     */
    private void onMonitorTitleClick(View view) {
        if (SingleManager.getUserInfo().isLogin()) {
            MonitorElfActivity.start(mActivity, 2);
        } else {
            ((BaseActivity) mActivity).startActivityForResult(new Intent(mActivity, LoginActivity.class),
                    (activity, requestCode, resultCode, data) -> onLoginResult(activity, requestCode, resultCode, data));
        }
    }

    /**
     * The monitor page opens only when the login screen returns RESULT_OK and the user is now
     * logged in.
     */
    private void onLoginResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (SingleManager.getUserInfo().isLogin()) {
                MonitorElfActivity.start(mActivity, 2);
            }
        }
    }

    /**
     * Every count uses the unit_for_homes pattern. Rise and limit-up use the colour for a positive
     * value and fall and limit-down use the colour for a negative one, while flat and suspended
     * keep their default colour.
     */
    private void bindMultiOverview(MultiOverviewItem item, ViewHolder<?> holder) {

        ((MultiPercentBar) holder.findView(R.id.percent_bar)).setData(item);

        holder.setText(R.id.tv_rise, mActivity.getString(R.string.unit_for_homes, item.getRiseCount()));
        holder.setTextColor(R.id.tv_rise, QuoteDataUtils.getColorForValue(1.0));
        holder.setText(R.id.tv_fall, mActivity.getString(R.string.unit_for_homes, item.getFallCount()));
        holder.setTextColor(R.id.tv_fall, QuoteDataUtils.getColorForValue(-1.0));
        holder.setText(R.id.tv_rise_limit, mActivity.getString(R.string.unit_for_homes, item.getRiseLimitCount()));
        holder.setTextColor(R.id.tv_rise_limit, QuoteDataUtils.getColorForValue(1.0));
        holder.setText(R.id.tv_fall_limit, mActivity.getString(R.string.unit_for_homes, item.getFallLimitCount()));
        holder.setTextColor(R.id.tv_fall_limit, QuoteDataUtils.getColorForValue(-1.0));
        holder.setText(R.id.tv_flat, mActivity.getString(R.string.unit_for_homes, item.getFlatCount()));
        holder.setText(R.id.tv_suspend, mActivity.getString(R.string.unit_for_homes, item.getSuspendCount()));

    }

    /**
     * Copies the counts and the time into the views, then gives the overview data to the chart
     * view.
     */
    private void bindOverview(OverviewItem item, ViewHolder<? extends ViewHolder> holder) {
        holder.setText(R.id.fall_count_tv, item.getFallCount());
        holder.setText(R.id.rise_count_tv, item.getRiseCount());
        holder.setText(R.id.time_tv, item.getTime());
        ((MarketOverviewView) holder.findView(R.id.market_overview)).setData(item.getOverviewData());
    }
}
