/*
 * Builds a scrolling market screen for the "hk" market in a three-span RecyclerView. The screen
 * shows fixed head items (an optional index carousel and an entrance grid), then rank sections
 * kept in sectionMap. When the fragment becomes visible, initEntrances lays out the skeleton once,
 * and refreshData subscribes to a rank stream plus, behind a feature flag, realtime and
 * time-sharing streams for the index page. Each rank emission rebuilds the section lists on the
 * main thread, then updateDisplayItems refills displayItems in place, and requestTrendData fetches
 * minute trends for MAIN_ALL rows whose cached trend is missing or older than a minute. Redraws
 * are skipped while isScrollIdle is false, and every subscription lives in disposables, which is
 * cleared when the fragment is hidden or stopped.
 */
package com.fentalor.stock.module.quote.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.BaseFlowBean;
import com.fentalor.stock.bean.market.BaseQuoteBean;
import com.fentalor.stock.bean.market.FilterItem;
import com.fentalor.stock.bean.market.HotPanelItem;
import com.fentalor.stock.bean.market.IndexQuoteBean;
import com.fentalor.stock.bean.market.InputViewHelper;
import com.fentalor.stock.bean.market.MarketIndexItem;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.bean.market.ModuleEntranceItem;
import com.fentalor.stock.bean.market.ModuleEntrancePage;
import com.fentalor.stock.bean.market.MonthPlanItem;
import com.fentalor.stock.bean.market.OverviewItem;
import com.fentalor.stock.module.quote.api.bean.AnalyseDailyItem;
import com.fentalor.stock.module.quote.api.bean.MonitorItem;
import com.fentalor.stock.module.quote.market.adapter.MarketIndexAdapter;
import com.fentalor.stock.module.quote.market.adapter.MarketTopAdapter;
import com.fentalor.stock.module.quote.market.listener.IndexItemClickListener;
import com.fentalor.stock.module.quote.market.util.MarketTopPageSnapHelper;
import com.fentalor.stock.module.quote.market.view.MarketDecoration;
import com.fentalor.stock.module.quote.market.view.MarketOverviewView;
import com.fentalor.stock.module.quote.market.view.RankIndexPopup;
import com.fentalor.stock.module.quote.market.view.RecommendTextView;
import com.fentalor.stock.module.quote.monitor.MonitorElfActivity;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalData;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import com.fentalor.stock.module.quote.optional.views.HKMarketAccountGuideView;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.module.web.OpenAccountActivity;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.utils.ListUtilsKt;
import com.fentalor.stock.utils.RecyclerUtils;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.ThrottleUtil;
import com.fentalor.stock.utils.TradeDisplayUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.AutoSizeTextView;
import com.fentalor.stock.views.NotificationBar;
import com.fentalor.stock.views.StockMarqueeView;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.trend.TrendView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.response.UserUIConfigResponse;
import com.yx.basic.model.http.engine.base.RxTransformers;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.stream.MultipleRankStream;
import com.yx.quote.domainmodel.stream.MultipleTimeSharingStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import analytics.Analytics;

import app.dialog.DialogUtils;

import kotlin.Unit;

import app.feature2.TradeFeature;

import app.chart.StockFieldResolver;

import injector.ViewHolder;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.nav.GotoIntentResolver;

import presenter.LogPresenter;

import quote.QuoteDataUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import com.jakewharton.rxbinding4.view.RxView;

import app.setting.GlobalSettingManager;


import app.util.DateUtil;
import app.util.ObjectUtil;
import app.util.UiUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Implements OnRefreshListener for pull-to-refresh, and TrendView.LongPressListener so that a long
 * press on a trend chart can freeze the list through onStateChanged.
 */
public class HKMarketFragment extends BaseFragment implements OnRefreshListener, LogPresenter, TrendView.LongPressListener {

    /**
     * Set once in initBaseView and returned by onCreateView on later calls, so the same view tree
     * and its adapters survive view recreation.
     */
    private View rootView;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SlimAdapter adapter;
    private NotificationBar noticeBar;
    /**
     * Created on first use in showRankIndexPopup and reused after that; its dismiss override
     * resets isScrollIdle.
     */
    private RankIndexPopup rankIndexPopup;

    /**
     * Is false while the list scrolls or the index popup is open. Stream callbacks check it before
     * notifying the adapter, so rows are not rebound under the user's finger.
     */
    private boolean isScrollIdle;
    /**
     * Sent as sort flag 1 (true) or 0 (false) in the HK_ALL RankInfo. It is reset to true whenever
     * the sort field changes, and it is inverted when the full rank list is opened.
     */
    private boolean isSortAsc;

    /**
     * Holds the rows the adapter shows. The same list instance is handed to MarketDecoration and
     * read by the span lookup, so it is always cleared and refilled in place and never replaced.
     */
    private List<BaseQuoteBean> displayItems;
    private ModuleEntrancePage entrancePage;

    /**
     * Holds the index page (only when its feature is on) followed by the entrance page. It is
     * filled once in initEntrances and copied to the top of displayItems on each rebuild.
     */
    private List<BaseQuoteBean> headItems;
    /**
     * Maps each rank code to its rows. Element 0 is always a header bean (title or filter) and
     * rank rows follow it, and bindStockClick and updateDisplayItems both rely on that layout.
     */
    private Map<String, List<BaseQuoteBean>> sectionMap;
    /**
     * Holds the sort-field tab grid. Its selected index and field choose the HK_ALL rank sort and
     * the value column of each HK_ALL row.
     */
    private MarketIndexAdapter indexTabAdapter;
    private MarketIndexItem marketIndexPage;
    /**
     * Stays null until the first HK_ALL rank with data arrives. Until then updateDisplayItems
     * leaves the overview row out.
     */
    private OverviewItem marketOverview;

    private String cacheFilePath = AppGlobal.cacheDir + File.separator + "CACHE_MODULE_HK_MARKET.json";

    /**
     * Collects every stream subscription. dispose() clears it rather than disposing it, so it can
     * accept new subscriptions after the fragment is shown again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * One instance serves as the HK_ALL header in every rebuild, so the filter row keeps its
     * identity across rank updates.
     */
    private FilterItem hkAllItem;
    /**
     * Tracks the current rank subscription so that loadRankInfos can cancel it before it starts a
     * new one with different sort parameters.
     */
    private Disposable rankDisposable;
    /**
     * Maps market + code to the last trend fetched for a MAIN_ALL row. Entries are soft references
     * with an age, so a lookup can find nothing if memory was reclaimed or the entry is too old.
     */
    private Map<String, ExpiringSoftReference<TrendData>> trendCache;

    /**
     * Guards initEntrances, which would otherwise append duplicate head items and section headers
     * each time the fragment becomes visible.
     */
    private boolean entrancesInitialized;
    /**
     * Read by bindAnalyseDaily to decide whether the red dot on the daily analysis row is shown.
     */
    private boolean dailyAnalyseDotShown;

    public HKMarketFragment() {
        displayItems = new ArrayList<>();
        headItems = new ArrayList<>();

        // Synchronized map of the rank sections. Linked keeps insertion order.
        sectionMap = Collections.synchronizedMap(new LinkedHashMap<String, List<BaseQuoteBean>>());

        // The filter header for the HK_ALL section, tagged with the same key that is used in
        // sectionMap and in the rank request.
        hkAllItem = new FilterItem("HK_ALL", "hk");
        trendCache = new HashMap<String, ExpiringSoftReference<TrendData>>();

        // Starts idle with ascending sort, and entrances not yet built until the first visible
        // callback.
        isScrollIdle = true;
        isSortAsc = true;
        entrancesInitialized = false;
    }

    /**
     * Wires views, adapter and listeners only. No rows are added here, because initEntrances fills
     * the data when the fragment first becomes visible.
     */
    @Override
    protected void initBaseView(View view) {
        rootView = view;
        view.findViewById(R.id.powered_divider).setVisibility(View.VISIBLE);
        view.findViewById(R.id.powered_tv).setVisibility(View.VISIBLE);
        indexTabAdapter = new MarketIndexAdapter(mActivity);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled. onStateChanged turns it on again whenever the
        // long-press state is anything other than 1.
        refreshLayout.setEnableRefresh(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerUtils.setup(recyclerView);
        recyclerView.addItemDecoration(new MarketDecoration(displayItems));

        // Hot panel rows take one span and every other row takes all three. For example, six
        // consecutive HotPanelItems form two rows of three cards, while a title or stock row fills
        // the width.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The bounds check returns full width for any position the list no longer covers,
                // for example while displayItems is being rebuilt.
                if (position < displayItems.size() && displayItems.get(position) instanceof HotPanelItem) {
                    return 1;
                }
                return 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Each bean class maps to one layout and one bind method, so the class of each element in
        // displayItems decides how that row is drawn.
        adapter = SlimAdapter.create()
                .register(R.layout.layout_market_index, MarketIndexItem.class, (item, vh) -> bindIndexHolder(item, vh))
                .register(R.layout.item_us_market_overview, OverviewItem.class, (item, vh) -> bindMarketOverview(item, vh))
                .register(R.layout.layout_market_entrance2, ModuleEntrancePage.class, (item, vh) -> bindEntrancePage(item, vh))
                .register(R.layout.market_title_view, BaseFlowBean.class, (item, vh) -> bindTitleItem(item, vh))
                .register(R.layout.market_month_stock_item, MonthPlanItem.class, (item, vh) -> bindMonthStockItem(item, vh))
                .register(R.layout.market_all_stock_filter, FilterItem.class, (item, vh) -> bindFilterItem(item, vh))
                .register(R.layout.ipo_center, InputViewHelper.class, (item, vh) -> bindIpoCenter(item, vh))
                .register(R.layout.monitor_center, MonitorItem.class, (item, vh) -> onMonitorHolder(item, vh))
                .register(R.layout.analyse_daily, AnalyseDailyItem.class, (item, vh) -> bindAnalyseDaily(item, vh))
                .register(R.layout.hot_panel_item, HotPanelItem.class, (item, vh) -> bindHotPanelItem(item, vh))
                .register(R.layout.market_stock_item, MarketQuoteBean.class, (item, vh) -> bindStockItem(item, vh))
                .register(R.layout.market_all_stock_item, IndexQuoteBean.class, (item, vh) -> bindAllStockItem(item, vh))
                .attachTo(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state counts as idle. Dragging and settling both mark the list
                // busy, and stream updates then defer their redraws.
                isScrollIdle = (newState == RecyclerView.SCROLL_STATE_IDLE);
            }
        });

        noticeBar = (NotificationBar) view.findViewById(R.id.option_notice_bar);
        noticeBar.setMarqueeMaxLine(1);
        noticeBar.setOnMarqueeListener(new NotificationBar.OnMarqueeListener() {
            @Override
            public void onClick(Object obj, int position) {
                onClick((NotificationBar.NotificationItem) obj, position);
            }

            // Typed overload called by the generic onClick. Only an item of type 3 opens the
            // account dialog, and other types do nothing.
            public void onClick(NotificationBar.NotificationItem noticeItem, int position) {
                if (noticeItem.getType() == 3) {
                    HKMarketFragment.this.openNoticeDialog(true);
                }
            }

            @Override
            public void onClose(Object obj, int position) {
                NotificationBar.OnMarqueeListener.super.onClose(obj, position);
            }
        });

        // Any user event from the bus re-evaluates the permission bar. The subscription is tied to
        // this fragment's lifecycle, so it is not added to disposables.
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, UserManager.UserEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<UserManager.UserEvent>(){
                    @Override
                    public void onNext(UserManager.UserEvent userEvent) {
                        refreshNoticeBar();
                    }
                });
    }

    /**
     * Builds the fixed skeleton once: the entrance list, the head items and the three section
     * headers. It must run before any rank result arrives, because onRankStreamLoaded calls
     * sectionMap.get(code).clear() and expects all three keys to exist.
     */
    private void initEntrances() {
        if (entrancesInitialized) return;
        entrancesInitialized = true;
        marketIndexPage = new MarketIndexItem("hk");

        // These three entrances are always present. The feature-gated ones below are appended
        // after them in this order, which is the order the entrance grid shows.
        List<ModuleEntranceItem> entrances = new ArrayList<>(Arrays.asList(
                new ModuleEntranceItem(
                        ResUtils.getAppString(R.string.hk_etf),
                        "", UserUIConfigResponse.JUMP_APP,
                        "fentaLor-goto://hk_etf",
                        view -> onHkEtfClick(view),
                        R.drawable.icon_hk_etf
                ),
                new ModuleEntranceItem(
                        ResUtils.getAppString(R.string.range_roc),
                        "", UserUIConfigResponse.JUMP_APP,
                        "fentaLor-goto://range_rank?market=hk",
                        view -> onRangeRocClick(view),
                        R.drawable.ic_range_roc
                ),
                new ModuleEntranceItem(
                        ResUtils.getAppString(R.string.gem_all), "",
                        UserUIConfigResponse.JUMP_APP, "fentaLor-goto://market_rank?rankType=commonRank&rankCode=GEM_ALL",
                        view -> onGemClick(view),
                        R.drawable.icon_gem
                )
        ));

        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTIONAL_US)) {
            entrances.add(new ModuleEntranceItem(
                    ResUtils.getAppString(R.string.hk_adrs),
                    "", UserUIConfigResponse.JUMP_APP, "fentaLor-goto://adr?market=hk",
                    view -> onAdrClick(view),
                    R.drawable.icon_adr
            ));
        }

        if (SingleManager.getFeatureStrategy().hasAnyFeature(TradeFeature.IPO_HK_CASH, TradeFeature.IPO_HK_MARGIN, TradeFeature.IPO_HK_ECM)) {
            entrances.add(new ModuleEntranceItem(
                    ResUtils.getAppString(R.string.op_ipo_buy),
                    "", UserUIConfigResponse.JUMP_APP,
                    "fentaLor-goto://ipo_center",
                    view -> onIpoCenterClick(view),
                    R.drawable.ipo
            ));
        }

        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.ORDER_DAYMARGIN_HK)) {
            entrances.add(new ModuleEntranceItem(
                    ResUtils.getAppString(R.string.intraday),
                    "", UserUIConfigResponse.JUMP_APP, "fentaLor-goto://intraday_stocks?market=hk",
                    view -> onIntradayClick(
                            "fentaLor-goto://intraday_stocks?market=hk",
                            view
                    ),
                    R.drawable.icon_margin_daily
            ));
        }

        entrancePage = new ModuleEntrancePage(entrances);
        // The index carousel only enters headItems when its feature is on. Code that notifies
        // position 0 for index updates runs only under the same flag.
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKET_HK_INDEX)) {
            headItems.add(marketIndexPage);
        }
        headItems.add(entrancePage);

        // Each section starts with just its header, so the screen shows titles before any rank
        // data arrives. The insertion order here also sets the order the sections are shown in.
        sectionMap.put("INDUSTRY_ALL", new ArrayList<>());
        sectionMap.get("INDUSTRY_ALL").add(new BaseFlowBean("INDUSTRY_ALL", "hk"));

        sectionMap.put("HK_ALL", new ArrayList<>());
        sectionMap.get("HK_ALL").add(hkAllItem);

        sectionMap.put("MAIN_ALL", new ArrayList<>());
        sectionMap.get("MAIN_ALL").add(new BaseFlowBean("MAIN_ALL", "hk"));

        // Builds the same row order as updateDisplayItems, minus the overview, which does not
        // exist yet.
        displayItems.addAll(headItems);
        displayItems.addAll(sectionMap.get("INDUSTRY_ALL"));
        displayItems.addAll(sectionMap.get("HK_ALL"));
        displayItems.addAll(sectionMap.get("MAIN_ALL"));

        adapter.setData(displayItems);
    }

    private void refreshNoticeBar() {
        boolean hasNotice = SingleManager.getUserInfo().isPermissionKickOut("hk");
        AccountHelper.updatePermissionBar(noticeBar, hasNotice);
    }

    private void openNoticeDialog(boolean show) {
        // Once the aggregated user info is handled, onNoticeHandled starts an auto refresh, which
        // reaches onRefresh and reloads all data.
        AccountHelper.refreshUserInfoAggregation(mActivity, show, bindToLifecycle(), o -> onNoticeHandled(o));
    }

    private void onNoticeHandled(Object result) {
        refreshLayout.autoRefresh();
    }

    private void onIpoCenterClick(View view) {
        // The IPO centre jump passes true as the last flag, while the other entrance jumps pass
        // false.
        YxUtils.jumpByType(this.mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://ipo_center", true);
    }

    private void onHkEtfClick(View view) {
        YxUtils.jumpByType(this.mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://hk_etf", false);
    }

    private void onAdrClick(View view) {
        YxUtils.jumpByType(this.mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://adr?market=hk", false);
    }

    private void onGemClick(View view) {
        YxUtils.jumpByType(this.mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://market_rank?rankType=commonRank&rankCode=GEM_ALL", false);
    }

    private void onRangeRocClick(View view) {
        YxUtils.jumpByType(this.mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://range_rank?market=hk", false);
    }

    /**
     * The entrance grid is five columns wide, and its height is 8dp plus 68dp per row, with rows =
     * ceil(n / 5) through (n + 4) / 5. For example, seven entrances give (7 + 4) / 5 = 2 rows, so
     * 8 + 136 = 144dp. The height is only reassigned when it differs, to avoid an extra layout
     * pass.
     */
    private void bindEntrancePage(final ModuleEntrancePage data, ViewHolder<? extends ViewHolder> vh) {
        int height = UiUtil.dpToPx(8.0f) + (UiUtil.dpToPx(68.0f) * ((data.getEntranceItemList().size() + 4) / 5));
        RecyclerView entranceRecyclerView = (RecyclerView) vh.getView(R.id.market_entrance_rv);
        ViewGroup.LayoutParams layoutParams = entranceRecyclerView.getLayoutParams();
        if (layoutParams.height != height) {
            layoutParams.height = height;
            entranceRecyclerView.setLayoutParams(layoutParams);
        }
        // The inner adapter is created only on the first bind of this view holder. Later binds
        // just hand the current entrance list to the existing adapter.
        if (entranceRecyclerView.getAdapter() == null) {
            entranceRecyclerView.setLayoutManager(new GridLayoutManager(this.mActivity, 5));
            SlimAdapter.create().register(R.layout.item_entrance_hk, ModuleEntranceItem.class, (item, itemHolder) -> HKMarketFragment.this.bindEntranceItem(item, itemHolder)).attachTo(entranceRecyclerView).setData(data.getEntranceItemList());
        }
        ((SlimAdapter) entranceRecyclerView.getAdapter()).setData(data.getEntranceItemList());
    }

    /**
     * Binds the HK_ALL header. Tapping the title opens the full rank list with the selected
     * field's width and the opposite of isSortAsc. The tab grid shares indexTabAdapter, so its
     * selection persists across rebinds.
     */
    private void bindFilterItem(FilterItem item, ViewHolder<?> holder) {
        TextView titleV = (TextView) holder.getView(R.id.tv_title);
        titleV.setText(item.getTitle());
        RxView.clicks(titleV).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new RxObserver<Unit>() {
            @Override
            public void onNext(Unit voidResult) {
                super.onNext(voidResult);
                HKMarketFragment.this.openStockRankList(item, StockFieldResolver.getFieldWidth(HKMarketFragment.this.indexTabAdapter.getSelectedField()), !HKMarketFragment.this.isSortAsc);
            }
        });
        GridView gridView = (GridView) holder.getView(R.id.grid);
        gridView.setAdapter(this.indexTabAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> HKMarketFragment.this.onIndexGridItemSelected(holder, parent, view, position, id));
    }

    /**
     * Picking a different tab selects it, resets the sort to ascending, rebinds this header and
     * reloads the ranks. Tapping the tab that is already selected does nothing, unless it is index
     * 7, which opens the field popup.
     */
    private void onIndexGridItemSelected(ViewHolder holder, AdapterView parent, View view, int position, long id) {
        if (indexTabAdapter.getSelectedIndex() != position) {
            indexTabAdapter.setSelectedIndex(position);
            isSortAsc = true;
            adapter.notifyItemChanged(holder.getPosition());
            loadRankInfos();
        } else if (position == 7) {
            // the last grid cell opens the index picker instead of toggling the sort
            isScrollIdle = false;
            showRankIndexPopup(view);
        }
    }

    private void bindMonthStockItem(MonthPlanItem item, ViewHolder<?> vh) {
        // The delay label is shown when the hk quote permission is 1 or below.
        vh.setVisibility(R.id.tv_delay, (SingleManager.getUserInfo().getHKQuotePermission() <= 1 ? View.VISIBLE : View.GONE)).setText(R.id.tv_name, item.name).setText(R.id.tv_code, item.code + "." + item.market.toUpperCase()).setText(R.id.tv_now, item.now).setText(R.id.tv_dividend_yield, item.dividendYield).setText(R.id.tv_range_low, item.rangeLow).setText(R.id.tv_range_high, item.rangeHigh);
        ConstraintLayout.LayoutParams indexP = (ConstraintLayout.LayoutParams) vh.getView(R.id.iv_index).getLayoutParams();
        // rangeBias is the constraint horizontal bias, from 0 at the left to 1 at the right. It
        // places both the marker and the current price label at the same point along the low–high
        // range bar.
        indexP.horizontalBias = item.rangeBias;
        vh.getView(R.id.iv_index).setLayoutParams(indexP);
        ConstraintLayout.LayoutParams nowP = (ConstraintLayout.LayoutParams) vh.getView(R.id.tv_now).getLayoutParams();
        nowP.horizontalBias = item.rangeBias;
        vh.getView(R.id.tv_now).setLayoutParams(nowP);
        // The stock block opens the detail page, while a tap anywhere else on the row goes through
        // onMonthStockClick to the plan page.
        bindStockClick(vh.getView(R.id.layout_stock), item, this.sectionMap);
        vh.getItemView().setOnClickListener(v -> onMonthStockClick(item, v));
    }

    private void bindTitleItem(final BaseFlowBean item, ViewHolder<?> holder) {
        TextView title = (TextView) holder.getView(R.id.tv_title);
        title.setText(item.getTitle());
        // Only the MONTHPLAN_ALL header gets the 30dp left icon. A null drawable clears any icon
        // left from a recycled holder.
        ResUtils.setLeftDrawable(this.mActivity, title, TextUtils.equals(item.getTag(), "MONTHPLAN_ALL") ? ResUtils.getAppDrawable(R.drawable.monthly_payment) : null, UiUtil.dpToPx(30.0f), UiUtil.dpToPx(30.0f));
        // Because && short-circuits, the MONTHPLAN_ALL list is read only for that tag. The month
        // title is shown only when the section holds more than its header.
        holder.getView(R.id.month_title).setVisibility((TextUtils.equals(item.getTag(), "MONTHPLAN_ALL") && this.sectionMap.get("MONTHPLAN_ALL").size() > 1) ? View.VISIBLE : View.GONE);
        RxView.clicks(holder.getItemView()).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new RxObserver<Unit>() {
            @Override
            public void onNext(Unit voidResult) {
                super.onNext(voidResult);
                String tag = item.getTag();
                // Routes a header tap by section tag. MAIN_ALL opens the rank list with width 1
                // and descending order. INDUSTRY_ALL passes its tag as the plate code. Any tag not
                // listed does nothing.
                switch (tag) {
                    case "MKTETF_ALL":
                        HkEtfRankActivity.start(HKMarketFragment.this.mActivity);
                        break;
                    case "DAILYFUNDING_ALL":
                        DailyMarginStockActivity.launch(HKMarketFragment.this.mActivity, "hk");
                        break;
                    case "MONTHPLAN_ALL":
                        CommonWebViewActivity.openWithTitle(HKMarketFragment.this.mActivity, "", ServerUrls.buildApiUrl("/webapp/market/monthly.html#/list"));
                        break;
                    case "MAIN_ALL":
                        HKMarketFragment.this.openStockRankList(item, 1, false);
                        break;
                    case "INDUSTRY_ALL": {
                        Intent intent = new Intent(HKMarketFragment.this.mActivity, HotPlateRankActivity.class);
                        intent.putExtra("market", "hk");
                        intent.putExtra("platecode", item.getTag());
                        intent.putExtra("title", item.getTitle());
                        HKMarketFragment.this.mActivity.startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Throttled. A logged-out user goes to login, a user without an opened account goes to the
     * main trade route, and only otherwise is the plan edit page opened.
     */
    private void onMonthStockClick(MonthPlanItem item, View v) {
        if (ThrottleUtil.shouldTrigger()) {
            if (!SingleManager.getUserInfo().isLogin()) {
                LoginActivity.start(this.mActivity);
            } else if (!SingleManager.getUserInfo().isOpenedAccount()) {
                GotoIntentResolver.canHandle(this.mActivity, "fentaLor-goto://main_trade");
            } else {
                // The edit path takes the stock code as %s and the numeric market code from
                // TradeDisplayUtils as %d.
                CommonWebViewActivity.openWithTitle(this.mActivity, "", ServerUrls.buildApiUrl(String.format("/webapp/market/monthly.html#/edit/%s/%d", item.code, TradeDisplayUtils.getMarketCode(item.market))));
            }
        }
    }

    private void bindStockItem(MarketQuoteBean item, ViewHolder<?> holder) {
        // The key is market + code, the same form that requestTrendData uses for staleness checks.
        // A missing or reclaimed entry gives null, and TrendView is then bound with no data.
        SoftReference<TrendData> trendDataRef = this.trendCache.get(item.market + item.code);
        TrendData trend = trendDataRef != null ? trendDataRef.get() : null;
        ((TrendView) holder.getView(R.id.v_trend)).setData(trend);
        holder.setVisibility(R.id.tv_delay, (SingleManager.getUserInfo().getHKQuotePermission() <= 1 ? View.VISIBLE : View.GONE)).setText(R.id.tv_name, item.name).setText(R.id.tv_code, item.code + "." + item.market.toUpperCase()).setText(R.id.tv_now, item.now).setText(R.id.tv_roc, item.roc).setTextColor(R.id.tv_now, item.color).setTextColor(R.id.tv_roc, item.color);
        bindStockClick(holder.getItemView(), item, this.sectionMap);
    }

    /**
     * Static and shared by every stock row type, since IndexQuoteBean rows are passed in here as
     * MarketQuoteBean. When the row's section has rows, the detail page gets the ids of all
     * MarketQuoteBean rows and starts at this stock. For example, with a header plus five rows,
     * tapping the third opens at index 2 of a five-id list.
     */
    public static void bindStockClick(final View stockView, final MarketQuoteBean stock, Map<String, List<BaseQuoteBean>> map) {
        synchronized (new Object()) {
            List<BaseQuoteBean> tags = map.get(stock.getTag());
            // A size above 1 means the section holds at least one row besides its header at
            // element 0.
            if (tags != null && tags.size() > 1) {
                final ArrayList stockIds = new ArrayList<>();
                for (int i = 0; i < tags.size(); i++) {
                    if (tags.get(i) instanceof MarketQuoteBean) {
                        stockIds.add(((MarketQuoteBean) tags.get(i)).quoteInfo.getStockId());
                    }
                }
                if (!stockIds.isEmpty()) {
                    // open the detail page with the whole section so the user can swipe between stocks
                    RxView.clicks(stockView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new RxObserver<Unit>() {
                        @Override
                        public void onNext(Unit voidResult) {
                            StockDetailActivity.startActivity(stockView.getContext(), stockIds, stockIds.indexOf(stock.quoteInfo.getStockId()));
                        }
                    });
                    return;
                }
            }
            // Used when the section is missing or has no quote rows, so only this stock opens, by
            // market and code.
            RxView.clicks(stockView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new RxObserver<Unit>() {
                @Override
                public void onNext(Unit voidResult) {
                    StockDetailActivity.startActivity(stockView.getContext(), stock.market, stock.code);
                }
            });
        }
    }

    private void bindIndexHolder(MarketIndexItem item, ViewHolder<?> viewHolder) {
        bindMarketIndex(item, viewHolder);
    }

    /**
     * Three index cards fill one screen. Each card is (screenWidth − 8dp) / 3 wide, and the list
     * is three cards wide. For example, a 1080 px screen with 8dp = 24 px gives 1056 / 3 = 352, so
     * 1056 px. Integer division can drop up to 2 px.
     */
    private void bindMarketIndex(final MarketIndexItem item, ViewHolder<? extends ViewHolder> holder) {
        bindIndicator(holder, item);
        RecyclerView indexRecyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        int centerItemWidth = (UiUtil.getScreenWidth(this.mActivity) - UiUtil.dpToPx(8.0f)) / 3;
        indexRecyclerView.getLayoutParams().width = centerItemWidth * 3;
        // The snap helper, click listener and adapter are attached only once per holder, and the
        // list then jumps to the first card of the saved page (pageIndex × 3). Later binds just
        // redraw the existing adapter.
        if (indexRecyclerView.getAdapter() == null) {
            indexRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, LinearLayoutManager.HORIZONTAL, false));
            new MarketTopPageSnapHelper().attachTo(indexRecyclerView, position -> HKMarketFragment.this.onIndexPageChanged(item, holder, position));
            new IndexItemClickListener(this.mActivity, position -> HKMarketFragment.this.onIndexItemClick(item, position)).attachTo(indexRecyclerView);
            indexRecyclerView.setAdapter(new MarketTopAdapter(this.mActivity, item));
            ((LinearLayoutManager) indexRecyclerView.getLayoutManager()).scrollToPositionWithOffset(item.getPageIndex() * 3, 0);
            return;
        }
        indexRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The dots are rebuilt from scratch on each call, one per page of three. The current page's
     * dot is selected and 12dp wide, and the others are 6dp. The page index is read from
     * marketIndexPage, which is the only MarketIndexItem added to the list.
     */
    private void bindIndicator(ViewHolder<? extends ViewHolder> holder, MarketIndexItem item) {
        LinearLayout layoutIndicator = (LinearLayout) holder.getView(R.id.container_indicator);
        layoutIndicator.removeAllViews();
        layoutIndicator.setVisibility(View.VISIBLE);
        int pageCount = item.getPageCount(3);
        for (int i = 0; i < pageCount; i++) {
            View point = new View(this.mActivity);
            point.setBackgroundResource(R.drawable.indicator_topic_bg);
            point.setSelected(i == this.marketIndexPage.getPageIndex());
            // The width is overwritten two lines below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dpToPx(3.0f));
            params.setMargins(UiUtil.dpToPx(2.5f), 0, UiUtil.dpToPx(2.5f), 0);
            params.width = UiUtil.dpToPx(i == this.marketIndexPage.getPageIndex() ? 12.0f : 6.0f);
            point.setLayoutParams(params);
            layoutIndicator.addView(point);
        }
    }

    private void bindAllStockItem(IndexQuoteBean item, ViewHolder<?> holder) {
        // With the first tab (index 0 or below) the second column is hidden and empty. Otherwise
        // it shows the change rate. The last column shows the selected field's value and colour as
        // resolved by StockFieldResolver.
        holder.setVisibility(R.id.tv_delay, (SingleManager.getUserInfo().getHKQuotePermission() <= 1 ? View.VISIBLE : View.GONE)).setText(R.id.tv_name, item.name).setText(R.id.tv_code, item.code + "." + item.market.toUpperCase()).setText(R.id.tv_now, item.now).setVisibility(R.id.tv_second, indexTabAdapter.getSelectedIndex() <= 0 ? View.GONE : View.VISIBLE).setText(R.id.tv_second, indexTabAdapter.getSelectedIndex() > 0 ? item.roc : "").setText(R.id.tv_index, StockFieldResolver.resolveValue(item, indexTabAdapter.getSelectedField())).setTextColor(R.id.tv_now, item.color).setTextColor(R.id.tv_second, item.color).setTextColor(R.id.tv_index, StockFieldResolver.resolveColor(item, indexTabAdapter.getSelectedField()));
        bindStockClick(holder.getItemView(), item, this.sectionMap);
    }

    private void bindMarketOverview(OverviewItem item, ViewHolder<? extends ViewHolder> viewHolder) {
        viewHolder.setText(R.id.fall_count_tv, item.getFallCount());
        viewHolder.setText(R.id.rise_count_tv, item.getRiseCount());
        viewHolder.setText(R.id.time_tv, item.getTime());
        ((MarketOverviewView) viewHolder.getView(R.id.market_overview)).setData(item.getOverviewData());
    }

    private void showRankIndexPopup(View v) {
        if (this.rankIndexPopup == null) {
            // The popup's callback selects the field through onRankIndexSelected. Overriding
            // dismiss means any way of closing it, including an outside tap, restores
            // isScrollIdle.
            this.rankIndexPopup = new RankIndexPopup(this.mActivity, (width, field) -> HKMarketFragment.this.onRankIndexSelected(width, field)) {
                @Override
                public void dismiss() {
                    super.dismiss();
                    HKMarketFragment.this.isScrollIdle = true;
                }
            };
        }
        this.rankIndexPopup.showAsDropDown(v);
    }

    /**
     * A field picked from the popup is pinned to tab index 7 with ascending sort. loadRankInfos
     * then derives the HK_ALL sort width from this field.
     */
    private void onRankIndexSelected(int width, Integer field) {
        indexTabAdapter.setSelectedIndex(7);
        indexTabAdapter.setSelectedField(field);
        isSortAsc = true;
        loadRankInfos();
    }

    /**
     * Opens the full rank list. The section tag becomes the plate code, and width and isSortAsc
     * travel as the sort type and direction extras.
     */
    private void openStockRankList(BaseFlowBean item, int width, boolean isSortAsc) {
        Intent intent = new Intent(this.mActivity, StockRankListActivity.class);
        intent.putExtra("market", "hk").putExtra("SORT_TYPE", width).putExtra("SORT_ASC", isSortAsc).putExtra("platecode", item.getTag()).putExtra("title", item.getTitle());
        this.mActivity.startActivity(intent);
    }

    /**
     * Called by the snap helper when a new page settles. The page index is stored on the item, so
     * a later rebind restores it, and the dots are redrawn at once.
     */
    private void onIndexPageChanged(MarketIndexItem item, ViewHolder holder, Integer pageIndex) {
        item.setPageIndex(pageIndex);
        bindIndicator(holder, item);
    }

    private void onIndexItemClick(MarketIndexItem item, Integer position) {
        // The detail page gets every index stock's id, in list order, and starts at the tapped
        // position.
        StockDetailActivity.startActivity(this.mActivity, ListUtilsKt.mapList(item.getStocks(), stock -> stockIdOf(stock)), position);
    }

    private void bindHotPanelItem(final HotPanelItem item, ViewHolder<?> viewHolder) {
        Stock stock = item.getQuoteBean().getStock();
        viewHolder.setText(R.id.tv_panel_name, stock.getName());
        viewHolder.setText(R.id.tv_roc, QuoteDataUtils.getRocText(item.getQuoteBean()));
        viewHolder.setTextColor(R.id.tv_roc, QuoteDataUtils.getRocColor(item.getQuoteBean()));
        viewHolder.setText(R.id.tv_stock_percent, QuoteDataUtils.formatPercent(QuoteDataUtils.toQuoteInfo(item.getQuoteBean())));
        viewHolder.setTextColor(R.id.tv_stock_percent, QuoteDataUtils.getPercentColor(QuoteDataUtils.toQuoteInfo(item.getQuoteBean())));
        viewHolder.setText(R.id.tv_stock_name, QuoteDataUtils.getStockName(QuoteDataUtils.toQuoteInfo(item.getQuoteBean())));
        RxView.clicks(viewHolder.getView(R.id.ll_hot_panel_item)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new RxObserver<Unit>() {
            @Override
            public void onNext(Unit voidResult) {
                super.onNext(voidResult);
                // A tap only opens the detail page when the quote bean carries quote data with
                // sector data. Otherwise it is ignored.
                if (item.getQuoteBean().getQuote_data() != null && item.getQuoteBean().getQuote_data().getSectorData() != null) {
                    StockDetailActivity.startActivity(HKMarketFragment.this.mActivity, stock);
                }
            }
        });
    }

    private void bindAnalyseDaily(final AnalyseDailyItem item, ViewHolder<?> viewHolder) {
        // The summary view is hidden when the summary is null or empty.
        viewHolder.setVisibility(R.id.tv_summarize, TextUtils.isEmpty(item.getSummary()) ? View.GONE : View.VISIBLE);
        viewHolder.setVisibility(R.id.daily_analyse_dot_view, (this.dailyAnalyseDotShown ? View.VISIBLE : View.GONE));
        viewHolder.setText(R.id.tv_summarize, item.getSummary());
        RxView.clicks(viewHolder.getItemView()).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new RxObserver<Unit>() {
            @Override
            public void onNext(Unit voidResult) {
                CommonWebViewActivity.openWithTitle(HKMarketFragment.this.mActivity, "", ServerUrls.buildApiUrl(String.format("/hqzx/smart/today-analyse.html#/%s", "hk")));
            }
        });
    }

    private void bindIpoCenter(InputViewHelper item, ViewHolder<?> holder) {
        holder.setText(R.id.tv_title, ResUtils.getAppString(R.string.ipo_centers));
        holder.setText(R.id.grey_sum, String.valueOf(item.getGreyCount()));
        holder.setText(R.id.listed_sum, String.valueOf(item.getListedCount()));
        holder.setText(R.id.subscribe_sum, String.valueOf(item.getSubscribeCount()));
        ((StockMarqueeView) holder.getView(R.id.marquee_reserve)).setData(item.getReserveData());
        LinearLayout recommendStocks = (LinearLayout) holder.getView(R.id.layout_new_stock);
        recommendStocks.removeAllViews();
        // Height 0 with weight 1 makes the added rows share the container's height equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        // Rebuilds the recommendation column on each bind. Without stocks a single placeholder
        // text is shown. With one stock one row is shown, and with two or more the first two are
        // shown, plus a "more" link when the subscribe count is above 2.
        if (ObjectUtil.isNotEmptyCollection(item.getRecommendStocks())) {
            RecommendTextView recommendTextView1 = new RecommendTextView(this.mActivity);
            recommendTextView1.setData(item.getRecommendStocks().get(0));
            recommendStocks.addView(recommendTextView1, params);
            if (item.getRecommendStocks().size() > 1) {
                RecommendTextView recommendTextView2 = new RecommendTextView(this.mActivity);
                recommendTextView2.setData(item.getRecommendStocks().get(1));
                recommendStocks.addView(recommendTextView2, params);
                if (item.getSubscribeCount() > 2) {
                    TextView recommendTextView = new TextView(this.mActivity);
                    recommendTextView.setText(R.string.more);
                    recommendTextView.setTextSize(12.0f);
                    recommendTextView.setGravity(Gravity.CENTER_VERTICAL);
                    recommendTextView.setCompoundDrawablePadding(UiUtil.dpToPx(6.0f));
                    recommendTextView.setPadding(UiUtil.dpToPx(13.0f), 0, 0, 0);
                    recommendTextView.setTextColor(ResUtils.getAppColor(R.color.chip_title));
                    ResUtils.setRightDrawableRes(this.mActivity, recommendTextView, R.drawable.icon_recommend_more, UiUtil.dpToPx(15.0f), UiUtil.dpToPx(15.0f));
                    // The "more" link has no action of its own. It forwards the tap to
                    // subscribe_title, so both open the same page.
                    recommendTextView.setOnClickListener(v -> HKMarketFragment.clickSubscribeTitle(holder, v));
                    recommendStocks.addView(recommendTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.0f));
                }
            }
        } else {
            TextView emptyText = new TextView(this.mActivity);
            emptyText.setText(R.string.havent);
            emptyText.setTextSize(12.0f);
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setTextColor(ResUtils.getAppColor(R.color.dark_fourth_text_color));
            recommendStocks.addView(emptyText, params);
        }
        holder.setOnClickListener(R.id.grey_title, v -> onGreyTitleClick(v));
        // The reserve marquee likewise forwards its tap to reserve_title, which opens the booking
        // list.
        holder.setOnClickListener(R.id.marquee_reserve, v -> HKMarketFragment.clickReserveTitle(holder, v));
        holder.setOnClickListener(R.id.reserve_title, v -> onReserveBookingClick(v));
        holder.setOnClickListener(R.id.layout_title, v -> onLayoutTitleClick(v));
        holder.setOnClickListener(R.id.listed_title, v -> onListedTitleClick(v));
        holder.setOnClickListener(R.id.subscribe_title, v -> onSubscribeClick(v));
    }

    private void onMonitorHolder(MonitorItem item, ViewHolder<?> holder) {
        bindMonitorCenter(item, holder);
    }

    /**
     * With a HK permission of 1 or below, the upgrade guide is shown in place of the content view,
     * which is also hidden when there is no notification. With no parsed signal data, both data
     * fields are hidden.
     */
    private void bindMonitorCenter(final MonitorItem sectionData, ViewHolder<? extends ViewHolder> holder) {
        holder.setOnClickListener(R.id.tv_title, v -> HKMarketFragment.this.onMonitorTitleClick(v));

        HKMarketAccountGuideView viewLevelUpdate = (HKMarketAccountGuideView) holder.getView(R.id.container_level_update);
        if (SingleManager.getUserInfo().getHKQuotePermission() <= 1) {
            viewLevelUpdate.refreshContent();
            viewLevelUpdate.setVisibility(View.VISIBLE);
            holder.hide(R.id.monitor_content_view);
        } else {
            viewLevelUpdate.setVisibility(View.GONE);
            holder.show(R.id.monitor_content_view);
        }

        // The click listener is set before the null check below, so the content view keeps a
        // handler even when it is hidden for lack of a notification.
        holder.setOnClickListener(R.id.monitor_content_view, v -> HKMarketFragment.this.onMonitorItemClick(sectionData, v));

        SignalNotification notification = sectionData.getNotification();
        if (notification == null) {
            holder.setVisibility(R.id.monitor_content_view, View.GONE);
            return;
        }
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        AutoSizeTextView tvStockName = (AutoSizeTextView) holder.getView(R.id.tv_stock_name);
        TextView tvType = (TextView) holder.getView(R.id.tv_type);
        AutoSizeTextView tvData1 = (AutoSizeTextView) holder.getView(R.id.tv_data_1);
        AutoSizeTextView tvData2 = (AutoSizeTextView) holder.getView(R.id.tv_data_2);

        int color = notification.getColor();

        // getUnixTime is passed to formatMillis, so it is read as milliseconds and shown as
        // hours:minutes:seconds.
        tvTime.setText(DateUtil.formatMillis(notification.getUnixTime(), "HH:mm:ss"));

        tvStockName.setText(notification.getStockName());
        tvType.setText(notification.getSignalName());
        // The same integer colour, widened to double, drives the signal name and both data fields
        // through the app's price colour rule.
        tvType.setTextColor(YxUtils.getPriceColorForApp((double) color));
        tvData1.setTextColor(YxUtils.getPriceColorForApp((double) color));
        tvData2.setTextColor(YxUtils.getPriceColorForApp((double) color));
        String describeJson = notification.getDescribe();
        SignalData signalData = null;
        // The describe string is parsed as JSON into SignalData. An empty string skips parsing and
        // leads to the no-data branch below.
        if (!TextUtils.isEmpty(describeJson)) {
            signalData = SingleManager.getGson().fromJson(describeJson, SignalData.class);
        }
        String amplitude;
        String price;
        String lots;
        String tradePrice;
        String multiple;
        if (signalData == null) {
            tvData1.setVisibility(View.GONE);
            tvData2.setVisibility(View.GONE);
            return;
        }
        amplitude = signalData.getAmplitude();
        price = signalData.getPrice();
        lots = signalData.getLots();
        tradePrice = signalData.getTradePrice();
        multiple = signalData.getMultiple();
        // Chooses which two signal fields fill the two slots, by signal id. For example, id 5
        // shows lots then trade price, and ids 3 and 4 show only the amplitude. Each field is
        // hidden when its text is empty, and every case returns.
        switch (notification.getSignalId()) {
            case 1:
            case 2:
                tvData1.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                tvData1.setText(amplitude);
                tvData2.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
                tvData2.setText(price);
                return;
            case 3:
            case 4:
                tvData1.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                tvData1.setText(amplitude);
                tvData2.setVisibility(View.GONE);
                return;
            case 5:
            case 6:
                tvData1.setVisibility(TextUtils.isEmpty(lots) ? View.GONE : View.VISIBLE);
                tvData1.setText(lots);
                tvData2.setVisibility(TextUtils.isEmpty(tradePrice) ? View.GONE : View.VISIBLE);
                tvData2.setText(tradePrice);
                return;
            case 7:
            case 8:
            case 9:
                tvData1.setVisibility(TextUtils.isEmpty(multiple) ? View.GONE : View.VISIBLE);
                tvData1.setText(multiple);
                tvData2.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                tvData2.setText(amplitude);
                return;
            default:
                tvData1.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
                tvData1.setText(price);
                tvData2.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                tvData2.setText(amplitude);
                return;
        }
    }

    /**
     * Clears every subscription, including the rank stream, before starting new ones, so repeated
     * calls do not stack streams. When the hk index delay flag is set, the index streams are
     * watched with permission 0.
     */
    public void refreshData() {
        dispose();
        loadRankInfos();
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKET_HK_INDEX)) {
            watchQuotes(QuoteModelHelper.isHkIndexDelayEnabled() ? 0 : SingleManager.getUserInfo().getHKQuotePermission(), marketIndexPage.getStocks(), false);
        }
    }

    /**
     * A permission below 1 uses the delayed stream builder and the delayed resend frequency at
     * level 0. Otherwise the given level and the normal resend frequency are used. With ffread,
     * push is 0 and the frequency is 0. For example, permission 2 and ffread false give push 1 and
     * the setting's quote resend frequency.
     */
    public void watchQuotes(int permission, List<Stock> stocks, boolean ffread) {
        int permissionLevel;
        RealtimeStream streamProvider;
        int push = ffread ? 0 : 1;
        int resendFreq;
        if (permission < 1) {
            permissionLevel = 0;
            resendFreq = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            streamProvider = QuoteManager.buildRealtimeStream(stocks, push, false, 0);
        } else {
            permissionLevel = permission;
            resendFreq = GlobalSettingManager.getInstance().getQuotesResendFreq();
            streamProvider = QuoteManager.buildRealtimeStream(stocks, push, permission);
        }
        int freq = ffread ? 0 : resendFreq;
        disposables.add(QuoteModelHelper.getQuoteManager().beginWatchStream(streamProvider, freq).filter(stream -> HKMarketFragment.isRealtimeDataValid(stream)).observeOn(AndroidSchedulers.mainThread()).subscribe(stream -> onRealtimeUpdate(stream), Throwable::printStackTrace));
        // The time-sharing stream always covers marketIndexPage's stocks, not the stocks argument.
        // Its frequency is 0 when the permission is exactly 1, and the trend setting otherwise.
        disposables.add(QuoteModelHelper.getQuoteManager().beginWatchStream(QuoteManager.buildMultipleTimeSharingStream(marketIndexPage.getStocks(), 1, permissionLevel), permission != 1 ? GlobalSettingManager.getInstance().getTrendFreq() : 0).filter(stream -> HKMarketFragment.isTimeSharingOk(stream)).compose(RxTransformers.ioMainTransformer()).subscribe(stream -> onTimeSharingLoaded(stream)));
    }

    /**
     * Replaces the current rank subscription with one for three ranks. Permission 1 is sent as 0.
     * HK_ALL uses the selected field's width and isSortAsc as 1 or 0. The frequency is the market
     * rank setting only when Lv2 push is disabled, and 0 otherwise.
     */
    public void loadRankInfos() {
        if (this.rankDisposable != null && !this.rankDisposable.isDisposed()) {
            this.rankDisposable.dispose();
        }
        int permissionLevel = SingleManager.getUserInfo().getHKQuotePermission();
        if (permissionLevel == 1) {
            permissionLevel = 0;
        }
        List<RankInfo> rankInfos = new ArrayList<>();
        rankInfos.add(new RankInfo("hk", "MAIN_ALL", 1, 1, 0, 5, 0, permissionLevel));
        rankInfos.add(new RankInfo("hk", "INDUSTRY_ALL", 1, 1, 0, 6, 0, permissionLevel));
        rankInfos.add(new RankInfo("hk", "HK_ALL", StockFieldResolver.getFieldWidth(indexTabAdapter.getSelectedField()), isSortAsc ? 1 : 0, 0, 5, 0, permissionLevel));
        int freq = 0;
        if (SingleManager.getFeatureStrategy().isLv2PushDisabled()) {
            freq = GlobalSettingManager.getInstance().getMarketRankFreq();
        }
        // On each emission, the filter drops failures, onRankStreamLoaded updates sectionMap on
        // the main thread, and onNext then rebuilds displayItems from it.
        QuoteModelHelper.getQuoteManager().beginWatchStream(QuoteManager.buildMultipleRankStream("hkmarketfragment", rankInfos), freq).filter(stream -> HKMarketFragment.this.onRankStreamSuccess(stream)).observeOn(AndroidSchedulers.mainThread()).doOnNext(stream -> HKMarketFragment.this.onRankStreamLoaded(stream)).subscribe(new RxObserver<MultipleRankStream>() {
            @Override
            public void onError(Throwable th) {
                Logger2.error(HKMarketFragment.this.TAG, th.toString());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // The disposable is kept in both places. dispose() cancels it with everything
                // else, and the next loadRankInfos call can cancel it on its own.
                HKMarketFragment.this.disposables.add(HKMarketFragment.this.rankDisposable = disposable);
            }

            @Override
            public void onNext(MultipleRankStream multipleRankStream) {
                HKMarketFragment.this.updateDisplayItems();
            }
        });
    }

    /**
     * Gathers MAIN_ALL rows whose cached trend is missing, reclaimed or older than 60 seconds. The
     * HashSet drops duplicate stocks. It sends one request rather than a watch, so trends refresh
     * only when a rank update calls this again.
     */
    public void requestTrendData() {
        HashSet<Stock> stocks = new HashSet<>();
        for (int i = 0; i < this.sectionMap.get("MAIN_ALL").size(); i++) {
            BaseQuoteBean dataItem = sectionMap.get("MAIN_ALL").get(i);
            if (dataItem instanceof MarketQuoteBean) {
                MarketQuoteBean itemData = (MarketQuoteBean) dataItem;
                if (isTrendStale(itemData.market + itemData.code)) {
                    stocks.add(Stock.newStock(itemData.market, itemData.code));
                }
            }
        }
        if (!stocks.isEmpty()) {
            int permissionLevel = SingleManager.getUserInfo().getQuotePermission("hk");
            // The level comes from the "hk" quote permission, with 1 or below sent as 0, matching
            // the rank request.
            this.disposables.add(QuoteModelHelper.getQuoteManager().requestStream(QuoteManager.buildMultipleTimeSharingStream(stocks, 1, permissionLevel <= 1 ? 0 : permissionLevel)).filter(stream -> HKMarketFragment.isTimeSharingSuccess(stream)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onTrendDataLoaded(response)));
        }
    }

    /**
     * Each response key both names the stock and becomes the cache key. bindStockItem looks trends
     * up by market + code, so it only gets a hit when the keys have that form. The list is re-set
     * only when scrolling is idle.
     */
    private void onTrendDataLoaded(MultipleTimeSharingStream response) throws Throwable {
        for (Map.Entry<String, List<TimeSharingData>> entry : response.getDataInfos().entrySet()) {
            this.trendCache.put(entry.getKey(), new ExpiringSoftReference<>(TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue())));
        }
        if (this.isScrollIdle) {
            this.adapter.setData(this.displayItems);
        }
    }

    /**
     * Runs on the main thread before onNext. A rank with empty or null data leaves that section as
     * it was, so its previous rows stay shown. Otherwise the section is rebuilt as header plus new
     * rows. The rank code must be one of the three keys created in initEntrances.
     */
    private void onRankStreamLoaded(MultipleRankStream response) throws Throwable {
        for (RankInfo rankInfo : response.getRankInfoList()) {
            if (!ObjectUtil.isEmptyCollection(rankInfo.getDatas())) {
                sectionMap.get(rankInfo.getCode()).clear();
                // HK_ALL reuses its single filter header, while the other sections get a fresh
                // title bean on each update.
                sectionMap.get(rankInfo.getCode()).add(TextUtils.equals(rankInfo.getCode(), "HK_ALL") ? hkAllItem : new BaseFlowBean(rankInfo.getCode(), "hk"));
                for (QuoteInfo bean : rankInfo.getDatas()) {
                    sectionMap.get(rankInfo.getCode()).add(createSectionItem(rankInfo.getCode(), bean));
                }
                if ("HK_ALL".equals(rankInfo.getCode())) {
                    updateMarketOverview(rankInfo);
                }
            }
        }
        // Runs after every rank update, so new MAIN_ALL rows get trend charts without waiting for
        // scrolling.
        requestTrendData();
    }

    /**
     * Logs the error on failure, and records a page view on each successful emission. Only
     * successful responses with a rank list pass on.
     */
    private boolean onRankStreamSuccess(MultipleRankStream response) throws Throwable {
        if (!response.isSuccessed()) {
            Logger2.error(TAG, response.getError().toString());
        } else {
            Analytics.instance.trackPage("Market-HK");
        }
        return response.isSuccessed() && response.getRankInfoList() != null;
    }

    private static boolean isTimeSharingSuccess(MultipleTimeSharingStream response) throws Throwable {
        return response.isSuccessed();
    }

    /**
     * Feeds each stock's minute data into the index page by stock key. Position 0 is redrawn
     * because the index page is the first head item whenever this stream is watched.
     */
    private void onTimeSharingLoaded(final MultipleTimeSharingStream response) throws Throwable {
        for (Map.Entry<String, List<TimeSharingData>> entry : response.getDataInfos().entrySet()) {
            this.marketIndexPage.updateTrend(TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue()), entry.getKey());
        }
        if (this.isScrollIdle) {
            this.adapter.notifyItemChanged(0);
        }
    }

    private static boolean isRealtimeDataValid(RealtimeStream response) throws Throwable {
        // Passes only successful responses that report isDataSource.
        return response.isSuccessed() && response.isDataSource();
    }

    /**
     * Applies each quote to the index page, ignoring responses without infos, and redraws row 0
     * only while scrolling is idle.
     */
    private void onRealtimeUpdate(RealtimeStream response) throws Throwable {
        if (response.getInfos() != null) {
            for (QuoteInfo info : response.getInfos()) {
                this.marketIndexPage.updateQuote(info);
            }
            if (this.isScrollIdle) {
                this.adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * The overview item is created on the first HK_ALL rank with data. From then on
     * updateDisplayItems inserts it before the HK_ALL section.
     */
    private void updateMarketOverview(RankInfo info) {
        if (this.marketOverview == null) {
            this.marketOverview = new OverviewItem("hk");
        }
        this.marketOverview.updateFromRank(info);
    }

    /**
     * The bean class chosen here picks the row layout through the adapter registration.
     * INDUSTRY_ALL rows become one-span hot panels, HK_ALL rows become field-sorted rows, and
     * MAIN_ALL falls to the default stock row with a trend chart.
     */
    private BaseQuoteBean createSectionItem(String section, QuoteInfo quote) {
        switch (section) {
            case "MONTHPLAN_ALL":
                return new MonthPlanItem(section, quote);
            case "INDUSTRY_ALL":
                return new HotPanelItem(section, quote);
            case "HK_ALL":
                return new IndexQuoteBean(section, quote);
            default:
                return new MarketQuoteBean(section, quote);
        }
    }

    private void bindEntranceItem(ModuleEntranceItem item, ViewHolder<?> holder) {
        GlideUtil.loadResource(this.mActivity, item.getIconResId(), (ImageView) holder.getView(R.id.iv_entrance));
        holder.setText(R.id.tv_entrance, item.getModuleName());
        // The click goes through onEntranceClick, which runs the listener stored on the entrance
        // item.
        holder.setOnClickListener(R.id.container, v -> onEntranceClick(item, v));
    }

    /**
     * A trend is stale when it is absent, reclaimed, or older than 60000 ms. For example, a trend
     * fetched 61 seconds ago is fetched again on the next rank update, while one fetched 30
     * seconds ago is kept.
     */
    private boolean isTrendStale(String symbol) {
        ExpiringSoftReference<TrendData> trendDataRef = this.trendCache.get(symbol);
        return trendDataRef == null || trendDataRef.get() == null || trendDataRef.isExpired(60000L);
    }

    private void onMonitorItemClick(MonitorItem item, View v) {
        String code = item.getNotification().getStockCode();
        // Codes of two characters or fewer are ignored. For example, "ab123" opens market "ab"
        // with code "123".
        if (code != null && code.length() > 2) {
            // the first two characters of the code are the market
            StockDetailActivity.startActivity(mActivity, new SecuID(code.substring(0, 2), code.substring(2)));
        }
    }

    /**
     * After login, the monitor screen opens only when the result is OK and the user is in fact
     * logged in.
     */
    private void onLoginResult(BaseActivity baseActivity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && SingleManager.getUserInfo().isLogin()) {
            MonitorElfActivity.start(mActivity, 0);
        }
    }

    /**
     * A logged-out user is sent to login for a result, and onLoginResult then opens the monitor
     * screen.
     */
    private void onMonitorTitleClick(View v) {
        if (SingleManager.getUserInfo().isLogin()) {
            MonitorElfActivity.start(mActivity, 0);
        } else {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            ((BaseActivity) mActivity).startActivityForResult(intent, (baseActivity, requestCode, resultCode, data) -> onLoginResult(baseActivity, requestCode, resultCode, data));
        }
    }

    private static boolean isTimeSharingOk(MultipleTimeSharingStream response) throws Throwable {
        return response.isSuccessed();
    }

    /**
     * Rebuilds the rows in a fixed order: head items, INDUSTRY_ALL, the overview if it exists,
     * HK_ALL, then MAIN_ALL. The list is refilled in place so that the decoration and the span
     * lookup keep seeing current data.
     */
    public void updateDisplayItems() {
        this.displayItems.clear();
        this.displayItems.addAll(this.headItems);
        this.displayItems.addAll(this.sectionMap.get("INDUSTRY_ALL"));
        if (this.marketOverview != null) {
            this.displayItems.add(this.marketOverview);
        }
        this.displayItems.addAll(this.sectionMap.get("HK_ALL"));
        this.displayItems.addAll(this.sectionMap.get("MAIN_ALL"));
        this.adapter.notifyDataSetChanged();
        // The extra range change starts at the INDUSTRY_ALL header, which is always element 0 of
        // its section and is the same instance found in displayItems. It covers every row from
        // there to the end, and only when both the flag and the list report idle.
        if (this.isScrollIdle && this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int startPosition = this.displayItems.indexOf(this.sectionMap.get("INDUSTRY_ALL").get(0));
            this.adapter.notifyItemRangeChanged(startPosition, this.displayItems.size() - startPosition);
        }
    }

    /**
     * Checks login, then trade auth, then the intraday margin account. Each failed check redirects
     * and returns, so the jump runs only when all three pass.
     */
    private void onIntradayClick(String uri, View view) {
        if (!SingleManager.getUserInfo().isLogin()) {
            mActivity.startActivity(LoginActivity.createIntent(mActivity));
            return;
        } else if (!AccountHelper.isTradeAuthed()) {
            GotoIntentResolver.canHandle(mActivity, "fentaLor-goto://main_trade");
            return;
        } else if (!SingleManager.getUserInfo().isOpenedDailyMarginAccount()) {
            // Confirming the dialog opens the extra intraday margin account flow.
            DialogUtils.showOpenAccountDialog(mActivity, () -> {
                onOpenAccount();
            });
            return;
        }
        YxUtils.jumpByType(mActivity, UserUIConfigResponse.JUMP_APP, uri, false);
    }

    private void onOpenAccount() {
        OpenAccountActivity.launchAdditionalDailyMargin(mActivity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_base;
    }

    @Override
    protected boolean keepContentView() {
        // Asks the base class to keep the inflated view. Together with rootView, this lets rebuilt
        // views reuse the existing adapters.
        return true;
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        // On each show, initEntrances runs only the first time, while data, the notice bar and the
        // post-load hook are refreshed every time. On hide, every stream is stopped.
        if (isVisible) {
            initEntrances();
            refreshData();
            refreshNoticeBar();
            onPostLoad();
        } else {
            dispose();
        }
    }

    /**
     * A hook called after each visible refresh; it does nothing here.
     */
    public void onPostLoad() {
    }

    @Override
    public void onNetStateChanged(boolean isNetConnected) {
        // Streams are restarted on reconnect only for permission level 1 and only while the
        // fragment is showing.
        if (isNetConnected && SingleManager.getUserInfo().getHKQuotePermission() == 1 && isShowing()) {
            refreshData();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the base class only until initBaseView has stored rootView, and reuses
        // that view after that.
        return rootView == null ? super.onCreateView(inflater, container, savedInstanceState) : rootView;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The spinner is finished right away on the UI thread, and refreshData then re-subscribes
        // without waiting for data.
        this.getActivity().runOnUiThread(() -> dismissRefresh(refreshLayout));
        refreshData();
    }

    private static void dismissRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping clears all streams, just as hiding does. They restart on the next visible
        // callback.
        dispose();
    }

    private void dispose() {
        if (disposables != null) {
            // clear disposes the contained subscriptions but keeps the composite open, so later
            // add calls still take effect.
            disposables.clear();
        }
    }

    @Override
    public void onStateChanged(int state, TimeSharingData data) {
        // Pull-to-refresh is off while state is 1 (a long press on a trend), and layout is suppressed then.
        // An IllegalStateException from suppressLayout is logged and not rethrown.
        refreshLayout.setEnableRefresh(state != 1);
        try {
            recyclerView.suppressLayout(state == 1);
        } catch (IllegalStateException e) {
            Logger2.error(TAG, "onLongPressing;IllegalStateException:" + e.toString());
        }
    }

    private static void clickSubscribeTitle(ViewHolder holder, View v) {
        // Forwards the tap to subscribe_title, so both views open the same page.
        holder.getView(R.id.subscribe_title).performClick();
    }

    private void onLayoutTitleClick(View v) {
        // Each IPO title is throttled and opens the new stock centre, by default or at the
        // numbered tab passed to start.
        if (ThrottleUtil.shouldTrigger()) {
            NewStockCenterActivity.startDefault(this.mActivity);
        }
    }

    private void onListedTitleClick(View v) {
        if (ThrottleUtil.shouldTrigger()) {
            NewStockCenterActivity.start(this.mActivity, 3);
        }
    }

    private void onGreyTitleClick(View v) {
        if (ThrottleUtil.shouldTrigger()) {
            NewStockCenterActivity.start(this.mActivity, 2);
        }
    }

    private void onSubscribeClick(View v) {
        if (ThrottleUtil.shouldTrigger()) {
            NewStockCenterActivity.start(this.mActivity, 1);
        }
    }

    private static void onReserveBookingClick(View v) {
        // Static, so it takes its context from the tapped view instead of the fragment.
        if (ThrottleUtil.shouldTrigger()) {
            CommonWebViewActivity.openWithTitle(v.getContext(), "", ServerUrls.buildApiUrl("/webapp/ecm/index.html#/booking-list"));
        }
    }

    private static void clickReserveTitle(ViewHolder holder, View v) {
        holder.getView(R.id.reserve_title).performClick();
    }

    private static String stockIdOf(Stock stock) {
        // Maps index stocks to the ids used by the detail page.
        return stock.getId();
    }

    private static void onEntranceClick(ModuleEntranceItem item, View v) {
        // Runs the listener stored on the entrance item, such as onHkEtfClick or onIntradayClick,
        // as set in initEntrances.
        item.getClickListener().onClick(v);
    }
}
