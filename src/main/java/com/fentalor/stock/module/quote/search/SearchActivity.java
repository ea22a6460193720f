/*
 * Lets the user search stocks by keyword and pick one. While the field is empty it shows a
 * discovery list of history, popular, fund, recommendation and multi-asset sections; while it has
 * text it shows a result list. The text watcher switches between the two panes and calls
 * performSearch, which builds a StocksStream from the intent's search type and market extras plus
 * trade permissions. Only a response whose keyword still matches the adapter's keyword is applied.
 * Picks from results, history or popular tags route much the same way: a fund web page, a posted
 * StockSelectEvent that closes the screen for types 1 and 4, or the stock detail page. History is
 * kept in historyStocks, saved through StockCache, and each change to it rebuilds displayItems for
 * the discovery adapter.
 */
package com.fentalor.stock.module.quote.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import app.optional.StockAddTipView;

import app.util.ObjectUtil;


import app.feature2.TradeFeature;
import app.feature2.TradePermissions;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.PopularSearchItem;
import com.fentalor.stock.bean.SearchEmptyItem;
import com.fentalor.stock.bean.SearchHistoryItem;
import com.fentalor.stock.bean.SearchTitleItem;
import com.fentalor.stock.module.quote.api.bean.MultiassetBean;
import com.fentalor.stock.module.quote.api.response.FundHomePageResponse;
import com.fentalor.stock.module.quote.api.response.MultiFinanceResponse;
import com.fentalor.stock.module.quote.api.response.SearchRecommendResponse;
import com.fentalor.stock.module.quote.search.adpter.ETFAdapter;
import com.fentalor.stock.module.quote.search.adpter.SearchAdapter;
import com.fentalor.stock.module.quote.search.view.StockFlowLayout;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.utils.ResUtils;
import draw.DensityUtils;
import com.fentalor.stock.utils.StringUtilsKt;
import com.fentalor.stock.utils.ThrottleUtil;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.rx.SimpleObserver;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.StocksStream;

import injector.ViewHolder;

import cache.StockCache;


import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import event.ActivityEvent;
import event.StockSelectEvent;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * StockSearchActivity
 */

public class SearchActivity extends BaseActivity implements SearchAdapter.StockSelectListener {

    /**
     * Upper bound on historyStocks; addToHistory drops the oldest (last) entry before inserting
     * once this size is reached.
     */
    private static final int HISTORY_MAX_COUNT = 50;
    /**
     * Milliseconds the search result is held back after it arrives and before it reaches the main
     * thread.
     */
    private static final int SEARCH_DELAY_TIME = 500;
    /**
     * Page size passed to every buildStocksStream call, always starting at offset 0.
     */
    private static final int MAX_SEARCH_RESULT_COUNT = 50;
    /**
     * Used only as a threshold on groupId in onStockSelected: ids above it show groupName in the
     * add tip, others show the generic "all" label.
     */
    private static final int IMPORT_STOCK_MAX_COUNT = 10;

    /**
     * Plays two roles that depend on its selected state: selected clears the keyword, unselected
     * opens the picture import screen (see onClearClick).
     */
    private ImageView clearImage;
    private EditText searchEditText;
    /**
     * Pane holding the state layout and result list; it is visible only while the search field has
     * text, and fundRecyclerView is shown otherwise.
     */
    private ViewGroup afterSearchLayout;
    protected StateLayout stateLayout;
    private RecyclerView resultRecyclerView;
    private SearchAdapter searchAdapter;
    private RecyclerView fundRecyclerView;

    /**
     * Subscription of the latest search request, captured in onSubscribe so cancelSearch can drop
     * an in-flight request when a new keyword arrives, the field empties or the screen is
     * destroyed.
     */
    private Disposable searchDisposable;
    /**
     * Intent extra that selects filters and routing: 1 and 4 return a picked stock via
     * StockSelectEvent, 3 limits everything to US standard stocks, and any other value, including
     * the default -1, uses permission-based search and opens the detail page.
     */
    private int searchType;
    /**
     * Optional single market; "sz", "sh" and "hk" are treated as one group covering all three.
     */
    private String market;
    /**
     * When non-empty, this replaces the market-derived filter in performSearch and hides history
     * entries from other markets.
     */
    private List<String> allowedMarkets;
    private StockAddTipView groupStockHelper;

    private int groupId;
    private String groupName;
    /**
     * Tag put on the fund section title so onTitleMoreClick can tell that title apart from the
     * others, which carry a null tag.
     */
    private final String fundTag = "fund";
    private SlimAdapter slimAdapter;
    /**
     * Counts refreshDisplayItems calls; the empty placeholder is only added from the fifth call
     * on, and only when nothing else is in displayItems.
     */
    private int searchRounds;
    private PopularSearchItem popularFlow;
    private SearchRecommendResponse searchRecommend;
    private MultiFinanceResponse multiFinance;
    private FundHomePageResponse.NormalFundBean fundHomePage;

    /**
     * Newest first, no two entries with the same id, at most HISTORY_MAX_COUNT long.
     */
    private ArrayList<Stock> historyStocks = new ArrayList<>();
    /**
     * Handed to SearchAdapter at construction; updateSearchResults refills this same instance and
     * then notifies the adapter, so it must not be reassigned.
     */
    private List<Stock> searchResults = new ArrayList<>();
    /**
     * Rows for slimAdapter, rebuilt from scratch on each refreshDisplayItems call.
     */
    private List<Object> displayItems = new ArrayList<>();
    private ETFAdapter etfAdapter;

    /**
     * 是否能命中某个市场
     *
     * @param stock 股票
     * @return 是否命中
     */
    private boolean isMatchMarket(Stock stock) {
        // For the mainland and Hong Kong group any HS or HK stock matches, so a history entry from
        // "sh" still shows when market is "hk".
        if ("sz".equals(market) || "sh".equals(market) || "hk".equals(market)) {
            return stock.isHSStock() || stock.isHKStock();
        }

        // Other markets need an exact match; callers check market for null first, because a null
        // market would make this comparison fail for every stock.
        return stock.getMarket().equals(market);
    }

    /**
     * 是否被排除的心仪市场
     */
    private boolean isExcludedMarket(Stock stock) {
        // A null or empty list excludes nothing; otherwise a stock is excluded unless its market
        // is in the list.
        return allowedMarkets != null && !allowedMarkets.isEmpty() && !allowedMarkets.contains(stock.getMarket());
    }

    /**
     * 更新（搜索）结果
     *
     * @param stocks 股票list
     */
    private void updateSearchResults(List<Stock> stocks) {
        // Null is treated as an empty result, so callers pass null to clear the list after a stale
        // or failed response.
        searchResults.clear();
        if (stocks != null) {
            searchResults.addAll(stocks);
        }

        // 更新UI
        searchAdapter.notifyDataSetChanged();
        // The empty view is chosen from the adapter's count after notifying, not from the input
        // list.
        if (searchAdapter.getItemCount() == 0) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
        }
    }

    // 加载缓存历史
    private void loadHistoryStocks() {
        // Appends to historyStocks without clearing it first, so it is only meant to run once,
        // from initBaseView.
        for (Stock stock : StockCache.getInstance().getHistory()) {
            if (searchType == 1) {
                int type1 = stock.getType1();
                // For pick mode (type 1) only type1 values 1 through 5 are kept; for example type1
                // 0 or 6 is skipped.
                boolean isNotSupport = (type1 < 1 || type1 > 5);
                if (isNotSupport || (market != null && !isMatchMarket(stock)) || isExcludedMarket(stock)) {
                    continue;
                }
            } else if (searchType == 3) {
                // Option mode (type 3) keeps only US standard stocks; other search types keep
                // every cached entry.
                if (!stock.isUSStock() || !stock.isStandStock()) {
                    continue;
                }
            }

            historyStocks.add(stock);
        }

        refreshDisplayItems();
    }

    // 保存搜索历史
    private void saveHistoryStocks() {
        StockCache.getInstance().saveHistory(historyStocks);
    }


    /**
     * 添加到历史记录
     */
    private void addToHistory(Stock stock) {
        if (stock == null) {
            return;
        }

        // Matches by stock id, so a re-picked stock moves to the front instead of appearing twice.
        int existingIndex = -1;
        for (int i = 0; i < historyStocks.size(); i++) {
            if (TextUtils.equals(stock.getId(), historyStocks.get(i).getId())) {
                existingIndex = i;
                break;
            }
        }

        if (existingIndex != -1) {
            historyStocks.remove(existingIndex);
        }
        // The cap is checked after any duplicate is removed: with 50 entries that already hold the
        // stock, removal leaves 49 and nothing else is dropped; with 50 entries that do not, the
        // last one is dropped before the insert, so the size stays 50.
        if (historyStocks.size() >= HISTORY_MAX_COUNT) {
            historyStocks.remove(historyStocks.size() - 1);
        }

        historyStocks.add(0, stock);
        // Each addition is saved right away and the discovery list is rebuilt so the history flow
        // shows it.
        saveHistoryStocks();
        refreshDisplayItems();
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        // Extras are read here, before initBaseView, because the view setup and the history filter
        // in loadHistoryStocks depend on searchType, market and allowedMarkets.
        searchType = getIntent().getIntExtra("key_search_type", -1);
        market = getIntent().getStringExtra("key_search_market");
        allowedMarkets = getIntent().getStringArrayListExtra("key_search_markets");
        groupId = getIntent().getIntExtra("group_id", 0);
        groupName = getIntent().getStringExtra("group_name");
    }

    @Override
    protected void initBaseView() {
        groupStockHelper = new StockAddTipView(this, null);
        clearImage = (ImageView) findViewById(R.id.search_clear_iv);
        // The clear/import button starts hidden when OPTIONAL_IMPORT is not restricted, and in
        // option mode; the text watcher applies the same rule once the field becomes empty again.
        if (!SingleManager.getFeatureStrategy().isRestricted(TradeFeature.OPTIONAL_IMPORT)) {
            clearImage.setVisibility(View.GONE);
        }
        if (searchType == 3) {
            clearImage.setVisibility(View.GONE);
        }

        clearImage.setOnClickListener(this::onClearClick);

        View cancelTv = findViewById(R.id.search_cancel_tv);
        if (cancelTv != null) {
            cancelTv.setOnClickListener(this::onCancelClick);
        }

        searchEditText = (EditText) findViewById(R.id.search_key_et);
        searchEditText.requestFocus();
        // The watcher uses fundRecyclerView and afterSearchLayout, which are assigned further
        // down, so no text may be put into the field before those assignments.
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearImage.setVisibility(View.VISIBLE);
                    clearImage.setSelected(true);
                    // Each non-empty change starts a new search; performSearch cancels the
                    // previous request itself.
                    performSearch(s.toString());
                    fundRecyclerView.setVisibility(View.GONE);
                    afterSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the text drops any pending request and switches back to the
                    // discovery list.
                    cancelSearch();
                    if (searchType == 3 || !SingleManager.getFeatureStrategy().isRestricted(TradeFeature.OPTIONAL_IMPORT)) {
                        clearImage.setVisibility(View.GONE);
                    } else {
                        clearImage.setVisibility(View.VISIBLE);
                    }
                    clearImage.setSelected(false);
                    fundRecyclerView.setVisibility(View.VISIBLE);
                    afterSearchLayout.setVisibility(View.GONE);
                }
            }
        });

        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        fundRecyclerView = findViewById(R.id.layout_fund);
        fundRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A single RecyclerView shows every discovery section; rows are bound by the class of each
        // object in displayItems, and history and popular rows share one flow layout.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.layout_search_flow, SearchHistoryItem.class, this::bindHistoryItem)
                .register(R.layout.layout_search_flow, PopularSearchItem.class, this::bindPopularFlow)
                .register(R.layout.layout_item_title, SearchTitleItem.class, this::bindTitleItem)
                .register(R.layout.layout_search_fund, FundHomePageResponse.NormalFundBean.DataBean.class, this::bindFundItem)
                .register(R.layout.layout_search_investment, SearchRecommendResponse.ListBean.ItemsBean.class, this::bindInvestmentItem)
                .register(R.layout.layout_search_multi_finance, MultiassetBean.class, this::bindMultiFinanceItem)
                .register(R.layout.layout_search_empty, SearchEmptyItem.class, this::bindEmptyItem)
                .attachTo(fundRecyclerView);

        afterSearchLayout = (ViewGroup) findViewById(R.id.layout_after_search);
        stateLayout = findViewById(R.id.layout_state);
        // The result pane starts in content state; its empty view gets the search-empty text and
        // icon for later use by updateSearchResults.
        stateLayout.showContent();
        TextView emptyView = stateLayout.getEmptyTextView();
        emptyView.setText(R.string.search_empty);
        ResUtils.setTopDrawableRes(this, emptyView, R.drawable.ic_search_empty, DensityUtils.dp2px(120.0F), DensityUtils.dp2px(130.0F));
        resultRecyclerView = findViewById(R.id.recycler_view);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter(this, searchResults, this);
        searchAdapter.setMode(searchType);
        resultRecyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(this::onStockItemClick);
        etfAdapter = new ETFAdapter(null, this);
        // History is loaded after slimAdapter and etfAdapter exist, because loadHistoryStocks ends
        // in refreshDisplayItems, which uses both.
        loadHistoryStocks();
        // Closes this screen when an ActivityEvent names SearchActivity; the subscription is
        // disposed automatically at DESTROY.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, ActivityEvent.class, com.trello.rxlifecycle4.android.ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SearchActivity::isSearchActivityEvent)
                .subscribe(new RxObserver<ActivityEvent>() {
                    @Override
                    public void onNext(ActivityEvent ev) {
                        SearchActivity.this.finish();
                    }
                });
    }

    /**
     * Filter for the bus stream; it matches on the fully qualified class name carried by the
     * event.
     */
    private static boolean isSearchActivityEvent(ActivityEvent event) throws Throwable {
        return Objects.equals(event.getActivityName(), SearchActivity.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_new;
    }

    private void cancelSearch() {
        // Safe to call with no request made yet, and again after the request finished.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    private void performSearch(String keyword) {
        // Drops calls whose keyword no longer equals the field text; the keyword is stored on the
        // adapter first so the response handler can compare against it.
        if (TextUtils.equals(keyword, searchEditText.getText().toString())) {
            searchAdapter.setKeyword(keyword);
            cancelSearch();

            // 筛选市场
            String[] marketFilter = null;
            if (!TextUtils.isEmpty(market)) {
                // Example: market "sh" searches all of sz, sh and hk, mirroring isMatchMarket.
                if ("sz".equals(market) || "sh".equals(market) || "hk".equals(market)) {
                    marketFilter = new String[]{"sz", "sh", "hk"};
                } else {
                    marketFilter = new String[]{market};
                }
            }

            // 如果有心仪市场传参走这里
            if (allowedMarkets != null && !allowedMarkets.isEmpty()) {
                // A non-empty allowedMarkets list replaces whatever the single market produced.
                marketFilter = allowedMarkets.toArray(new String[0]);
            }

            //如果没有开通美股权限则去除美股
            if (marketFilter != null && !SingleManager.getFeatureStrategy().isRestricted(TradeFeature.OPTIONAL_US)) {
                marketFilter = StringUtilsKt.removeStrings(marketFilter, "us");
            }

            // 拼接筛选条件
            StocksStream stream;
            if (searchType == 1) {
                // Pick mode uses type filter {1,2,3,4,5} with no market and {1,2,6} when a market
                // was given.
                int[] typeFilter = TextUtils.isEmpty(market) ? new int[]{1, 2, 3, 4, 5} : new int[]{1, 2, 6};
                stream = QuoteManager.buildStocksStream(keyword, 0, MAX_SEARCH_RESULT_COUNT, marketFilter, null, typeFilter);
            } else if (searchType == 3) {
                // Option mode ignores the market filter built above and always searches US stocks
                // of type 1.
                marketFilter = new String[]{"us"};
                stream = QuoteManager.buildStocksStream(keyword, 0, MAX_SEARCH_RESULT_COUNT, marketFilter, null, new int[]{1});
            } else {
                TradePermissions tradePermissions = SingleManager.getFeatureStrategy();
                // Other modes search the markets named by the trade permissions; the Integer list
                // is unboxed into an int array for buildStocksStream.
                List<Integer> featureId = tradePermissions.getFeatureIds();
                int[] featureIdInt = new int[featureId.size()];
                for (int i = 0; i < featureId.size(); i++) {
                    featureIdInt[i] = featureId.get(i);
                }
                List<String> featureName = tradePermissions.getFeatureNames();
                stream = QuoteManager.buildStocksStream(keyword, 0, MAX_SEARCH_RESULT_COUNT, featureName.toArray(new String[featureName.size()]), null, null, null, null, 0, null, new int[]{202}, featureIdInt);
            }
            // Both feature checks must pass: OPTIONAL_ZHT restricted and OPTIONAL_CN not
            // restricted set the exclude flag on the stream.
            if (SingleManager.getFeatureStrategy().isRestricted(TradeFeature.OPTIONAL_ZHT)) {
                if (!SingleManager.getFeatureStrategy().isRestricted(TradeFeature.OPTIONAL_CN)) {
                    stream.setExcludeNotSHSC(1);
                }
            }

            // 发起请求
            QuoteModelHelper.getQuoteManager().requestStream(stream)
                    .delay(SEARCH_DELAY_TIME, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<StocksStream>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // The disposable is stored as soon as the request is subscribed, so a
                            // later keyword or onDestroy can cancel this request before its
                            // delayed result is delivered.
                            searchDisposable = d;
                        }

                        @Override
                        public void onSuccess(StocksStream response) {
                            super.onSuccess(response);
                            if (response.isSuccessed()) {
                                // 关键字与当前输入一致时才更新，避免旧请求覆盖结果
                                if (response.getKeyword().equals(searchAdapter.getKeyword()) && response.getStocks() != null) {
                                    updateSearchResults(response.getStocks());
                                } else {
                                    updateSearchResults(null);
                                }
                            } else {
                                updateSearchResults(null);
                                // Failures always clear the list; the toast is skipped when there
                                // is no error object or its code is 806000.
                                if (response.getError() != null && response.getError().getErrorCode() != 806000) {
                                    DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected boolean isShouldHideInput(View v, MotionEvent event) {

        // Mode 4 never reports a touch as outside, so dispatchTouchEvent leaves the keyboard up.
        if (searchType == 4) {
            return false;
        }
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive, so a touch exactly on an edge counts as outside and lets
            // the keyboard close.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // The keyboard closes only when the down event lands outside both the focused view and
            // the clear button, so tapping the clear button keeps it open.
            if (isShouldHideInput(view, ev) && isShouldHideInput(clearImage, ev)) {
                hideKeyboard(view);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the result rows on return, for example after a stock was added or removed
        // elsewhere.
        if (searchResults != null && !searchResults.isEmpty()) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending search so its delayed result is not delivered after the screen is
        // gone.
        cancelSearch();
        super.onDestroy();
    }

    /**
     * 返回
     */
    private void onCancelClick(View v) {
        onBackPressed();
    }

    /**
     * 点击清空按钮
     */
    private void onClearClick(View v) {
        // Selected means the field has text, so the tap clears it; that fires the watcher and
        // switches back to the discovery list.
        if (v.isSelected()) {
            searchEditText.setText(null);
        } else {
            PictureToLoadStockActivity.start(this);
        }
    }

    /**
     * 点击股票
     */
    private void onStockItemClick(int position, Stock stock) {
        if (ThrottleUtil.shouldTrigger()) {
            // The row is looked up in searchResults by position; the stock argument is not used.
            if (searchResults.isEmpty()) {
                return;
            }

            Stock selectStock = searchResults.get(position);
            addToHistory(selectStock);
            // OTC funds open a web page built from the stock code in every mode, after being added
            // to history.
            if (selectStock.isOtcFundStock()) {
                String path = "/hqzx/market/fund.html#/detail/" + selectStock.getCode();
                CommonWebViewActivity.openWithTitle(this, "", ServerUrls.buildApiUrl(path));
            } else {
                if (searchType == 1 || searchType == 4) {
                    StockSelectEvent event = new StockSelectEvent(selectStock);
                    // Market-limited is set whenever a market extra was passed, so the receiver
                    // knows the pick was filtered.
                    event.setMarketLimited(!TextUtils.isEmpty(market));
                    SingleManager.getRxBus().post(event);
                    finish();
                } else if (searchType == 3) {

                } else {
                    openStockDetail(selectStock);
                }
            }
        }
    }

    private static void onMoreClick(StockFlowLayout layout, View v) {
        layout.setExpanded(!layout.isExpanded());
    }

    private static void toggleMore(StockFlowLayout layout, View view) {
        layout.setExpanded(!layout.isExpanded());
    }

    /**
     * 清除历史记录
     */
    private void onClearHistory(View v) {
        historyStocks.clear();
        saveHistoryStocks();
        refreshDisplayItems();
    }

    @Override
    public void onStockSelected(Stock stock) {
        // Toggles watchlist membership: an existing stock is removed via removeStock with group 0,
        // otherwise it is added to groupId and also recorded in history.
        if (SingleManager.getOptStockManager().isOptional(stock)) {
            SingleManager.getOptStockManager().removeStock(0, stock);
            groupStockHelper.dismiss();
            String msg = getString(R.string.stock_remove);
            DialogUtils.showSimpleToast(msg);
        } else {
            SingleManager.getOptStockManager().addStock(groupId, stock);
            addToHistory(stock);
            // For example groupId 12 shows groupName in the tip, while groupId 0 shows the generic
            // "all" label.
            String name = groupId > IMPORT_STOCK_MAX_COUNT ? groupName : ResUtils.getString(R.string.all);
            groupStockHelper.show(name, stock);
        }
    }


    /**
     * 键盘搜索键处理
     *
     * @param v        输入框
     * @param actionId 输入法动作
     * @param event    按键事件
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            // The search key acts as a pick only when exactly one result exists and the trimmed
            // text is not blank; here type 3 also opens the detail page.
            if (searchResults.size() == 1 && !TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                Stock searchStock = searchResults.get(0);
                addToHistory(searchStock);
                if (searchType == 1 || searchType == 4) {
                    StockSelectEvent selectEvent = new StockSelectEvent(searchStock);
                    selectEvent.setMarketLimited(!TextUtils.isEmpty(market));
                    SingleManager.getRxBus().post(selectEvent);
                    finish();
                } else {
                    openStockDetail(searchStock);
                }
            }
            // The keyboard is hidden and the action consumed in every case, even when nothing is
            // picked.
            hideKeyboard(searchEditText);
            return true;
        }
        return false;
    }

    /**
     * 历史记录点击
     */
    private void onHistoryStockSelected(Stock stock) {
        // History taps are throttled and routed like result taps, but are not moved to the front
        // of the history.
        if (ThrottleUtil.shouldTrigger()) {
            if (stock.isOtcFundStock()) {
                String path = "/hqzx/market/fund.html#/detail/" + stock.getCode();
                CommonWebViewActivity.openWithTitle(this, "", ServerUrls.buildApiUrl(path));
            } else {
                if (searchType == 1 || searchType == 4) {
                    StockSelectEvent selectEvent = new StockSelectEvent(stock);
                    selectEvent.setMarketLimited(!TextUtils.isEmpty(market));
                    SingleManager.getRxBus().post(selectEvent);
                    finish();
                } else {
                    openStockDetail(stock);
                }
            }
        }
    }

    /**
     * 跳转个股详情
     */
    private void openStockDetail(Stock stock) {
        // Posts the same kind of close event this screen listens for, naming StockDetailActivity,
        // before starting a new detail page.
        SingleManager.getRxBus().post(new ActivityEvent(StockDetailActivity.class.getName()));
        StockDetailActivity.startActivity(this, stock.getMarket(), stock.getCode());
    }

    // 历史记录绑定
    private void bindHistoryItem(SearchHistoryItem searchHistoryItem, ViewHolder holder) {
        StockFlowLayout layout = (StockFlowLayout) holder.getView(R.id.layout_stock_flow);
        layout.setTitle(ResUtils.getString(R.string.search_history));
        // The flow reads historyStocks directly, so it reflects the list as of the latest
        // refreshDisplayItems call.
        layout.setCallBack(this::onHistoryStockSelected);
        layout.getMoreV().setOnClickListener(v -> toggleMore(layout, v));
        layout.getClearV().setOnClickListener(this::onClearHistory);
        layout.setStocks(historyStocks);
    }

    /**
     * Rebuilds the discovery list in a fixed order: history, popular flow, fund section with a
     * "more" title, recommendation groups, then multi-asset groups; sections with null or empty
     * data are skipped.
     */
    private void refreshDisplayItems() {
        searchRounds++;
        displayItems.clear();
        if (!historyStocks.isEmpty()) {
            displayItems.add(new SearchHistoryItem());
        }

        if (popularFlow != null && ObjectUtil.isNotEmptyCollection(popularFlow.getStocks())) {
            displayItems.add(popularFlow);
        }

        if (fundHomePage != null) {
            if (ObjectUtil.isNotEmptyCollection(fundHomePage.data)) {
                displayItems.add(new SearchTitleItem(fundHomePage.masterTitle, null, ResUtils.getString(R.string.more), fundTag));
                for (int i = 0; i < fundHomePage.data.size(); i++) {
                    // The index stored on each fund item lets bindFundItem give the first fund the
                    // gold icon and the others the silver one.
                    fundHomePage.data.get(i).position = i;
                    displayItems.add(fundHomePage.data.get(i));
                }
            }
        }

        if (searchRecommend != null && ObjectUtil.isNotEmptyCollection(searchRecommend.list)) {
            for (SearchRecommendResponse.ListBean bean : searchRecommend.list) {
                if (ObjectUtil.isNotEmptyCollection(bean.items)) {
                    displayItems.add(new SearchTitleItem(bean.title, bean.subTitle, null, null));
                    displayItems.addAll(bean.items);
                }
            }
        }

        if (multiFinance != null && ObjectUtil.isNotEmptyCollection(multiFinance.multiasset)) {
            for (MultiassetBean bean : multiFinance.multiasset) {
                if (ObjectUtil.isNotEmptyCollection(bean.getBlocks())) {
                    // etfAdapter is shared by every multi-asset row, so after the loop it holds
                    // the column id of the last group with blocks.
                    etfAdapter.setColumnId(bean.getClomunId());
                    displayItems.add(new SearchTitleItem(bean.getColumnHeading(), bean.getColumnSubhead(), null, null));
                    displayItems.add(bean);
                }
            }
        }

        // Example: the fifth refresh with no history and no loaded sections shows the option-empty
        // text in mode 3 and the history-empty text otherwise.
        if (searchRounds >= 5 && displayItems.isEmpty()) {
            if (searchType == 3) {
                displayItems.add(new SearchEmptyItem(R.string.search_option_empty));
            } else {
                displayItems.add(new SearchEmptyItem(R.string.search_history_empty));
            }
        }

        // The same displayItems instance is passed on each refresh after being cleared and
        // refilled.
        slimAdapter.updateData(displayItems);
    }

    private void bindEmptyItem(SearchEmptyItem searchEmptyItem, ViewHolder holder) {
        holder.setTextRes(R.id.tv_empty, searchEmptyItem.getTextRes());

        ResUtils.setTopDrawableRes(this, (TextView) holder.getView(R.id.tv_empty), R.drawable.ic_search_empty, DensityUtils.dp2px(120.0F), DensityUtils.dp2px(130.0F));
    }

    // 热门标签绑定
    private void bindPopularFlow(PopularSearchItem popularSearchItem, ViewHolder holder) {
        StockFlowLayout layout = (StockFlowLayout) holder.getView(R.id.layout_stock_flow);
        // Popular tags cannot be cleared, unlike the history flow that uses the same layout.
        layout.setClearVisible(false);
        layout.setTitle(ResUtils.getString(R.string.popular_searches));
        layout.getMoreV().setOnClickListener(v -> onMoreClick(layout, v));
        layout.setCallBack(this::onPopularStockSelected);
        layout.setStocks(popularSearchItem.getStocks());
    }

    /**
     * Routes a popular tag like a history tap; the stock is not added to history.
     */
    private void onPopularStockSelected(Stock stock) {
        if (ThrottleUtil.shouldTrigger()) {
            if (stock.isOtcFundStock()) {
                String path = "/hqzx/market/fund.html#/detail/" + stock.getCode();
                CommonWebViewActivity.openWithTitle(this, "", ServerUrls.buildApiUrl(path));
            } else {
                if (searchType == 1 || searchType == 4) {
                    StockSelectEvent selectEvent = new StockSelectEvent(stock);
                    selectEvent.setMarketLimited(!TextUtils.isEmpty(market));
                    SingleManager.getRxBus().post(selectEvent);
                    finish();
                } else {
                    openStockDetail(stock);
                }
            }
        }
    }

    private void bindTitleItem(SearchTitleItem searchTitleItem, ViewHolder holder) {
        holder.setText(R.id.tv_title, searchTitleItem.getTitle());
        holder.setText(R.id.tv_sub_title, searchTitleItem.getSubTitle());
        // Subtitle and "more" views are hidden when their text is empty, so recommendation and
        // multi-asset titles, which have no "more" text, show only a title and optional subtitle.
        holder.setVisibility(R.id.tv_sub_title, ObjectUtil.isEmptyText(searchTitleItem.getSubTitle()) ? View.GONE : View.VISIBLE);

        holder.setText(R.id.tv_more, searchTitleItem.getMoreText());
        holder.setVisibility(R.id.tv_more, ObjectUtil.isEmptyText(searchTitleItem.getMoreText()) ? View.GONE : View.VISIBLE);

        holder.getItemView().setOnClickListener(v -> onTitleMoreClick(searchTitleItem, v));
    }

    private void onTitleMoreClick(SearchTitleItem searchTitleItem, View v) {
        // The whole title row is clickable, but only the fund title tag leads anywhere.
        if (TextUtils.equals(fundTag, searchTitleItem.getTag()) && ThrottleUtil.shouldTrigger()) {
            SingleManager.getGotoNativeTools().handleGotoUri(this, "fentaLor-goto://main_fund");
        }
    }

    private void bindFundItem(FundHomePageResponse.NormalFundBean.DataBean dataBean, ViewHolder holder) {
        holder.setImageResource(R.id.iv_logo, dataBean.position == 0 ? R.drawable.ic_fund_gold : R.drawable.ic_fund_silver);

        holder.setText(R.id.tv_title, dataBean.title);
        holder.setText(R.id.tv_profit, dataBean.getProfit());
        holder.setTextColor(R.id.tv_profit, dataBean.getProfitColor());
        holder.setText(R.id.tv_desc, dataBean.getTypeDesc());
        holder.setText(R.id.tv_profit_type, dataBean.apyTypeName);
        holder.getItemView().setOnClickListener(v -> onFundItemClick(dataBean, v));
    }

    private void onFundItemClick(FundHomePageResponse.NormalFundBean.DataBean dataBean, View v) {
        if (ThrottleUtil.shouldTrigger()) {
            // Fund items open the fund web page by fundId rather than by stock code.
            String path = "/hqzx/market/fund.html#/detail/" + dataBean.fundId;
            CommonWebViewActivity.openWithTitle(this, "", ServerUrls.buildApiUrl(path));
        }
    }

    private void bindInvestmentItem(SearchRecommendResponse.ListBean.ItemsBean itemsBean, ViewHolder holder) {
        GlideUtil.loadUrlWithPlaceholder(this, itemsBean.icon, R.drawable.icon_multi_default, (ImageView) holder.getView(R.id.iv_logo));

        holder.setText(R.id.tv_name, itemsBean.title);
        holder.setText(R.id.tv_desc, itemsBean.subTitle);
        holder.getItemView().setOnClickListener(v -> onInvestmentItemClick(itemsBean, v));
    }

    private static void onInvestmentItemClick(SearchRecommendResponse.ListBean.ItemsBean itemsBean, View v) {
        if (ThrottleUtil.shouldTrigger()) {
            // Navigation is handed to the banner click helper with the item's jump type and URL,
            // using the application context.
            YxUtils.openBannerClick(BaseApplication.getAppContext(), itemsBean.jumpType, itemsBean.jumpUrl);
        }
    }

    private void bindMultiFinanceItem(MultiassetBean bean, ViewHolder holder) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // A new horizontal layout manager is set on each bind.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The shared etfAdapter is attached only when the view does not already hold it, then
        // given this row's blocks.
        if (adapter != etfAdapter) {
            recyclerView.setAdapter(etfAdapter);
        }
        etfAdapter.setBlocks(bean.getBlocks());
    }

}
