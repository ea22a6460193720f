/*
 * Builds the US market tab as one RecyclerView on a three-column grid whose rows come from the
 * flat list marketItems. That list is assembled from fixed top items (the index carousel and the
 * entrance grid) and from the keyed sections in sectionMap. When the tab becomes visible,
 * initModules builds the skeleton once and reloadAll restarts the hot ETF load, the multiple-rank
 * watch and the realtime and time-sharing watches for the index stocks. Each rank update refills
 * sectionMap, requests stale trend charts into trendCache and then reorders everything through
 * rebuildItemList. The shared canUpdateUi flag, driven by scrolling and by the sort popup, decides
 * whether incoming data may redraw the list.
 */
package com.fentalor.stock.module.quote.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.util.ObjectUtil;
import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.BaseFlowBean;
import com.fentalor.stock.bean.market.BaseQuoteBean;
import com.fentalor.stock.bean.market.FilterItem;
import com.fentalor.stock.bean.market.HotEtfQuoteBean;
import com.fentalor.stock.bean.market.HotPanelItem;
import com.fentalor.stock.bean.market.IndexQuoteBean;
import com.fentalor.stock.bean.market.MarketIndexItem;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.bean.market.ModuleEntranceItem;
import com.fentalor.stock.bean.market.ModuleEntrancePage;
import com.fentalor.stock.bean.market.MonthPlanItem;
import com.fentalor.stock.bean.market.OverviewItem;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.response.HotETFResponse;
import com.fentalor.stock.module.quote.market.adapter.MarketIndexAdapter;
import com.fentalor.stock.module.quote.market.adapter.MarketTopAdapter;
import com.fentalor.stock.module.quote.market.listener.IndexItemClickListener;
import com.fentalor.stock.module.quote.market.util.MarketTopPageSnapHelper;
import com.fentalor.stock.module.quote.market.view.MarketDecoration;
import com.fentalor.stock.module.quote.market.view.MarketOverviewView;
import com.fentalor.stock.module.quote.market.view.RankIndexPopup;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.UsQuoteStatementActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.utils.ListUtilsKt;
import com.fentalor.stock.utils.RecyclerUtils;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.TradeDisplayUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.NotificationBar;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.trend.TrendView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.response.UserUIConfigResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.RxTransformers;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.ConstCode;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;
import com.yx.quote.domainmodel.stream.MultipleRankStream;
import com.yx.quote.domainmodel.stream.MultipleTimeSharingStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import app.feature2.TradeFeature;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import quote.QuoteDataUtils;

import app.setting.GlobalSettingManager;

import injector.ViewHolder;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.nav.GotoIntentResolver;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.chart.StockFieldResolver;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


/**
 * Pull-to-refresh callbacks arrive through OnRefreshListener, and TrendView long-press state
 * changes arrive through LongPressListener; both lead back to the stream and list state kept in
 * the fields below.
 */
public class USMarketFragment extends BaseFragment implements OnRefreshListener, TrendView.LongPressListener {
    /**
     * Kept so that onCreateView can hand back the same view tree, with its adapters and bound
     * rows, when the fragment's view is created again.
     */
    private View rootView;

    /**
     * The main list adapter; it picks a layout and a binder from the class of each item in
     * marketItems.
     */
    private SlimAdapter adapter;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NotificationBar noticeBar;
    /**
     * Holds the selected sort column for the all-US section. The filter header grid, the all-stock
     * rows and the US_ALL rank request all read its selected index and field.
     */
    private MarketIndexAdapter gridAdapter;
    /**
     * Created on the first repeated tap of filter position 7 and reused afterwards.
     */
    private RankIndexPopup rankIndexPopup;

    /**
     * The index carousel item, held at position 0 of topItems; realtime and trend updates write
     * into it and then notify list position 0.
     */
    private MarketIndexItem indexPage;
    private ModuleEntrancePage entrancePage;
    private OverviewItem overviewItem;
    /**
     * The same list instance is given to the adapter, the MarketDecoration and the span lookup, so
     * it is cleared and refilled in place and never replaced.
     */
    private List<BaseQuoteBean> marketItems = new ArrayList<>();
    /**
     * Fixed head of the list: the index carousel followed by the entrance page.
     */
    private List<BaseQuoteBean> topItems = new ArrayList<>();
    /**
     * This map is wrapped as synchronized so it can be reached from more than one thread; the
     * rank updates and the binders both use it on the main thread. The display order comes from
     * rebuildItemList, not from insertion order.
     */
    private Map<String, List<BaseQuoteBean>> sectionMap = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Holds every subscription the fragment starts, so that dispose and onStop can stop them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * A single header instance is reused for the US_ALL section on every rank update, so the
     * filter header row keeps the same object across rebuilds.
     */
    private FilterItem allUsSection = new FilterItem("US_ALL", "us");
    /**
     * Trend charts for star and concept stocks, keyed by market plus code; entries expire after 60
     * seconds or vanish when the soft reference is collected.
     */
    private Map<String, ExpiringSoftReference<TrendData>> trendCache = new HashMap<>();
    /**
     * The live rank subscription. It is also added to disposables, so either loadRankStreams alone
     * or a full dispose can stop it.
     */
    private Disposable rankDisposable;

    /**
     * Becomes 1 or 0 in the US_ALL rank request, and its negation is passed as the ascending flag
     * when the full US list is opened. Filter changes set it to true.
     */
    private boolean needReload = true;

    /**
     * False while the list is scrolling or the sort popup is open; update handlers skip their
     * adapter refresh while it is false.
     */
    private boolean canUpdateUi = true;
    /**
     * Makes initModules build topItems and sectionMap only once, however many times the tab
     * becomes visible.
     */
    private boolean initialized = false;

    /**
     * Each opener has the shape of a click listener so that it can be stored as a method reference
     * in a ModuleEntranceItem; the view argument is not read.
     */
    private void openPreAfterRank(View v) {
        YxUtils.jumpByType(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://pre_after_rank", false);
    }

    private void openRangeRank(View v) {
        YxUtils.jumpByType(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://range_rank?market=us", false);
    }

    private void openIpoCenter(View v) {
        YxUtils.jumpByType(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://ipo_center",
                true);
    }

    private void openOptionSearch(View v) {
        YxUtils.jumpByType(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://option_search",
                true);
    }

    /**
     * The spinner is closed straight away rather than when data arrive, and reloadAll then
     * restarts every stream with fresh requests.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getActivity().runOnUiThread(() -> refreshLayout.finishRefresh());
        reloadAll();
    }

    /**
     * State 1 is treated as an active long press. Pull-to-refresh is turned off and list layout is
     * suppressed, and any other state turns both back on.
     */
    @Override
    public void onStateChanged(int state, TimeSharingData data) {
        // 长按走势图时禁止下拉和列表布局
        refreshLayout.setEnableRefresh(state != 1);
        // An IllegalStateException from suppressLayout is logged instead of thrown, so the chart
        // gesture goes on.
        try {
            recyclerView.suppressLayout(state == 1);
        } catch (IllegalStateException e) {
            Logger2.log(TAG, "onLongPressing;IllegalStateException:" + e.toString());
        }
    }

    /**
     * The first call inflates through the base class, which then runs initBaseView; later calls
     * return the cached rootView unchanged.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * Streams stop whenever the fragment stops; they start again only through onVisibleChange or a
     * refresh.
     */
    @Override
    public void onStop() {
        super.onStop();
        dispose();
    }

    /**
     * initModules must run before reloadAll, because reloadAll reads indexPage.getStocks() and
     * indexPage is created in initModules.
     */
    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            initModules();
            reloadAll();
            updateNoticeBar();
            onVisibleDone();
        } else {
            dispose();
        }
    }

    /**
     * Empty hook called after each visible reload; a subclass can override it to add work at that
     * point.
     */
    public void onVisibleDone() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_base;
    }

    /**
     * Together with the cached rootView, keeps the built content view across view recreation.
     */
    @Override
    protected boolean keepContentView() {
        return true;
    }

    @Override
    protected void initBaseView(View rootView) {
        this.rootView = rootView;
        rootView.findViewById(R.id.powered_divider).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.powered_tv).setVisibility(View.VISIBLE);
        this.gridAdapter = new MarketIndexAdapter(this.mActivity);
        this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts off. Long presses on a trend chart toggle pulling through
        // setEnableRefresh.
        refreshLayout.setEnableRefresh(false);

        final GridLayoutManager layoutManager;

        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerUtils.setupRecyclerView(recyclerView);
        // The decoration gets the live marketItems list, so its spacing follows each rebuild
        // without being attached again.
        recyclerView.addItemDecoration(new MarketDecoration(marketItems));
        recyclerView.setLayoutManager(
                layoutManager = new GridLayoutManager(getContext(), 3));
        // Decides how many of the three columns each row takes.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // HotPanelItem rows take one column, so three industry panels share a row, and
                // every other row takes all three. Positions past the list end fall back to full
                // width; for example, a HotPanelItem at position 3 returns 1 and a MarketQuoteBean
                // there returns 3.
                return position < marketItems.size() ? marketItems.get(position) instanceof HotPanelItem ? 1 : 3 : 3;
            }

        });

        // The layout for a row is chosen by the row's class, so createStockItem's choice of class
        // also chooses the layout and the binder.
        this.adapter = SlimAdapter.create()
                .register(R.layout.layout_market_index, MarketIndexItem.class, this::bindIndexItem)
                .register(R.layout.layout_market_entrance2, ModuleEntrancePage.class, this::bindEntrancePage)
                .register(R.layout.item_us_market_overview, OverviewItem.class, this::bindOverview)
                .register(R.layout.market_title_view, BaseFlowBean.class, this::bindSectionTitle)
                .register(R.layout.market_month_stock_item, MonthPlanItem.class, this::bindMonthStockItem)
                .register(R.layout.market_all_stock_filter, FilterItem.class, this::bindStockFilter)
                .register(R.layout.hot_panel_item, HotPanelItem.class, this::bindHotPanelItem)
                .register(R.layout.hot_etf_item, HotEtfQuoteBean.class, this::bindHotEtfItem)
                .register(R.layout.market_stock_item, MarketQuoteBean.class, this::bindStockItem)
                .register(R.layout.market_all_stock_item, IndexQuoteBean.class, this::bindAllStockItem)
                .attachTo(recyclerView);

        // 滑动时不允许更新数据
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling blocks UI updates, and reaching idle allows them again, even
                // if the sort popup set the flag to false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    canUpdateUi = true;
                } else {
                    canUpdateUi = false;
                }
            }
        });

        // Notices are shown one line at a time in the marquee.
        noticeBar = rootView.findViewById(R.id.option_notice_bar);
        noticeBar.setMarqueeMaxLine(1);
        noticeBar.setOnMarqueeListener(new NotificationBar.OnMarqueeListener() {
            @Override
            public void onClose(Object data, int type) {
                NotificationBar.OnMarqueeListener.super.onClose(data, type);
            }

            @Override
            public void onClick(Object data, int type) {
                // Tapping a notice of type 3 forces a user info refresh, which ends in a
                // pull-to-refresh of the whole page.
                if (((NotificationBar.NotificationItem) data).getType() == 3) {
                    checkUserLogin(true);
                }
            }
        });

        // Each user event recomputes the permission notice; the auto-lifecycle observable ends the
        // subscription together with the fragment.
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, UserManager.UserEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<UserManager.UserEvent>() {
                    @Override
                    public void onNext(UserManager.UserEvent event) {
                        updateNoticeBar();
                    }
                });
    }

    /**
     * Builds the skeleton that rank updates fill later. Every sectionMap key that rebuildItemList
     * and onRankStream read is created here.
     */
    private void initModules() {
        if (!initialized) {
            initialized = true;
            indexPage = new MarketIndexItem("us");

            topItems.add(indexPage);

            // Holds up to four entrances: the option entrance and the IPO entrance only when their
            // features are enabled, with pre/after and range rank always present.
            List<ModuleEntranceItem> moduleEntranceList = new ArrayList<>(4);
            if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTION_OPTIONAL)) {
                moduleEntranceList.add(new ModuleEntranceItem(
                        ResUtils.getAppString(R.string.product_option),
                        "",
                        UserUIConfigResponse.JUMP_APP,
                        "fentaLor-goto://option_search",
                        this::openOptionSearch,
                        R.drawable.icon_option
                ));
            }
            moduleEntranceList.add(new ModuleEntranceItem(
                    ResUtils.getAppString(R.string.pre_after_rank),
                    "",
                    UserUIConfigResponse.JUMP_APP,
                    "fentaLor-goto://pre_after_rank",
                    this::openPreAfterRank,
                    R.drawable.ic_pre_after
            ));
            moduleEntranceList.add(new ModuleEntranceItem(
                    ResUtils.getAppString(R.string.range_roc),
                    "",
                    UserUIConfigResponse.JUMP_APP,
                    "fentaLor-goto://range_rank?market=us",
                    this::openRangeRank,
                    R.drawable.ic_range_roc
            ));

            if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.IPO_US)) {
                moduleEntranceList.add(new ModuleEntranceItem(
                        ResUtils.getAppString(R.string.op_ipo_buy),
                        "",
                        UserUIConfigResponse.JUMP_APP,
                        "fentaLor-goto://ipo_center",
                        this::openIpoCenter,
                        R.drawable.ipo
                ));
            }

            entrancePage = new ModuleEntrancePage(moduleEntranceList);

            topItems.add(entrancePage);

            // Each section starts as a one-element list holding its header bean, so the headers
            // show before any rank data arrive.
            sectionMap.put("INDUSTRY_ALL", new ArrayList<>());
            sectionMap.get("INDUSTRY_ALL").add(new BaseFlowBean("INDUSTRY_ALL", "us"));

            sectionMap.put("STAR_ALL", new ArrayList<>());
            sectionMap.get("STAR_ALL").add(new BaseFlowBean("STAR_ALL", "us"));

            // The hot ETF section starts empty; onHotEtfResponse adds its header and rows.
            sectionMap.put("HOTETFSECOND_EBK001", new ArrayList<>());

            sectionMap.put("US_ALL", new ArrayList<>());
            sectionMap.get("US_ALL").add(allUsSection);

            sectionMap.put("CONCEPT_ALL", new ArrayList<>());
            sectionMap.get("CONCEPT_ALL").add(new BaseFlowBean("CONCEPT_ALL", "us"));

            // The first layout lists the top items, then industry, concept and all-US. This order
            // differs from rebuildItemList, which becomes the order from the first accepted rank
            // update onward.
            marketItems.addAll(topItems);
            marketItems.addAll(sectionMap.get("INDUSTRY_ALL"));
            marketItems.addAll(sectionMap.get("CONCEPT_ALL"));
            marketItems.addAll(sectionMap.get("US_ALL"));

            adapter.setData(marketItems);
        }
    }

    /**
     * Flattens topItems and sectionMap into marketItems in the fixed display order and hands the
     * list to the adapter.
     */
    public void rebuildItemList() {
        // While a scroll is running or the rank popup is open, the list is left as it is. The next
        // rank update rebuilds it.
        if (!canUpdateUi || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        marketItems.clear();
        marketItems.addAll(topItems);
        marketItems.addAll(sectionMap.get("INDUSTRY_ALL"));
        marketItems.addAll(sectionMap.get("STAR_ALL"));
        // The overview appears only after a US_ALL rank result has created it, and it sits between
        // the star and all-US sections.
        if (overviewItem != null) {
            marketItems.add(overviewItem);
        }
        marketItems.addAll(sectionMap.get("US_ALL"));
        marketItems.addAll(sectionMap.get("CONCEPT_ALL"));
        // The ETF section is inserted at index 1, between the index carousel and the entrance
        // page. For example, with an ETF header and three ETF rows, the list starts with index,
        // header, the three ETFs, then the entrance page.
        marketItems.addAll(1, sectionMap.get("HOTETFSECOND_EBK001"));

        // Resetting the data tells the adapter of every insert and removal in the rebuilt list.
        adapter.setData(marketItems);
    }

    /**
     * clear rather than dispose leaves the CompositeDisposable usable; a disposed composite would
     * dispose every later add at once.
     */
    private void dispose() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    /**
     * Clearing first means repeated reloads do not stack duplicate watchers. The US permission is
     * read once here for the realtime watch.
     */
    public void reloadAll() {
        dispose();

        int marketPermission = SingleManager.getUserInfo().getUSQuotePermission();

        // Rank streams start here and start again when the ETF list arrives, so the ETF codes join
        // the request.
        loadHotEtf();
        loadRankStreams();
        watchRealtimeStreams(marketPermission, indexPage.getStocks(), false);
    }

    private static void onEntranceClicked(ModuleEntranceItem item, View v) {
        item.getClickListener().onClick(v);
    }

    /**
     * Sizes the entrance grid to whole rows of five cells, each row 68dp tall, plus 8dp.
     */
    private void bindEntrancePage(ModuleEntrancePage page, ViewHolder<?> holder) {
        // The number of rows is the ceiling of count over five; for example, 4 entrances give
        // (4+4)/5 = 1 row and 76dp, while 6 give 2 rows and 144dp.
        int line = (page.getEntranceItemList().size() + 4) / 5;
        int height = line * UiUtil.dpToPx(68) + UiUtil.dpToPx(8);

        RecyclerView entryList = (RecyclerView) holder.findView(R.id.market_entrance_rv);
        ViewGroup.LayoutParams layoutParams = entryList.getLayoutParams();
        // Layout params are set only when the height actually changes, which avoids a relayout on
        // every bind.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            entryList.setLayoutParams(layoutParams);
        }

        // The inner adapter is created only on the first bind; every bind, the first included,
        // then pushes the page's current list.
        if (entryList.getAdapter() == null) {
            entryList.setLayoutManager(new GridLayoutManager(mActivity, 5));
            SlimAdapter.create()
                    .register(R.layout.item_entrance_hk, ModuleEntranceItem.class, this::bindEntranceItem)
                    .attachTo(entryList)
                    .setData(page.getEntranceItemList());
        }
        ((SlimAdapter) entryList.getAdapter()).setData(page.getEntranceItemList());
    }

    private void bindEntranceItem(ModuleEntranceItem item, ViewHolder<?> holder) {
        GlideUtil.loadResource(mActivity, item.getIconResId(), (ImageView) holder.findView(R.id.iv_entrance));
        holder.setText(R.id.tv_entrance, item.getModuleName());
        holder.setOnClickListener(R.id.container, v -> onEntranceClicked(item, v));
    }

    /**
     * Stores the snapped page on the item so that the indicators and a later scroll restore use
     * it.
     */
    private void onIndexPageChanged(MarketIndexItem item, ViewHolder holder, Integer pageIndex) {
        item.setPageIndex(pageIndex);
        bindIndicators(holder, item);
    }

    private static String getItemId(Stock entry) {
        return entry.getId();
    }

    /**
     * Opens the detail screen with the ids of all index stocks and the tapped position, so the
     * detail screen gets the full set and the tapped one.
     */
    private void onIndexItemClicked(MarketIndexItem item, Integer index) {
        StockDetailActivity.startActivity(mActivity, ListUtilsKt.mapList(item.getStocks(), USMarketFragment::getItemId), index);
    }

    private void bindIndexItem(MarketIndexItem item, ViewHolder<?> holder) {
        bindIndexPage(item, holder);
    }

    /**
     * Binds the carousel: a declaration prompt, page dots and a horizontal pager of three cards
     * per screen.
     */
    private void bindIndexPage(MarketIndexItem item, ViewHolder<?> holder) {
        // Bit 2 of the extend status is read as US availability; a logged-in user without it sees
        // the declaration prompt.
        boolean isUsAvailable = (SingleManager.getUserInfo().getExtendStatus() & 2) == 2;
        if (SingleManager.getUserInfo().isLogin() && !isUsAvailable) {
            holder.setText(R.id.btn_tv, ResUtils.getAppString(R.string.quote_declare));
            holder.setText(R.id.tip_tv, ResUtils.getAppString(R.string.quote_declare_tips));
            holder.show(R.id.no_permission_layout);
            holder.setOnClickListener(R.id.btn_tv, v -> openQuoteStatement(holder, v));
        } else {
            holder.hide(R.id.no_permission_layout);
        }
        bindIndicators(holder, item);

        RecyclerView items = (RecyclerView) holder.findView(R.id.recycler_view);
        // The card width is truncated before multiplying back, so the pager width is an exact
        // multiple of three cards. For example, 1080px less 24px of margin gives 352px cards and a
        // 1056px pager.
        int width = (UiUtil.getScreenWidth(mActivity) - UiUtil.dpToPx(8)) / 3;
        items.getLayoutParams().width = width * 3;
        // The snap helper, the click listener and the adapter are attached once, and their lambdas
        // keep the first item and holder. Later binds only notify the adapter.
        if (items.getAdapter() == null) {
            items.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            new MarketTopPageSnapHelper().attachTo(items, pageIndex -> onIndexPageChanged(item, holder, pageIndex));
            new IndexItemClickListener(mActivity, index -> onIndexItemClicked(item, index)).attachTo(items);

            items.setAdapter(new MarketTopAdapter(mActivity, item));
            ((LinearLayoutManager)items.getLayoutManager()).scrollToPositionWithOffset(item.getPageIndex() * 3, 0);
        } else {
            items.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Whatever result the statement screen returns, the callback hides the prompt and forces a
     * user info refresh.
     */
    private void openQuoteStatement(ViewHolder holder, View v) {
        UsQuoteStatementActivity.startForResult(requireContext(), (activity, requestCode, resultCode, data) -> onPermissionResult(holder, activity, requestCode, resultCode, data));
    }

    private void onPermissionResult(ViewHolder holder, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        holder.hide(R.id.no_permission_layout);
        checkUserLogin(true);
    }

    /**
     * Draws one dot per carousel page, or hides the dots and resets the page.
     */
    private void bindIndicators(ViewHolder<? extends ViewHolder> holder, MarketIndexItem item) {
        LinearLayout indicators = (LinearLayout) holder.findView(R.id.container_indicator);
        indicators.removeAllViews();

        // Dots appear only when the highest US index permission is 2 and extend bit 2 is set.
        if (SingleManager.getUserInfo().getHighestUSIndexQuotePermission() == 2 &&
                (SingleManager.getUserInfo().getExtendStatus() & 2) == 2) {
            indicators.setVisibility(View.VISIBLE);

            int pageCount = item.getPageCount(3);
            for (int i = 0; i < pageCount; i++) {
                View cell = new View(mActivity);
                cell.setBackgroundResource(R.drawable.indicator_topic_bg);
                // The current page reads indexPage, the same object the list binds as item.
                cell.setSelected(i == indexPage.getPageIndex());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dpToPx(3));
                params.setMargins(UiUtil.dpToPx(2.5f), 0, UiUtil.dpToPx(2.5f), 0);
                // The selected dot is 12dp wide and the others 6dp, all 3dp high with 2.5dp side
                // margins.
                params.width = UiUtil.dpToPx(i == indexPage.getPageIndex() ? 12 : 6);
                cell.setLayoutParams(params);
                indicators.addView(cell);
            }
        } else {
            indicators.setVisibility(View.GONE);
            // Without that permission, the page index goes back to 0, so the pager restores to the
            // first page.
            indexPage.setPageIndex(0);
        }
    }

    /**
     * Binds a section header with its tap target; the section tag decides where a tap leads.
     */
    private void bindSectionTitle(BaseFlowBean item, ViewHolder<?> holder) {
        TextView title = (TextView) holder.findView(R.id.tv_title);
        title.setText(item.getTitle());
        // 月供标题带图标
        ResUtils.setLeftDrawable(mActivity, title,
                TextUtils.equals(item.getTag(), "MONTHPLAN_ALL") ? ResUtils.getAppDrawable(R.drawable.monthly_payment) : null,
                UiUtil.dpToPx(30),
                UiUtil.dpToPx(30));
        // The map lookup runs only for a MONTHPLAN_ALL tag, because && short-circuits. The month
        // subtitle then shows only when that section holds more rows than its header.
        holder.findView(R.id.month_title).setVisibility(TextUtils.equals(item.getTag(), "MONTHPLAN_ALL") && sectionMap.get("MONTHPLAN_ALL").size() > 1 ? View.VISIBLE : View.GONE);

        // RxView.clicks installs the view's click listener on subscribe, so each rebind replaces
        // the earlier one. throttleFirst drops taps within 500ms of an accepted tap.
        RxView.clicks(holder.getItemView())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit aVoid) {
                        // Tags without a case here do nothing when tapped.
                        switch (item.getTag()) {
                            case "MONTHPLAN_ALL":
                                CommonWebViewActivity.openWithTitle(mActivity, "", ServerUrls.buildApiUrl(
                                        "/webapp/market/monthly.html#/list"));
                                break;
                            case "HOTETFSECOND_EBK001":
                                EtfMainActivity.launch(mActivity);
                                break;
                            case "INDUSTRY_ALL":
                                Intent intent = new Intent(mActivity, HotPlateRankActivity.class);
                                intent.putExtra("market", "us");
                                intent.putExtra("platecode", item.getTag());
                                intent.putExtra("title", item.getTitle());
                                mActivity.startActivity(intent);
                                break;
                            case "STAR_ALL":
                            case "CONCEPT_ALL":
                                // The star and concept headers open the rank list with sort type 1
                                // in descending order.
                                openStockRankList(item, 1, false);
                                break;
                            case "DAILYFUNDING_ALL":
                                DailyMarginStockActivity.launch(mActivity, "us");
                                break;
                        }
                    }
                });
    }

    /**
     * Binds the all-US header: tapping the title opens the full list sorted by the selected field,
     * and the grid under it changes the field.
     */
    private void bindStockFilter(FilterItem item, ViewHolder<?> holder) {
        TextView title = (TextView) holder.findView(R.id.tv_title);
        title.setText(item.getTitle());
        RxView.clicks(title)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit aVoid) {
                        super.onNext(aVoid);
                        // The sort type is the selected field's width, the same value sent in the
                        // US_ALL rank request, so the opened list matches the preview.
                        openStockRankList(item, StockFieldResolver.getFieldWidth(gridAdapter.getSelectedField()), !needReload);
                    }
                });
        GridView grid = (GridView) holder.findView(R.id.grid);
        grid.setAdapter(gridAdapter);
        // The holder is passed along so that the click handler can rebind this row after a
        // selection change.
        grid.setOnItemClickListener((parent, view, position, id) -> onFilterItemClick(holder, parent, view, position, id));
    }

    private void openStockRankList(BaseFlowBean item, int sortType, boolean isAsc) {
        Intent intent = new Intent(mActivity, StockRankListActivity.class);
        intent.putExtra("market", "us");
        intent.putExtra("SORT_TYPE", sortType);
        intent.putExtra("SORT_ASC", isAsc);
        intent.putExtra("platecode", item.getTag());
        intent.putExtra("title", item.getTitle());
        mActivity.startActivity(intent);
    }

    /**
     * Tapping a new grid position changes the sort. Tapping the selected position again does
     * nothing, except at position 7, which opens the field popup.
     */
    private void onFilterItemClick(ViewHolder holder, AdapterView<?> parent, View view, int position, long id) {
        if (gridAdapter.getSelectedIndex() != position) {
            gridAdapter.setSelectedIndex(position);

            needReload = true;
            // Rebinding the header redraws the grid selection before fresh rank data arrive.
            adapter.notifyItemChanged(holder.getPosition());

            // Restarting the rank stream sends a US_ALL request with the new field's sort type.
            loadRankStreams();
            return;
        }

        if (position == 7) {
            // 弹窗显示期间暂停刷新列表
            canUpdateUi = false;
            showRankIndexPopup(view);
        }
    }

    /**
     * The anonymous subclass turns UI updates back on however the popup is dismissed.
     */
    private void showRankIndexPopup(View attach) {
        if (rankIndexPopup == null) {
            rankIndexPopup = new RankIndexPopup(mActivity, this::onRankIndexSelected) {
                @Override
                public void dismiss() {
                    super.dismiss();
                    canUpdateUi = true;
                }
            };
        }
        rankIndexPopup.showAsDropDown(attach);
    }

    /**
     * A pick in the popup pins the grid to position 7 with the chosen field and reloads the ranks
     * in that order.
     */
    private void onRankIndexSelected(int sortIndex, Integer sortField) {
        gridAdapter.setSelectedIndex(7);
        gridAdapter.setSelectedField(sortField);

        needReload = true;

        loadRankStreams();
    }

    /**
     * Matches a rank result code against each ETF row's second-level constituent code. It returns
     * null for section codes, which is how onRankStream tells ETF results from section results.
     */
    private HotEtfQuoteBean findEtfItem(String etfCode) {
        List<BaseQuoteBean> items = sectionMap.get("HOTETFSECOND_EBK001");
        for (BaseQuoteBean item : items) {
            if (item instanceof HotEtfQuoteBean) {
                HotEtfQuoteBean etf = (HotEtfQuoteBean) item;
                if (TextUtils.equals(etfCode, ConstCode.getEtfSecondConsCode(etf.etf.id_level_two_push))) {
                    return etf;
                }
            }
        }
        return null;
    }

    /**
     * The section code chooses the row class, and through it the layout and binder. Star, concept
     * and any other code become MarketQuoteBean rows.
     */
    private BaseQuoteBean createStockItem(String instrument, QuoteInfo quoteInfo) {
        switch (instrument) {
            case "US_ALL":
                return new IndexQuoteBean(instrument, quoteInfo);
            case "MONTHPLAN_ALL":
                return new MonthPlanItem(instrument, quoteInfo);
            case "INDUSTRY_ALL":
                return new HotPanelItem(instrument, quoteInfo);
            default:
                return new MarketQuoteBean(instrument, quoteInfo);
        }
    }

    /**
     * tv_delay shows when the quote level is 0.
     */
    private void bindMonthStockItem(MonthPlanItem item, ViewHolder<?> holder) {
        holder.setVisibility(R.id.tv_delay, item.getQuoteLevel() == 0 ? View.VISIBLE : View.GONE)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_code, item.code + '.' + item.market.toUpperCase())
                .setText(R.id.tv_now, item.now)
                .setText(R.id.tv_dividend_yield, item.dividendYield)
                .setText(R.id.tv_range_low, item.rangeLow)
                .setText(R.id.tv_range_high, item.rangeHigh);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.findView(R.id.iv_index).getLayoutParams();
        // The marker and the price label get the same horizontal bias, so the label follows the
        // marker along the weekly range track; ConstraintLayout expects the bias within 0 to 1.
        layoutParams.horizontalBias = item.weekPosition;
        holder.findView(R.id.iv_index).setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams tvLayoutParams = (ConstraintLayout.LayoutParams) holder.findView(R.id.tv_now).getLayoutParams();
        tvLayoutParams.horizontalBias = item.weekPosition;
        holder.findView(R.id.tv_now).setLayoutParams(tvLayoutParams);

        HKMarketFragment.bindStockClick(holder.findView(R.id.layout_stock), item, sectionMap);

        holder.getItemView().setOnClickListener(v -> onMonthlyItemClick(item, v));
    }

    /**
     * Acts only when trading is enabled for the item's market. Users not logged in go to login,
     * users without an opened account go to the trade entry, and the rest open the monthly plan
     * editor for the code and market code.
     */
    private void onMonthlyItemClick(MonthPlanItem item, View v) {
        if (SingleManager.getFeatureStrategy().isTradeEnabled(item.market)) {
            if (!SingleManager.getUserInfo().isLogin()) {
                LoginActivity.start(mActivity);
                return;
            }
            if (!SingleManager.getUserInfo().isOpenedAccount()) {
                GotoIntentResolver.canHandle(mActivity, "fentaLor-goto://main_trade");
            } else {
                CommonWebViewActivity.openWithTitle(mActivity, "", ServerUrls.buildApiUrl(
                        String.format("/webapp/market/monthly.html#/edit/%s/%d", item.code, TradeDisplayUtils.getMarketCode(item.market))));
            }
        }
    }

    /**
     * Binds a one-column industry panel: the sector name and change, then the leading stock's
     * change and name from the quote snapshot.
     */
    private void bindHotPanelItem(HotPanelItem item, ViewHolder<?> holder) {
        Stock stock = item.getQuoteInfo().getStock();
        holder.setText(R.id.tv_panel_name, stock.getName());
        holder.setText(R.id.tv_roc, QuoteDataUtils.getRocText(item.getQuoteInfo()));
        holder.setTextColor(R.id.tv_roc, QuoteDataUtils.getRocColor(item.getQuoteInfo()));

        holder.setText(R.id.tv_stock_percent,
                QuoteDataUtils.getPercentText(QuoteDataUtils.getQuoteSnapshot(item.getQuoteInfo())));
        holder.setTextColor(R.id.tv_stock_percent,
                QuoteDataUtils.getPercentColor(QuoteDataUtils.getQuoteSnapshot(item.getQuoteInfo())));
        holder.setText(R.id.tv_stock_name,
                QuoteDataUtils.getNameText(QuoteDataUtils.getQuoteSnapshot(item.getQuoteInfo())));


        RxView.clicks(holder.findView(R.id.ll_hot_panel_item))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit aVoid) {
                        // The detail screen opens only once quote data and sector data are both
                        // present, so taps before loading do nothing.
                        if (item.getQuoteInfo().getQuote_data() != null && item.getQuoteInfo().getQuote_data().getSectorData() != null) {
                            StockDetailActivity.startActivity(mActivity, stock);
                        }

                    }
                });
    }

    /**
     * Failed or empty responses are filtered out, so the ETF section keeps its earlier rows;
     * errors are only printed.
     */
    private void loadHotEtf() {
        disposables.add(new MarketLoader()
                .getHotETF()
                .filter(USMarketFragment::isHotEtfLoaded)
                .subscribe(this::onHotEtfResponse, Throwable::printStackTrace));
    }

    /**
     * Rebuilds the ETF section as a header plus at most three ETFs, then restarts the rank stream
     * so each ETF's constituent quote is requested.
     */
    private void onHotEtfResponse(BaseResponse<HotETFResponse> response) throws Throwable {
        sectionMap.get("HOTETFSECOND_EBK001").clear();
        sectionMap.get("HOTETFSECOND_EBK001").add(new BaseFlowBean("HOTETFSECOND_EBK001", "us"));

        List<HotETFResponse.ListDTO> etfs = response.getData().list;
        // For example, five returned ETFs keep the first three, and two keep both.
        int count = Math.min(3, response.getData().list.size());
        etfs = etfs.subList(0, count);
        for (HotETFResponse.ListDTO etf : etfs) {
            sectionMap.get("HOTETFSECOND_EBK001").add(new HotEtfQuoteBean(etf));
        }
        loadRankStreams();
    }

    private static boolean isHotEtfLoaded(BaseResponse<HotETFResponse> response) throws Throwable {
        return response.isSuccess() && response.getData() != null && ObjectUtil.isNotEmptyCollection(response.getData().list);
    }

    /**
     * Watches realtime quotes and intraday trends for the index carousel stocks.
     */
    private void watchRealtimeStreams(int marketPermission, List<Stock> stocks, boolean manualRefresh) {
        boolean subscribe = !manualRefresh;

        RealtimeStream realtime = QuoteManager.buildRealtimeStream(new ArrayList<>(stocks), subscribe ? 1 : 0, marketPermission);
        int freq = 0;
        // The push and frequency rules depend on permission. Permission 0 uses the delayed
        // frequency with push off, 1 uses frequency 0 with push off, and any other value uses the
        // resend frequency with push on.
        if (marketPermission == 0) {
            freq = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            realtime.setSubscribeEnable(false);
        } else if (marketPermission == 1) {
            realtime.setSubscribeEnable(false);
        } else {
            freq = GlobalSettingManager.getInstance().getQuotesResendFreq();
            realtime.setSubscribeEnable(true);
        }
        // A manual refresh forces frequency 0 and passes 0 as the subscribe flag.
        int finalFreq = manualRefresh ? 0 : freq;
        disposables.add(QuoteModelHelper.getQuoteManager()
                .beginWatchStream(realtime, finalFreq)
                .filter(stream -> isRealtimeValid(stream))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRealtimeStream, Throwable::printStackTrace));

        // The carousel stocks are copied into a new list for the trend request; that request's
        // frequency is 0 when permission is 1 and the trend setting otherwise.
        ArrayList trendStocks = new ArrayList<>(indexPage.getStocks());
        disposables.add(QuoteModelHelper.getQuoteManager()
                .beginWatchStream(QuoteManager.buildMultipleTimeSharingStream((Collection) trendStocks, 1, marketPermission),
                        marketPermission == 1 ? 0 : GlobalSettingManager.getInstance().getTrendFreq())
                .filter(DomainModelStream::isSuccessed)
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(this::onTimeSharingLoaded));
    }

    /**
     * Merges each quote into the carousel item. Position 0 is always the carousel, because
     * rebuildItemList inserts the ETF rows after it.
     */
    private void onRealtimeStream(RealtimeStream stream) throws Throwable {
        if (stream.getInfos() != null) {
            for (final QuoteInfo quouteInfo : stream.getInfos()) {
                indexPage.updateQuote(quouteInfo);
            }
            if (canUpdateUi) {
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Each entry key is the stock id, used both to build the TrendData and to place it on the
     * matching carousel card.
     */
    private void onTimeSharingLoaded(MultipleTimeSharingStream stream) throws Throwable {
        for (Map.Entry<String, List<TimeSharingData>> entry : stream.getDataInfos().entrySet()) {
            indexPage.updateTrend(TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue()), entry.getKey());
        }
        if (canUpdateUi) {
            adapter.notifyItemChanged(0);
        }
    }

    private static boolean isRealtimeValid(RealtimeStream stream) throws Throwable {
        return stream.isSuccessed() && stream.isDataSource();
    }

    /**
     * Replaces any running rank watch with one request covering all sections and each current ETF
     * constituent.
     */
    private void loadRankStreams() {
        if (rankDisposable != null && !rankDisposable.isDisposed()) {
            rankDisposable.dispose();
        }
        int usPermission = SingleManager.getUserInfo().getUSQuotePermission();
        List<RankInfo> rankInfos = new ArrayList<>();
        rankInfos.add(new RankInfo("us", "INDUSTRY_ALL", 1, 1, 0, 6, 0, usPermission));
        rankInfos.add(new RankInfo("us", "STAR_ALL", 1, 1, 0, 5, 0, usPermission));
        // Unlike the other sections, US_ALL takes the selected field's width and the needReload
        // flag in the slots that the others fill with 1 and 1.
        rankInfos.add(new RankInfo("us", "US_ALL",
                StockFieldResolver.getFieldWidth(gridAdapter.getSelectedField()), needReload ? 1 : 0, 0, 5, 0, usPermission));
        rankInfos.add(new RankInfo("us", "CONCEPT_ALL", 1, 1, 0, 5, 0, usPermission));

        List<BaseQuoteBean> etfItems = sectionMap.get("HOTETFSECOND_EBK001");
        for (BaseQuoteBean item : etfItems) {
            if (item instanceof HotEtfQuoteBean) {
                HotEtfQuoteBean etfItem = (HotEtfQuoteBean) item;
                rankInfos.add(new RankInfo("us", ConstCode.getEtfSecondConsCode(etfItem.etf.id_level_two_push), 1, 1,
                        0, 1, 0, usPermission));
            }
        }

        // doOnNext fills sectionMap before the subscriber's onNext rebuilds the list, so the
        // rebuild always sees the fresh rows.
        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(QuoteManager.buildMultipleRankStream("usmarketfragment", rankInfos),
                        GlobalSettingManager.getInstance().getMarketRankFreq())
                .filter(this::checkRankStream)
                .filter(USMarketFragment::hasRankInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onRankStream)
                .subscribe(new RxObserver<MultipleRankStream>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Storing the disposable in both places lets the next loadRankStreams stop
                        // only this watch, while reloadAll or onStop clear it with everything
                        // else.
                        disposables.add(rankDisposable = d);
                    }

                    @Override
                    public void onNext(MultipleRankStream stream) {
                        rebuildItemList();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger2.log(TAG, throwable.toString());
                    }
                });
    }

    /**
     * Failed updates are logged and dropped, so the list keeps its last good rows.
     */
    private boolean checkRankStream(MultipleRankStream stream) throws Throwable {
        if (!stream.isSuccessed()) {
            Logger2.log(TAG, stream.getError().toString());
        }
        return stream.isSuccessed();
    }

    /**
     * Applies one rank update to sectionMap and then requests any trend charts that have gone
     * stale.
     */
    private void onRankStream(MultipleRankStream stream) throws Throwable {
        for (RankInfo rankInfo : stream.getRankInfoList()) {
            // An empty result leaves that section's earlier rows in place instead of blanking it.
            if (rankInfo.getDatas() == null || rankInfo.getDatas().size() == 0) {
                continue;
            }
            // A section is reset to just its header before its rows are added again; ETF codes are
            // not map keys, so they skip this.
            if (sectionMap.get(rankInfo.getCode()) != null) {
                sectionMap.get(rankInfo.getCode()).clear();
                if (TextUtils.equals(rankInfo.getCode(), "US_ALL")) {
                    sectionMap.get(rankInfo.getCode()).add(allUsSection);
                } else {
                    sectionMap.get(rankInfo.getCode()).add(new BaseFlowBean(rankInfo.getCode(), "us"));
                }
            }
            HotEtfQuoteBean etf = findEtfItem(rankInfo.getCode());
            if (etf != null) {
                // An ETF row shows only the first constituent quote of its result.
                etf.setQuoteInfo(rankInfo.getDatas().get(0));
            } else {
                for (final QuoteInfo quoteInfo : rankInfo.getDatas()) {
                    // Each quote is stamped with the result's quote level, which drives the delay
                    // tag in the binders.
                    quoteInfo.setQuote_level(rankInfo.getQuoteLevel());
                    if ("US_ALL".equals(rankInfo.getCode())) {
                        updateOverviewData(rankInfo);
                    }
                    sectionMap.get(rankInfo.getCode()).add(createStockItem(rankInfo.getCode(), quoteInfo));
                }
            }
        }
        watchTrendStreams();
    }

    /**
     * The overview is created on the first US_ALL result and updated in place afterwards.
     */
    private void updateOverviewData(RankInfo rankInfo) {
        if (overviewItem == null) {
            overviewItem = new OverviewItem("us");
        }
        overviewItem.updateFromRank(rankInfo);
    }

    /**
     * Collects star and concept stocks whose trends are missing or stale and requests them in one
     * time-sharing request.
     */
    public void watchTrendStreams() {
        Set<Stock> stocksToWatch = new HashSet<>();
        List<BaseQuoteBean> sectionItems = sectionMap.get("STAR_ALL");
        for (BaseQuoteBean item : sectionItems) {
            if (item instanceof MarketQuoteBean) {
                MarketQuoteBean stockItem = (MarketQuoteBean) item;
                // Lookups use market plus code, so they find entries only when the stream's keys
                // have that same form.
                if (isTrendStale(stockItem.market + stockItem.code)) {
                    stocksToWatch.add(Stock.newStock(stockItem.market, stockItem.code));
                }
            }
        }
        sectionItems = sectionMap.get("CONCEPT_ALL");
        for (BaseQuoteBean item : sectionItems) {
            if (item instanceof MarketQuoteBean) {
                MarketQuoteBean stockItem = (MarketQuoteBean) item;
                if (isTrendStale(stockItem.market + stockItem.code)) {
                    stocksToWatch.add(Stock.newStock(stockItem.market, stockItem.code));
                }
            }
        }

        // When every trend is fresh, no request is made.
        if (!stocksToWatch.isEmpty()) {
            int userQuotePermission = SingleManager.getUserInfo().getQuotePermission("us");
            disposables.add(
                    QuoteModelHelper.getQuoteManager()
                            .requestStream(QuoteManager.buildMultipleTimeSharingStream(stocksToWatch, 1,
                                    userQuotePermission))
                            .filter(USMarketFragment::isTimeSharingSuccess)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onTrendDataLoaded));
        }
    }

    /**
     * Stores each chart with a new timestamp. The whole list is then re-set so the star and
     * concept rows redraw with their charts.
     */
    private void onTrendDataLoaded(MultipleTimeSharingStream stream) throws Throwable {
        for (Map.Entry<String, List<TimeSharingData>> entry : stream.getDataInfos().entrySet()) {
            trendCache.put(entry.getKey(), new ExpiringSoftReference<>(TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue())));
        }
        if (canUpdateUi) {
            adapter.setData(marketItems);
        }
    }

    /**
     * A trend is stale when it was never loaded, was collected, or is older than 60000ms. An entry
     * 45 seconds old is reused, and one 61 seconds old is fetched again.
     */
    private boolean isTrendStale(String name) {
        ExpiringSoftReference<TrendData> cache = trendCache.get(name);
        return cache == null || cache.get() == null || cache.isExpired(60000L);
    }

    private static boolean isTimeSharingSuccess(MultipleTimeSharingStream stream) throws Throwable {
        return stream.isSuccessed();
    }

    private static boolean hasRankInfo(MultipleRankStream stream) throws Throwable {
        return stream.getRankInfoList() != null;
    }

    private void bindHotEtfItem(HotEtfQuoteBean item, ViewHolder<?> holder) {
        bindEtfItem(item, holder);
    }

    /**
     * Binds an ETF card: the ETF's name with the price and change of its constituent. A tap opens
     * the ETF rank at the ETF's level-one and level-two ids.
     */
    private void bindEtfItem(HotEtfQuoteBean item, ViewHolder<? extends ViewHolder> holder) {
        holder.setText(R.id.tv_etf_name, item.etf.level_two_name_push);
        holder.setText(R.id.tv_stock_name, QuoteDataUtils.getStockName(item.getQuoteInfo()));
        holder.setText(R.id.tv_stock_price, QuoteDataUtils.getPriceText(item.getQuoteInfo()));
        holder.setText(R.id.tv_stock_roc, QuoteDataUtils.getRocText(item.getQuoteInfo()));
        holder.setTextColor(R.id.tv_stock_price, QuoteDataUtils.getPriceColor(item.getQuoteInfo()));
        holder.setTextColor(R.id.tv_stock_roc, QuoteDataUtils.getRocColor(item.getQuoteInfo()));
        RxView.clicks(holder.getItemView())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit aVoid) {
                        ETFRankActivity.start(mActivity, "us",
                                item.etf.level_one_name, item.etf.id_level_one, item.etf.id_level_two_push);
                    }
                });
    }

    /**
     * Shows the rise and fall counts, the time and the distribution chart from the overview built
     * from US_ALL ranks.
     */
    private void bindOverview(OverviewItem item, ViewHolder<? extends ViewHolder> holder) {
        holder.setText(R.id.fall_count_tv, item.getFallCount());
        holder.setText(R.id.rise_count_tv, item.getRiseCount());
        holder.setText(R.id.time_tv, item.getTime());
        MarketOverviewView view = (MarketOverviewView) holder.findView(R.id.market_overview);
        view.setData(item.getOverviewData());
    }

    /**
     * Binds a star or concept row with its cached trend chart and quote fields.
     */
    private void bindStockItem(MarketQuoteBean item, ViewHolder<?> holder) {
        // ExpiringSoftReference is held as a SoftReference, so its data can be gone. A null trend is passed
        // to the view as is.
        SoftReference cache = trendCache.get(item.market + item.code);
        TrendData trendData = cache != null ? (TrendData) cache.get() : null;

        TrendView trendView = (TrendView) holder.findView(R.id.v_trend);
        trendView.setData(trendData);

        holder.setVisibility(R.id.tv_delay, item.getQuoteLevel() == 0 ? View.VISIBLE : View.GONE)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_code, item.code + '.' + item.market.toUpperCase())
                .setText(R.id.tv_now, item.now)
                .setText(R.id.tv_roc, item.roc)
                .setTextColor(R.id.tv_now, item.priceColor)
                .setTextColor(R.id.tv_roc, item.priceColor);

        HKMarketFragment.bindStockClick(holder.getItemView(), item, sectionMap);
    }

    /**
     * Binds an all-US row whose extra columns follow the selected sort field.
     */
    private void bindAllStockItem(IndexQuoteBean item, ViewHolder<?> holder) {
        holder.setVisibility(R.id.tv_delay, item.getQuoteLevel() == 0 ? View.VISIBLE : View.GONE)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_code, item.code + '.' + item.market.toUpperCase())
                .setText(R.id.tv_now, item.now)
                .setVisibility(R.id.tv_second, gridAdapter.getSelectedIndex() <= 0 ? View.GONE : View.VISIBLE)
                .setText(R.id.tv_second, gridAdapter.getSelectedIndex() > 0 ? item.roc : "")
                .setText(R.id.tv_index, StockFieldResolver.resolveValue(item, gridAdapter.getSelectedField()))
                .setTextColor(R.id.tv_now, item.priceColor)
                .setTextColor(R.id.tv_second, item.priceColor)
                .setTextColor(R.id.tv_index, StockFieldResolver.resolveColor(item, gridAdapter.getSelectedField()));

        HKMarketFragment.bindStockClick(holder.getItemView(), item, sectionMap);
    }

    /**
     * The permission bar is shown only when a US quote or US index permission was kicked out and
     * extend bit 2 is also set.
     */
    private void updateNoticeBar() {
        boolean isRestricted = SingleManager.getUserInfo().isPermissionKickOut("us") ||
                SingleManager.getUserInfo().isUsIndexPermissionKickOut();
        boolean isUsAvailable = (SingleManager.getUserInfo().getExtendStatus() & 2) == 2;
        AccountHelper.updatePermissionBar(noticeBar, isRestricted && isUsAvailable);
    }

    /**
     * After the user info refresh, which is bound to the fragment's lifecycle, refreshAfterLogin
     * runs a pull-to-refresh that reloads every stream.
     */
    private void checkUserLogin(boolean forceRefresh) {
        AccountHelper.refreshUserInfoAggregation(mActivity, forceRefresh, bindToLifecycle(), aVoid -> refreshAfterLogin(aVoid));
    }

    private void refreshAfterLogin(Object aVoid) {
        // autoRefresh runs the refresh animation and calls onRefresh, which leads to reloadAll.
        refreshLayout.autoRefresh();
    }
}
