/*
 * Shows today's orders for one market as a list: active orders first (sortable), then a header and
 * the inactive ones. Loads start when the view is built, when the fragment becomes visible, every
 * 15 seconds while visible, on asset-change bus events, after a cancel or modify, and on reload
 * from the state layout. Each request goes into a shared list, and the newest is also held as
 * latestRequest; any reply cancels the older in-flight ones. A reply with code 107005 sets
 * mIsMRerror, which blocks every later load. Row and pending totals go out on the bus as
 * TodayOrderCountEvent.
 */
package com.fentalor.stock.module.trade.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;
import com.fentalor.stock.module.trade.order.adapter.OrderListAdapter;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.RecyclerUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import app.util.UiUtil;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import event.AssetChangeEvent;
import event.TodayOrderCountEvent;


import orderitem.EmptyOrderItem;
import orderitem.InactiveOrderHeader;
import orderitem.OrderItemModel;

import market.MarketListener;

import trade.order.IQuoteAware;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class TodayOrderFragment extends BaseFragment implements MarketListener {
    private OrderListAdapter orderAdapter;
    private ImageView sortIcon;
    /**
     * Newest request from loadTodayOrders; dispose() spares it, so its reply still lands after an
     * older one returns.
     */
    private Disposable latestRequest;
    private Disposable pollSubscription;
    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    private View contentContainer;
    private String market = "hk";
    /**
     * Stays false until initBaseView has created orderAdapter; setMarket checks it before touching
     * the adapter.
     */
    private boolean viewCreated = false;
    /**
     * Last bound rows, kept so toggleSort can rebuild the list without a new request.
     */
    private List<OrderItemModel> activeItems = new ArrayList();
    private List<OrderItemModel> inactiveItems = new ArrayList();
    /**
     * Sort mode cycled by toggleSort (0 none, 1 ascending icon, -1 descending icon) and passed to
     * sortOrders.
     */
    private int sortState = 0;
    private final ArrayList<Disposable> disposables = new ArrayList<>();

    public static TodayOrderFragment newInstance(String market) {
        TodayOrderFragment todayOrderFragment = new TodayOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_market", market);
        todayOrderFragment.setArguments(bundle);
        return todayOrderFragment;
    }

    /**
     * Cancels every live request and removes it from the list; used on destroy and when the 107005
     * code arrives.
     */
    private void disposeAllRequests() {
        Iterator<Disposable> iterator = this.disposables.iterator();
        while (iterator.hasNext()) {
            Disposable next = iterator.next();
            if (next != null && !next.isDisposed()) {
                next.dispose();
                iterator.remove();
            }
        }
    }

    /**
     * Runs after each reply: it cancels the other live requests but not latestRequest.
     */
    private void dispose() {
        Iterator<Disposable> iterator = this.disposables.iterator();
        while (iterator.hasNext()) {
            Disposable next = iterator.next();
            if (next != null && next != this.latestRequest && !next.isDisposed()) {
                next.dispose();
                iterator.remove();
            }
        }
    }

    /**
     * Precondition: buildOrderItem returns at least one item, because the first item stands for
     * the order's pending state and carries its cancel and modify actions. The posted total counts
     * built rows, not beans. Example: three beans of one row each, two active and one inactive,
     * one of them pending, posts (3, 1).
     */
    private void bindOrders(List<TodayOrderListBean> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList active = new ArrayList(list.size());
            ArrayList inactive = new ArrayList(list.size());
            int pendingCount = 0;
            for (int i = 0; i < list.size(); i++) {
                TodayOrderListBean todayOrderListBean = list.get(i);
                List<OrderItemModel> orderItems = todayOrderListBean.buildOrderItem((BaseActivity) this.mActivity);
                OrderItemModel orderItemModel = orderItems.get(0);
                if (orderItemModel.isPending()) {
                    pendingCount++;
                }
                orderItemModel.setOnCancel(todayOrderListBean.buildCancelMarketAction(this.mActivity, list,
                        () -> refreshAfterCancel(), () -> noOpCallback()));
                orderItemModel.setOnModify(todayOrderListBean.buildModifyAction(this.mActivity,
                        todayOrderListBean.isSupportModify(), () -> refreshAfterModify()));
                if (todayOrderListBean.isActive()) {
                    active.addAll(orderItems);
                } else {
                    inactive.addAll(orderItems);
                }
            }
            this.activeItems = active;
            this.inactiveItems = inactive;
            this.orderAdapter.setItems(buildItems(active, inactive));
            postOrderCount(active.size() + inactive.size(), pendingCount);
            return;
        }
        // A null or empty reply clears the list and posts zero counts, so listeners reset too.
        this.orderAdapter.setItems(null);
        postOrderCount(0, 0);
    }

    private static Unit noOpCallback() {
        return null;
    }

    private void onSortClick(View view) {
        toggleSort();
    }

    /**
     * Cycles 0 → 1 → -1 → 0 and swaps the icon to match. The icon changes even with fewer than two
     * active rows; only the list rebuild is skipped, since their order can't change.
     */
    private void toggleSort() {
        int i = this.sortState;
        if (i == 0) {
            this.sortState = 1;
            this.sortIcon.setImageResource(R.drawable.ic_sort_asc);
        } else if (i == 1) {
            this.sortState = -1;
            this.sortIcon.setImageResource(R.drawable.ic_sort_desc);
        } else {
            this.sortState = 0;
            this.sortIcon.setImageResource(R.drawable.ic_sort_none);
        }
        if (this.activeItems.size() < 2) {
            return;
        }
        this.orderAdapter.updateItems(buildItems(this.activeItems, this.inactiveItems), true);
    }

    /**
     * Result layout: an EmptyOrderItem placeholder when there are no active orders, then the
     * sorted active rows, then a header and the inactive rows in reply order. Example: no active
     * and two inactive rows give [empty, header, i1, i2].
     */
    private List<Object> buildItems(List<OrderItemModel> active, List<OrderItemModel> inactive) {
        ArrayList items = new ArrayList();
        if (active.isEmpty()) {
            items.add(new EmptyOrderItem());
        }
        items.addAll(this.orderAdapter.sortOrders(active, this.sortState));
        if (!inactive.isEmpty()) {
            items.add(new InactiveOrderHeader());
        }
        items.addAll(inactive);
        return items;
    }

    /**
     * Scrolls only when the selected row lies below the last fully visible one.
     */
    private void scrollToPositionIfHidden(LinearLayoutManager linearLayoutManager, Integer position) {
        if (position.intValue() > linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
            this.recyclerView.smoothScrollToPosition(position.intValue());
        }
    }

    private void bindReloadListener() {
        this.stateLayout.setOnReloadListener(() -> reload());
    }

    /**
     * Any rows already shown win over an error, so a failed poll keeps the old list on screen.
     * showEmptyState is true only after a successful load.
     */
    private void updateEmptyState(boolean showEmptyState, Throwable t) {
        if (this.orderAdapter.getItemCount() > 0) {
            this.contentContainer.setVisibility(View.VISIBLE);
            this.stateLayout.showContent();
            return;
        }
        this.contentContainer.setVisibility(View.GONE);
        if (showEmptyState) {
            this.stateLayout.showEmpty();
        } else if (t instanceof SocketTimeoutException) {
            this.stateLayout.showNetworkError();
        } else if (t instanceof SocketException) {
            this.stateLayout.showNetworkError();
        } else {
            this.stateLayout.showError();
        }
    }

    private void reload() {
        this.stateLayout.showLoading();
        loadTodayOrders();
    }

    /**
     * Asks the host activity to refresh its quote data when it implements IQuoteAware, then
     * reloads the orders; null serves as the Kotlin Unit result.
     */
    private Unit refreshAfterModify() {
        Activity activity = this.mActivity;
        if (activity instanceof IQuoteAware) {
            ((IQuoteAware) activity).refreshData();
        }
        loadTodayOrders();
        return null;
    }

    /**
     * The first tick comes after 15 seconds because loadTodayOrders already ran on becoming
     * visible. The subscription is kept in pollSubscription so onVisibleChange(false) can stop it.
     */
    private void startPolling() {
        Observable.interval(15L, 15L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                TodayOrderFragment.this.pollSubscription = disposable;
            }

            @Override
            public void onNext(Long l) {
                super.onNext(l);
                TodayOrderFragment.this.loadTodayOrders();
            }
        });
    }

    private Unit scheduleScroll(final LinearLayoutManager linearLayoutManager, final Integer position) {
        // Deferred through the view's message queue so the check runs after the selection handling
        // that called it.
        this.recyclerView.post(() -> scrollToPositionIfHidden(linearLayoutManager, position));
        return null;
    }

    private Unit refreshAfterCancel() {
        this.orderAdapter.clearSelection();
        loadTodayOrders();
        return null;
    }

    /**
     * Skipped when the fragment is not attached. The market rides along so listeners can tell
     * which market's counts these are.
     */
    private void postOrderCount(int totalCount, int pendingCount) {
        if (isAdded()) {
            SingleManager.getRxBus().post(new TodayOrderCountEvent(totalCount, pendingCount, this.market));
        }
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to "hk", the same as the field default, when the key is absent.
            this.market = arguments.getString("key_market", "hk");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_today_order;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        StateLayout stateLayout = (StateLayout) view.findViewById(R.id.layout_state);
        this.stateLayout = stateLayout;
        TextView textView = (TextView) stateLayout.getEmptyView().findViewById(R.id.tv_empty);
        textView.setText(R.string.today_not_order);
        // The empty-state icon is drawn 60dp square above the text.
        ResUtils.setTopDrawableRes(this.mActivity, textView, R.drawable.ic_empty_deposit, UiUtil.dpToPx(60.0f), UiUtil.dpToPx(60.0f));
        this.sortIcon = (ImageView) view.findViewById(R.id.ivNameSort);
        View nameLayout = view.findViewById(R.id.layoutName);
        this.sortIcon.setVisibility(View.VISIBLE);
        nameLayout.setOnClickListener(v -> onSortClick(v));
        this.contentContainer = view.findViewById(R.id.ll_container);
        // Hidden until the first reply; updateEmptyState shows it once rows exist.
        this.contentContainer.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView = recyclerView;
        RecyclerUtils.configure(recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.orderAdapter = new OrderListAdapter();
        // When a row is selected, the list scrolls to reveal it if it lies below the visible area.
        this.orderAdapter.setOnSelectListener(position -> scheduleScroll(linearLayoutManager, position));
        this.recyclerView.setAdapter(this.orderAdapter);
        bindReloadListener();
        // Set before the first load so setMarket may touch the adapter from here on.
        this.viewCreated = true;
        loadTodayOrders();
        SingleManager.getRxBus().toAutoLifecycleObservable(this, AssetChangeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<AssetChangeEvent>() {
            @Override
            public void onNext(AssetChangeEvent assetChangeEvent) {
                super.onNext(assetChangeEvent);
                // Asset changes reload only while the fragment is visible; a hidden one catches up
                // when onVisibleChange(true) loads.
                if (TodayOrderFragment.this.isVisible()) {
                    TodayOrderFragment.this.loadTodayOrders();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeAllRequests();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.orderAdapter.setItems(null);
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        // Becoming visible loads at once and then polls; becoming hidden stops the polling.
        if (visible) {
            loadTodayOrders();
            startPolling();
            return;
        }
        Disposable disposable = this.pollSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void setMarket(String market) {
        // "sz" and "sh" both collapse to "hs"; any other value is stored as given.
        if (!TextUtils.equals(market, "sz") && !TextUtils.equals(market, "sh")) {
            this.market = market;
        } else {
            this.market = "hs";
        }
        if (this.viewCreated) {
            // Clears stale rows from the old market but does not load; callers trigger refresh or
            // a visibility change.
            this.orderAdapter.setItems(null);
        }
        if (getArguments() != null) {
            // Written back so getBundleData restores the new market if the fragment is recreated.
            getArguments().putString("key_market", this.market);
        }
    }

    @Override
    public void refresh() {
        loadTodayOrders();
    }

    public void loadTodayOrders() {
        // Once a 107005 reply has set this flag, every trigger (poll, bus event, visibility,
        // reload) ends here.
        if (this.mIsMRerror) {
            return;
        }
        // The market goes out in upper case, for example "hk" as "HK".
        this.latestRequest = TradeLoader.get().queryTodayOrderRecord(this.market.toUpperCase())
                .subscribe(response -> onLoadResponse(response), e -> onLoadError(e));
        this.disposables.add(this.latestRequest);
    }

    private void onLoadError(Throwable error) throws Throwable {
        updateEmptyState(false, error);
        dispose();
    }

    private void onLoadResponse(BaseResponse baseResponse) throws Throwable {
        if (baseResponse.isSuccess()) {
            // Binding comes before updateEmptyState, so the item count it checks reflects this
            // reply; an empty list therefore shows the empty view.
            bindOrders((List) baseResponse.getData());
            updateEmptyState(true, null);
        } else {
            // This code disables all later loads and cancels the requests still live.
            if (baseResponse.getCode() == 107005) {
                this.mIsMRerror = true;
                disposeAllRequests();
            }
            updateEmptyState(false, null);
        }
        dispose();
    }
}
