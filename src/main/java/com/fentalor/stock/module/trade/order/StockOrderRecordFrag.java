/*
 * Shows a paged, filterable list of trade order records for one market inside a pull-to-refresh
 * list. Fragment arguments set the starting market, date filter, stock and history mode, and the
 * status, stock and date popups change those filters; when a choice differs from the current one,
 * refreshOrders clears the rows and requests page 1 through loadOrders. loadOrders appends each
 * successful page to the shared orders list, advances page and has showOrders turn the orders into
 * adapter rows grouped under date title bars. reloadLatestOrders re-reads every loaded row in one
 * request without paging. Only the latest loadOrders subscription is kept in disposable, and it is
 * cancelled by the next load or on destroy.
 */
package com.fentalor.stock.module.trade.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.TradeOrderRequest;
import com.fentalor.stock.module.trade.api.response.TradeOrderResponse;
import com.fentalor.stock.module.trade.hold.view.OrderFilterPop;
import com.fentalor.stock.module.trade.order.adapter.OrderListAdapter;
import com.fentalor.stock.module.trade.views.DateFilterPopup;
import com.fentalor.stock.module.trade.views.StockSearchPopup;
import com.fentalor.stock.module.trade.views.TickTitleDecoration;
import com.fentalor.stock.module.trade.views.TradeViewUtils;
import com.fentalor.stock.utils.MarketTypeChecker;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.TradeDisplayUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;

import kotlin.Unit;

import app.util.DateUtil;
import app.util.UiUtil;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import observer.ResponseObserver;

import account.AccountTypeConfig;

import injector.ViewHolder;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.jakewharton.rxbinding4.view.RxView;

import com.trello.rxlifecycle4.android.FragmentEvent;

import app.feature2.TradeFeature;
import app.feature2.TradePermissions;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import event.StockSelectEvent;

import orderitem.OrderItemModel;

public class StockOrderRecordFrag extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private String market;
    private String status;
    private String startDate;
    private String endDate;
    /**
     * Period filter sent as text in every request: the arguments or the date popup set it, and 6
     * means the custom range held in startDate and endDate is in use.
     */
    private int dateFlag = 1;
    private Stock stock;
    /**
     * When true, tapping a row opens the order detail; when false, rows get cancel and modify
     * actions instead.
     */
    private boolean isHistory;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateLayout stateLayout;

    private OrderListAdapter adapter;
    private Disposable disposable;
    /**
     * Server date from the last successful response, used to format relative date labels and to
     * bound the date popup's default range.
     */
    private String nowDate;
    /**
     * Next page to request. It stays 1 until a load succeeds, and reloadLatestOrders reads that as
     * having nothing loaded yet.
     */
    private int page = 1;
    private final int pageSize = 30;
    /**
     * Every order loaded since the last full refresh, in server order; it survives onDestroyView
     * so a returning view can be redrawn without a request.
     */
    private ArrayList<TradeOrderResponse.ListBean> orders = new ArrayList<>();
    private TextView statusTv;
    private TextView stockTv;
    private TextView dateTv;

    /**
     * The market goes in first and the extra bundle is merged over it, so a "key_market" entry
     * inside bundle replaces the market argument.
     */
    public static StockOrderRecordFrag newInstance(String market, Bundle bundle) {
        StockOrderRecordFrag fragment = new StockOrderRecordFrag();
        Bundle args = new Bundle();
        args.putString("key_market", market);
        if (bundle != null && !bundle.isEmpty()) {
            args.putAll(bundle);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_record;
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        if (getArguments() != null) {
            market = getArguments().getString("key_market");
            isHistory = getArguments().getBoolean("KEY_IS_HISTORY");
            String startDate = getArguments().getString("key_start_date");
            String endDate = getArguments().getString("key_end_date");
            dateFlag = parseDateFlag(getArguments().getString("key_date_flag"));
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                // 6 marks a custom date range
                dateFlag = 6;
                this.startDate = startDate;
                this.endDate = endDate;
            }
            stock = Stock.newStock(getArguments().getString("key_stock_id"));
        }
        if (TextUtils.isEmpty(market)) {
            market = "hk";
        }
    }
    /**
     * Returns the current dateFlag when the text is empty or not a number. For example, "abc"
     * throws inside parseInt, gets logged and yields 1 on a fresh instance.
     */
    private int parseDateFlag(String dateFlagText) {
        try {
            if (!TextUtils.isEmpty(dateFlagText)) {
                return Integer.parseInt(dateFlagText);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "dateFlagToIndex: ", e);
        }

        return dateFlag;
    }


    @Override
    protected void initBaseView(View baseView) {
        super.initBaseView(baseView);
        statusTv = baseView.findViewById(R.id.tv_status);
        stockTv = baseView.findViewById(R.id.tv_stock);
        dateTv = baseView.findViewById(R.id.tv_date);
        // status is null until a status filter is picked, so the label starts as the text for no
        // status.
        statusTv.setText(TradeDisplayUtils.getOrderStatusText(status));

        if (dateFlag == 6) {
            dateTv.setText(String.format("%s-\n%s", startDate, endDate));
        } else {
            dateTv.setText(TradeDisplayUtils.getPeriodText(dateFlag));
        }
        // Without a stock, the label reads "all products" for a crypto market and "all stock" for
        // any other market.
        String nameAndCode = stock == null ? ResUtils.getAppString( MarketTypeChecker.instance.isCryptoMarket(market) ? R.string.all_products : R.string.all_stock) :
                String.format("%s %s", stock.getCode(), stock.getName());
        stockTv.setText(nameAndCode);

        refreshLayout = baseView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableLoadMore(false);
        stateLayout = baseView.findViewById(R.id.layout_state);
        TextView emptyHint = stateLayout.getEmptyView().findViewById(R.id.tv_empty);
        emptyHint.setText(R.string.not_order);
        ResUtils.setTopDrawableRes(mActivity, emptyHint, R.drawable.order_empty,UiUtil.dpToPx(120f), UiUtil.dpToPx(120f));

        adapter = new OrderListAdapter();
        recyclerView = baseView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The decoration holds the adapter's item list and draws a title for each OrderItemModel
        // flagged as a title bar, using its date label as the text.
        TickTitleDecoration<Object> decoration = new TickTitleDecoration<Object>(mActivity, adapter.getItems()) {
            @Override
            public boolean isTitleItem(Object item) {
                return item instanceof OrderItemModel && ((OrderItemModel) item).isTitleBar();
            }

            @Override
            public String getTitleText(Object item) {
                return item instanceof OrderItemModel ? ((OrderItemModel) item).getDateLabel() : "";
            }
        };
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        stateLayout.setOnReloadListener(this::onReload);
        initClickListeners(baseView);

    }

    private void onReload() {
        stateLayout.showLoading();
        refreshOrders();
    }

    /**
     * The date label is hidden in one account configuration; INVISIBLE keeps its space in the
     * layout. Both Rx click streams drop any clicks within 500 ms of the last accepted one.
     */
    private void initClickListeners(View baseView) {
        baseView.findViewById(R.id.status_layout).setOnClickListener(this::onStatusLayoutClick);
        if (AccountTypeConfig.FUCHANG.getCode() == 50){
            dateTv.setVisibility(View.INVISIBLE);
        }else{
            dateTv.setVisibility(View.VISIBLE);
            RxView.clicks(dateTv).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
                    new ResponseObserver<Unit>(){
                        @Override
                        public void onNext(Unit voidResult) {
                            super.onNext(voidResult);
                            // The label's selected state tracks whether the popup is open: the
                            // popup opens only on a click that turns it selected, and
                            // onDateFilterDismiss clears the state again.
                            dateTv.setSelected(!dateTv.isSelected());
                            if ( dateTv.isSelected()){
                                showDateFilterPop();
                            }
                        }
                    }
            );
        }

        RxView.clicks(baseView.findViewById(R.id.stock_layout)).throttleFirst(
                500L, TimeUnit.MILLISECONDS).subscribe(
                new ResponseObserver<Unit>(){
                    @Override
                    public void onNext(Unit voidResult) {
                        super.onNext(voidResult);
                        // Crypto markets use a header popup, built once and reused. Other markets
                        // open a stock search popup limited to the market codes built below.
                        if (MarketTypeChecker.instance.isCryptoMarket(market)){
                            if (headerPop == null){
                                headerPop = new TradeViewUtils(requireContext());
                                headerPop.setShowHeader(true);
                            }
                            headerPop.showForStock(baseView.findViewById(R.id.layout_header), stock, false);

                        } else {
                            TradePermissions featureStrategy = SingleManager.getFeatureStrategy();
                            List<String> allowedMarkets = new ArrayList<>();
                            // A market code is added only when isRestricted returns true for its
                            // feature; "us" is added if either of its two features qualifies, and
                            // "sh" and "sz" are added together.
                            if (featureStrategy.isRestricted(TradeFeature.TRADE_ACCOUNT_HK)) {
                                allowedMarkets.add("hk");
                            }
                            if (featureStrategy.isRestricted(TradeFeature.TRADE_ACCOUNT_US)
                                    || featureStrategy.isRestricted(TradeFeature.OPTION_ACCOUNT_OPEN)) {
                                allowedMarkets.add("us");
                            }
                            if (featureStrategy.isRestricted(TradeFeature.TRADE_ACCOUNT_CN)) {
                                allowedMarkets.add("sh");
                                allowedMarkets.add("sz");
                            }

                            String[] array = allowedMarkets.toArray(new String[0]);
                            StockSearchPopup stockPopup = new StockSearchPopup(stock, mActivity, false, array, null);
                            stockPopup.adjustHeight(mActivity, stockTv);
                            stockPopup.showAsDropDown(stockTv, 0, UiUtil.dpToPx(1f));
                            // The keyboard is requested 180 ms after the popup is shown, through a
                            // message posted to the popup's container view.
                            stockPopup.getContainerView().postDelayed(() -> {
                                stockPopup.showKeyboard();
                            }, 180L);
                        }

                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list as it is.
        if (resultCode == 10000) {
            reloadLatestOrders();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending page request so its callbacks no longer touch this fragment's views.
        dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the rows from the adapter while orders keeps the data, which onVisibleChange uses
        // to redraw when the view returns.
        adapter.setItems(null);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshOrders();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page already points past the last loaded page, so this asks for the next one.
        loadOrders(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new subscription is made on each resume and ended at pause, so stock picks from the
        // search popup are only handled while resumed, and also only while the fragment is
        // showing.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, StockSelectEvent.class, FragmentEvent.PAUSE).subscribe(new RxObserver<StockSelectEvent>(){

            @Override
            public void onNext(StockSelectEvent stockSelectEvent) {
                super.onNext(stockSelectEvent);
                if (!isShowing()){
                    return;
                }
                onStockChanged(stockSelectEvent.getStock());
            }
        });
    }

    @Override
    protected void onSkinChanged(boolean skinChanged) {
        // Item decorations are cached drawings, so they are rebuilt to pick up the new skin
        // colours.
        recyclerView.invalidateItemDecorations();
    }

    @Override
    protected void onVisibleChange(boolean curVisible) {
        super.onVisibleChange(curVisible);
        if (curVisible) {
            // The first visit fetches. Later visits (back from a modify, say) redraw the cached
            // rows and read them again.
            if (orders.isEmpty()) {
                refreshOrders();
            } else {
                stateLayout.showContent();
                showOrders(orders);
                reloadLatestOrders();
            }
        }
    }

    /**
     * Disposes the previous request first, so only the latest load can update the list. The
     * lambda's page parameter, not the field, decides whether old rows are dropped. On success the
     * field becomes page + 1, and no-more-data is set once pageNum reaches pages. For example,
     * with pages = 3, loading page 3 leaves page at 4 and stops load-more.
     */
    private void loadOrders(int page) {
        dispose();
        TradeOrderRequest request = new TradeOrderRequest(startDate, endDate, "" + dateFlag,
                market.toUpperCase(), status, page, pageSize, stock == null ? "" : stock.getCode());
        TradeLoader.get().queryAllOrderRecord(request).subscribe(new ResponseObserver<BaseResponse<TradeOrderResponse>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                StockOrderRecordFrag.this.disposable = disposable;
            }

            @Override
            public void onNext(BaseResponse<TradeOrderResponse> response) {
                super.onNext(response);
                // Both the refresh and load-more animations are ended whichever gesture started
                // the request.
                finishRefresh();
                if (response.isSuccess()) {
                    nowDate = response.getData().nowDate;
                    if (page == 1) {
                        orders.clear();
                    }
                    orders.addAll(response.getData().list);
                    showOrders(orders);
                    if (orders.size() == 0) {
                        stateLayout.showEmpty();
                    } else {
                        stateLayout.showContent();
                    }
                    StockOrderRecordFrag.this.page = page + 1;
                    setLoadEnabled(true);
                    refreshLayout.setNoMoreData(response.getData().pageNum >= response.getData().pages);
                } else {
                    // With nothing shown, the error state replaces the list and pull gestures are
                    // turned off, so recovery goes through the state layout's reload. With rows on
                    // screen, they stay and only the toast reports the failure.
                    if (orders.isEmpty()) {
                        stateLayout.showError();
                        setLoadEnabled(false);
                    } else {
                        stateLayout.showContent();
                    }
                    DialogUtils.showErrorToast(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finishRefresh();
                // A socket timeout gets its own state view; any other error shows the generic
                // error state.
                if (orders.isEmpty()) {
                    if (e instanceof SocketTimeoutException) {
                        stateLayout.showTimeout();
                    } else {
                        stateLayout.showError();
                    }
                    setLoadEnabled(false);
                } else {
                    stateLayout.showContent();
                }
            }
        });
    }

    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private TradeViewUtils headerPop;
    /**
     * Ignored before the view exists. A stock with the same market and code as the current one is
     * ignored too, but only when both are non-null, so a null stock always updates the label and
     * refreshes.
     */
    public void onStockChanged(Stock stock) {
        if (stockTv == null){
            return;
        }
        if ((stock != null && this.stock != null)
                && TextUtils.equals(this.stock.getMarket(), stock.getMarket())
                && TextUtils.equals(this.stock.getCode(), stock.getCode())){
            return;
        }
        // Crypto coins show only their code; any other stock shows code and name, and null shows
        // the "all stock" text.
        if (stock != null && stock.isCryptosCoin()) {
            stockTv.setText(stock.getCode());
        } else {
            String name = stock == null ? ResUtils.getAppString(R.string.all_stock) :
                    String.format("%s %s", stock.getCode(), stock.getName());
            stockTv.setText(name);
        }
        this.stock = stock;
        refreshOrders();
    }

    private DateFilterPopup datePop;

    /**
     * The popup is built once and reused. Each time it opens, it is bounded by the last server
     * date and preselects the current flag and custom dates parsed from yyyyMMdd.
     */
    private void showDateFilterPop() {
        if (datePop == null) {
            datePop = new DateFilterPopup.DateFilterBuilder(mActivity)
                    .setBackground(R.color.colorForeground)
                    .setQuickName(ResUtils.getAppString(R.string.trade_time), 16f, R.color.dark_default_text_color, true)
                    .setQuickOptions(3, Arrays.asList(getResources().getStringArray(R.array.order_date_filter)))
                    .setQuickStyle(R.color.selector_color_text_focus_state, 14f, R.drawable.selector_order_select_tv)
                    .setDiyName(getString(R.string.diy), 16f, R.color.dark_default_text_color, true)
                    .setTip(getString(R.string.order_date_filter_tips), 12f, R.color.textColorSecond)
                    .setRangeStyle(14f, R.color.selector_color_text_focus_state, R.drawable.selector_order_select_tv)
                    .setUnitLabel(ResUtils.getAppString(R.string.date)).setMaxDays(365L, TimeUnit.DAYS)
                    .setDiyEnabled(true)
                    .setReverseTip(true)
                    .setPickerStyle(14f, R.color.selector_textcolor_date_dark, 3, ResUtils.getColor(mActivity, R.color.dividerColor))
                    .setCancelButton(getString(R.string.cancel), 16f, R.color.textColorSecond, R.drawable.shape_btn_negative)
                    .setConfirmButton(getString(R.string.confirm), 16f, R.color.white, R.drawable.shape_btn_positive, this::onDateFilterConfirm)
                    .build();
            datePop.setOnDismissListener(this::onDateFilterDismiss);
        }

        datePop.setDefaultRange(null, nowDate, false);
        datePop.selectQuick(dateFlag,
                DateUtil.parseLocalizedDate(startDate, "yyyyMMdd"),
                DateUtil.parseLocalizedDate(endDate, "yyyyMMdd")).showAsDropDown(dateTv, 0, UiUtil.dpToPx(1f));
    }

    private void onDateFilterDismiss() {
        // Clearing the selected state 100 ms later lets a click on the label that closed the popup
        // toggle it off instead of reopening it.
        dateTv.postDelayed(this::resetDateSelected, 100L);
    }

    private void resetDateSelected() {
        dateTv.setSelected(false);
    }

    /**
     * A non-null selectedTerm means a quick period was chosen: it refreshes only when the flag
     * changes, and the stored custom dates are left as they were. Otherwise the custom range is
     * stored as yyyyMMdd text with flag 6, and the list always refreshes, even for the same range.
     */
    private void onDateFilterConfirm(int dateFlag, String selectedTerm, Date startDate, Date endDate) {
        if (selectedTerm != null) {
            if (this.dateFlag != dateFlag) {
                this.dateFlag = dateFlag;
                dateTv.setText(TradeDisplayUtils.getPeriodText(dateFlag));
                page = 1;
                refreshOrders();
            }
        } else {
            this.dateFlag = 6;
            dateTv.setText(String.format("%s-\n%s",
                    DateUtil.formatDateLocalized(startDate, "yyyyMMdd"),
                    DateUtil.formatDateLocalized(endDate, "yyyyMMdd")));
            this.startDate = DateUtil.formatDateLocalized(startDate, "yyyyMMdd");
            this.endDate = DateUtil.formatDateLocalized(endDate, "yyyyMMdd");
            page = 1;
            refreshOrders();
        }
    }

    private void setLoadEnabled(boolean enabled) {
        // Switches pull-to-refresh and load-more together.
        refreshLayout.setEnableRefresh(enabled);
        refreshLayout.setEnableLoadMore(enabled);
    }

    private void onStatusLayoutClick(View v) {
        showFilterPop();
    }

    private OrderFilterPop filterPop;
    /**
     * The popup is built once, but its items are rebuilt on every show so the checked row matches
     * the current status.
     */
    private void showFilterPop() {
        if (filterPop == null) {
            filterPop = new OrderFilterPop.Builder(getContext())
                    .setLeftText(ResUtils.getAppString(R.string.cancel), ResUtils.getAppColor(R.color.textColorSecond), 16f)
                    .setLeftBackground(ResUtils.getAppDrawable(R.drawable.shape_btn_negative))
                    .setRightText(ResUtils.getAppString(R.string.confirm), ResUtils.getAppColor(R.color.white), 16f)
                    .setRightBackground(ResUtils.getAppDrawable(R.drawable.shape_bg_order_confirm))
                    .register(R.layout.header_order_filter, AllOrderActivity.TextFilterItem.class, StockOrderRecordFrag::bindFilterHeader)
                    .register(R.layout.item_order_filter, AllOrderActivity.KeyedFilterItem.class, StockOrderRecordFrag::bindFilterItem)
                    .setCallback(this::onStatusFilterChanged)
                    .build();
        }
        filterPop.setItems(buildFilterItems())
                .showAsDropDown(statusTv, 0, UiUtil.dpToPx(1f));
    }

    private static void bindFilterHeader(AllOrderActivity.TextFilterItem data, ViewHolder holder) {
        holder.setText(R.id.title_tv, data.getLabel());
    }

    private static void bindFilterItem(AllOrderActivity.KeyedFilterItem data, ViewHolder holder) {
        holder.setText(R.id.text_tv, data.getLabel());
        // The filter key is kept as the text view's tag.
        holder.getView(R.id.text_tv).setTag(data.getKey());
    }
    /**
     * A header row followed by eight keyed rows. The "all" row carries a null value and is checked
     * when status is empty; each other row carries a status code and is checked when that code
     * equals status.
     */
    private List<OrderFilterPop.Item> buildFilterItems() {
        List<OrderFilterPop.Item> items = new ArrayList<>();
        items.add(new AllOrderActivity.TextFilterItem(ResUtils.getAppString(R.string.order_status), false, true));
        items.add(new AllOrderActivity.KeyedFilterItem(ResUtils.getAppString(R.string.all), "status", null, TextUtils.isEmpty(status)));
        items.add(new AllOrderActivity.KeyedFilterItem(ResUtils.getAppString(R.string.traded_all), "status", "0", "0".equals(status)));
        items.add(new AllOrderActivity.KeyedFilterItem(ResUtils.getAppString(R.string.part_traded), "status", "3", "3".equals(status)));
        items.add(new AllOrderActivity.KeyedFilterItem(ResUtils.getAppString(R.string.waiting_traded), "status", "2", "2".equals(status)));
        items.add(new AllOrderActivity.KeyedFilterItem(ResUtils.getAppString(R.string.part_removed), "status", "7", "7".equals(status)));
        items.add(new AllOrderActivity.KeyedFilterItem(ResUtils.getAppString(R.string.had_removed), "status", "6", "6".equals(status)));
        items.add(new AllOrderActivity.KeyedFilterItem(ResUtils.getAppString(R.string.place_order_fail), "status", "-1", "-1".equals(status)));
        items.add(new AllOrderActivity.KeyedFilterItem(ResUtils.getAppString(R.string.traded_scrap), "status", "8", "8".equals(status)));

        return items;
    }
    /**
     * Only the first selected item is used. Returns null as the Unit result; an empty selection or
     * an unchanged value does nothing, and picking "all" sets status back to null.
     */
    private Unit onStatusFilterChanged(List items) {
        if (items.isEmpty()) {
            return null;
        }
        AllOrderActivity.KeyedFilterItem filterItem = (AllOrderActivity.KeyedFilterItem) items.get(0);
        String value = filterItem.getValue() != null ? (String) filterItem.getValue() : null;
        if (TextUtils.equals(status, value)) {
            return null;
        }
        status = value;
        statusTv.setText(filterItem.getLabel());
        refreshOrders();
        return null;
    }

    /**
     * Does nothing before the view exists. Otherwise it wipes the loaded rows and paging state
     * before requesting page 1, so no stale rows mix with the new filter.
     */
    public void refreshOrders() {
        if (refreshLayout == null) {
            return;
        }
        orders.clear();
        adapter.setItems(null);
        page = 1;
        refreshLayout.setNoMoreData(false);
        loadOrders(1);
    }

    /**
     * page == 1 means no load has succeeded since the last full refresh, so this falls back to a
     * full refresh.
     */
    public void reloadLatestOrders() {
        if (page == 1) {
            refreshOrders();
            return;
        }
        // Asks for page 1 with a page size equal to the number of loaded rows, so one response
        // covers everything shown; for example, after two full pages, 60 rows are requested. This
        // subscription is not kept in disposable, so dispose() does not cancel it.
        TradeOrderRequest request = new TradeOrderRequest(startDate, endDate, "" + dateFlag,
                market.toUpperCase(), status, 1, orders.size(), stock == null ? "" : stock.getCode());
        TradeLoader.get().queryAllOrderRecord(request).subscribe(new ResponseObserver<BaseResponse<TradeOrderResponse>>() {
            @Override
            public void onNext(BaseResponse<TradeOrderResponse> response) {
                super.onNext(response);
                // A failed or empty response leaves the current rows on screen.
                if (response.isSuccess() && response.getData().list.size() > 0) {
                    stateLayout.showContent();
                    nowDate = response.getData().nowDate;
                    orders.clear();
                    orders.addAll(response.getData().list);
                    showOrders(orders);
                }
                finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finishRefresh();
            }
        });
    }

    /**
     * Flattens each order into the rows built by buildOrderItem and decorates only the first of
     * them. A title bar starts at the first order and wherever createDate differs from the order
     * before it; for example, dates A, A, B give true, false, true. So orders from the same date
     * have to be adjacent to share one title.
     */
    private void showOrders(List<TradeOrderResponse.ListBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            adapter.setItems(null);
            return;
        }
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            TradeOrderResponse.ListBean data = dataList.get(i);
            if (i == 0) {
                data.setTitleBar(true);
            } else {
                data.setTitleBar(!TextUtils.equals(dataList.get(i - 1).getCreateDate(), data.getCreateDate()));
            }
            List<OrderItemModel> orderItems = data.buildOrderItem(mActivity, false);
            OrderItemModel first = orderItems.get(0);
            // The label is formatted relative to nowDate, using either the year-month-day or the
            // month-day format string.
            first.setDateLabel(DateUtil.formatSmartDate(data.getCreateDate(), nowDate,
                    ResUtils.getAppString(R.string.date_format_ymd),
                    ResUtils.getAppString(R.string.date_format_md)));
            first.setTitleBar(data.isTitleBar());
            if (isHistory) {
                first.setOnItemClick(() -> onOrderClick(data));
            } else {
                // A cancel or modify action is added only when its flag is exactly 1.
                if (data.cancelFlag == 1) {
                    first.setOnCancel(data.buildCancelMarketAction(mActivity, this::onCancelSuccess));
                }
                if (data.modifyFlag == 1) {
                    first.setOnModify(data.buildModifyAction(mActivity, true));
                }
            }
            items.addAll(orderItems);
        }
        adapter.setItems(items);
    }

    /**
     * After a cancel, the selection is cleared and the list reloads from page 1 behind the loading
     * state. Returns null as the Unit result.
     */
    private Unit onCancelSuccess() {
        adapter.clearSelection();
        stateLayout.showLoading();
        refreshOrders();
        return null;
    }

    private Unit onOrderClick(TradeOrderResponse.ListBean data) {
        OrderDetailActivity.start(getContext(), data.market, data.orderId);
        return null;
    }

    private void dispose() {
        // Skips a null or already disposed subscription.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
