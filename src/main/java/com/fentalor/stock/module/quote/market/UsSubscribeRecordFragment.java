/*
 * Shows IPO subscription records in a paged list and adds group-buy status to the rows that
 * qualify. initBaseView sets up the RecyclerView, SlimAdapter and refresh layout, then calls
 * loadRecords, which fetches page pageNum (30 rows, exchangeType 5) into records. Load-more
 * fetches the next page. Pull-to-refresh and becoming visible re-fetch every loaded row as one
 * page. The state layout's reload starts again from page 1. After a load that leaves rows,
 * requestGroupBuy asks for group-buy info on rows with xchannel 1 and stores the answers in
 * orderBeans, which bindRecordItem reads when it draws each row.
 */
package com.fentalor.stock.module.quote.market;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.SubscribeRecord;
import com.fentalor.stock.module.quote.api.request.GroupBuyRequest;
import com.fentalor.stock.module.quote.api.response.GroupBuyResponse;
import com.fentalor.stock.module.quote.api.response.SubscribeRecordListResponse;
import com.fentalor.stock.module.quote.market.view.GapLayout;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.AutoSizeTextView;
import com.fentalor.stock.views.itemdivider.CommonItemDivider;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.util.CommonUtils;
import app.util.NetworkUtils;
import app.util.ObjectUtil;
import app.util.UiUtil;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import injector.ViewHolder;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

/**
 * Implements both the refresh/load-more callbacks and the state-layout reload callback, so one
 * object handles every reload path.
 */
@Deprecated
public class UsSubscribeRecordFragment extends BaseFragment implements OnRefreshLoadMoreListener,
        StateLayout.OnReloadListener {

    /**
     * Every row loaded so far, in server order. Page 1 and pull-to-refresh replace it, and
     * load-more appends to it. Each change is followed by notifyDataSetChanged.
     */
    private List<SubscribeRecord> records = new ArrayList<>();
    /**
     * Group-buy order info keyed by order_id_str, looked up by each record's applyId, which is the
     * id sent in the request. Entries are only added or overwritten, never removed, so they
     * outlive refreshes.
     */
    private HashMap<String, GroupBuyResponse.OrderListBean> orderBeans = new HashMap<>();
    /**
     * Used by the group-buy query and pull-to-refresh, while loadRecords creates a new loader on
     * each call.
     */
    private IPOLoader loader = new IPOLoader();
    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * The next page loadRecords will request. It rises only while the loaded count is below the
     * server total, and onReload resets it to 1.
     */
    private int pageNum = 1;
    private SlimAdapter adapter;

    /**
     * Error sink for the group-buy chain: a failure is only logged, and the list keeps what it
     * already shows.
     */
    private void handleError(Throwable throwable) throws Throwable {
        Logger2.error(TAG, throwable);
    }


    /**
     * Subscription of the latest group-buy query. It is not bound to the fragment lifecycle, so
     * requestGroupBuy and onDestroy dispose it by hand.
     */
    private Disposable groupBuyDisposable;


    private void bindRecordItem(SubscribeRecord item, ViewHolder<?> holder) {

        // Rows are recycled, so the margin is set on every bind. Only position 0 gets a 14dp top
        // gap, and the reset to 0 stops a recycled view from carrying that gap to another
        // position.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
        if (holder.getPosition() == 0) {
            params.setMargins(0, UiUtil.dpToPx(14.0F), 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        AutoSizeTextView stockNameTv = holder.getView(R.id.stock_name_tv);
        TextView stockCodeTv = holder.getView(R.id.stock_code_tv);
        TextView statusTv = holder.getView(R.id.tv_status_name);
        GapLayout applyModeGap = holder.getView(R.id.gap_subscribe_mode);
        GapLayout applyTypeGap = holder.getView(R.id.gap_subscribe_type);
        GapLayout stockNumGap = holder.getView(R.id.gap_stock_num);
        GapLayout amountGap = holder.getView(R.id.gap_stock_totalizator);
        GapLayout publishTimeGap = holder.getView(R.id.gap_stock_published_time);
        // The apply-mode field and the logo icons in this row layout are never used here, so they
        // are hidden on every bind.
        applyModeGap.setVisibility(View.GONE);
        applyTypeGap.setLogoIvVisibility(View.GONE);
        stockNumGap.setLogoIvVisibility(View.GONE);
        amountGap.setLogoIvVisibility(View.GONE);
        publishTimeGap.setLogoIvVisibility(View.GONE);

        stockNumGap.setKey(mActivity.getString(R.string.reference_stock_price));

        stockNameTv.setText(CommonUtils.dashIfEmpty(item.getStockName()));
        stockCodeTv.setText(String.format("(%s %s)",
                CommonUtils.dashIfEmpty(item.getStockCode()),
                CommonUtils.dashIfEmpty(item.getListExchanges())));
        applyTypeGap.setValue1(item.getApplyTypeName());
        int labelCode = item.getLabelCode();
        Drawable statusIconDrawable;
        int statusTextColor;
        // Label codes 1, 4, 7, 9 and 10 get their own icon and color, and 2, 3, 5, 6, 8 or any
        // other code get the waiting style. Each icon is given explicit bounds because
        // setCompoundDrawables draws a drawable at its bounds, which start empty when the drawable
        // is loaded.
        switch (labelCode) {
            case 1:
                statusIconDrawable = ContextCompat.getDrawable(mActivity, R.drawable.ipo_subing);
                if (statusIconDrawable != null) {
                    statusIconDrawable.setBounds(0, 0, UiUtil.dpToPx(14.0F), UiUtil.dpToPx(12.0F));
                }
                statusTextColor = getResources().getColor(R.color.colorPrimaryDark);
                break;
            case 4:
                // 已取消
                statusIconDrawable = ContextCompat.getDrawable(mActivity, R.drawable.ipo_cancel);
                if (statusIconDrawable != null) {
                    statusIconDrawable.setBounds(0, 0, UiUtil.dpToPx(12.0F), UiUtil.dpToPx(12.0F));
                }
                statusTextColor = getResources().getColor(R.color.cancel_tag_text_color);

                break;
            case 7:
                // 已分配
                statusIconDrawable = ContextCompat.getDrawable(mActivity, R.drawable.ipo_successed);
                if (statusIconDrawable != null) {
                    statusIconDrawable.setBounds(0, 0, UiUtil.dpToPx(14.0F), UiUtil.dpToPx(14.0F));
                }
                statusTextColor = getResources().getColor(R.color.text_color_tips);
                break;
            case 9:
            case 10:
                statusIconDrawable = ContextCompat.getDrawable(mActivity, R.drawable.ipo_fail);
                if (statusIconDrawable != null) {
                    statusIconDrawable.setBounds(0, 0, UiUtil.dpToPx(12.0F), UiUtil.dpToPx(12.0F));
                }
                statusTextColor = getResources().getColor(R.color.fail_tag_text_color);
                break;
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            default:
                statusIconDrawable = ContextCompat.getDrawable(mActivity, R.drawable.ipo_waiting);
                if (statusIconDrawable != null) {
                    statusIconDrawable.setBounds(0, 0, UiUtil.dpToPx(15.0F), UiUtil.dpToPx(14.0F));
                }
                statusTextColor = getResources().getColor(R.color.waiting_tag_text_color);
                break;
        }
        statusTv.setCompoundDrawables(statusIconDrawable, null, null, null);
        statusTv.setTextColor(statusTextColor);
        statusTv.setText(item.getStatusName());

        // Quantity and total amount both use the num_unit format. formatOrDefault gets 0 for the
        // quantity and 2 for the amount, with "--" as the fallback. The amount's unit is the
        // currency name for the record's money type.
        stockNumGap.setValue1(String.format(getResources().getString(R.string.num_unit),
                CommonUtils.formatOrDefault(0, Double.valueOf(item.getApplyQuantity()), "--"),
                getResources().getString(R.string.stock_unit)));

        amountGap.setValue1(String.format(getResources().getString(R.string.num_unit),
                CommonUtils.formatOrDefault(2, Double.valueOf(item.getTotalAmount()), "--"),
                YxUtils.getCurrencyName(mActivity,
                        item.getMoneyType())));

        String publishTimeStr = item.getPublishTime();
        // Labels 7 and 9 turn this field into the allotted quantity. Every other label shows the
        // publish time cut to its first 10 characters: a 19-character value keeps characters 0 to
        // 9, and a shorter one is shown whole.
        if (labelCode == 7 || labelCode == 9) {
            publishTimeGap.setKey(getString(R.string.get_signing_num));
            publishTimeGap.setValue1(String.format(getString(R.string.unit_amount), item.getAllottedQuantity() + ""));
        } else {
            publishTimeGap.setKey(getString(R.string.announce_the_successful_signing));
            if (TextUtils.isEmpty(publishTimeStr)) {
                publishTimeGap.setValue1("--");
            } else {
                publishTimeGap.setValue1(publishTimeStr.length() >= 10 ? publishTimeStr.substring(0, 10) : publishTimeStr);
            }
        }
        // Listeners are set on every bind, so a recycled view always opens the record it now
        // shows.
        holder.getItemView().setOnClickListener(v -> openRecordDetail(item, v));
        // The group panel shows only when a matching order has status 1, 2 or 3. A missing entry
        // or status 0 or 4 hides it, and hiding it on the else path clears a panel left on a
        // recycled view.
        GroupBuyResponse.OrderListBean orderListBean = orderBeans.get(item.getApplyId());
        if (orderListBean != null && orderListBean.status > 0 && orderListBean.status < 4) {
            holder.show(R.id.layout_group);
            holder.setText(R.id.tv_desc, orderListBean.getDesc());
            holder.setEnabled(R.id.btn_pintuan, orderListBean.isCanBuy());
            holder.setText(R.id.btn_pintuan, orderListBean.getBtnText());
        } else {
            holder.hide(R.id.layout_group);
        }
        holder.setOnClickListener(R.id.btn_pintuan, v -> onPintuanClick(v));
    }


    /**
     * Disposing the previous query first means only the newest answer reaches orderBeans. The
     * chain builds one request from records, sends it, drops unsuccessful or empty answers, and
     * merges the rest.
     */
    private void requestGroupBuy() {
        if (groupBuyDisposable != null && !groupBuyDisposable.isDisposed()) {
            groupBuyDisposable.dispose();
        }
        // 当一个 Observable 没有任何的订阅者的时候，它是不会执行的，它认为这是不必要执行的操作
        groupBuyDisposable = Observable.<GroupBuyRequest>create((emitter) -> buildGroupBuyRequest(emitter))
                .flatMap(request -> queryGroupBuy(request))
                .filter(response -> isGroupBuyValid(response))
                .subscribe(response -> handleGroupBuyResponse(response), e -> handleError(e));
    }


    /**
     * Restyles StateLayout's empty view as centred text 80dp from the top with a 130x120dp image
     * above it. The text's parent and its layout params are cast to LinearLayout types, so the
     * empty text must sit inside a LinearLayout.
     */
    private void initEmptyView() {
        TextView emptyTextView = stateLayout.getEmptyTextView();
        LinearLayout parent = (LinearLayout) emptyTextView.getParent();
        parent.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyTextView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = UiUtil.dpToPx(80.0F);
        emptyTextView.setLayoutParams(params);
        ResUtils.setTopDrawableRes(mActivity, emptyTextView, R.drawable.ic_record_history_empty,
                UiUtil.dpToPx(130.0F), UiUtil.dpToPx(120.0F));
    }

    /**
     * Runs only after isGroupBuyValid passed, so data is a GroupBuyResponse with a non-empty
     * order_list. A full rebind follows because any visible row may gain or lose its group panel.
     */
    private void handleGroupBuyResponse(BaseResponse response) throws Throwable {
        GroupBuyResponse groupBuyResponse = (GroupBuyResponse) response.getData();
        List<GroupBuyResponse.OrderListBean> beans = groupBuyResponse.order_list;
        for (GroupBuyResponse.OrderListBean bean : beans) {
            orderBeans.put(bean.order_id_str, bean);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The detail screen receives the record's applyId and its apply type, the latter as a string
     * extra named applyMode.
     */
    private void openRecordDetail(SubscribeRecord item, View v) {
        Intent intent = new Intent(mActivity, NewStockSubscribeRecordDetailActivity.class);
        intent.putExtra("applyId", item.getApplyId());
        intent.putExtra("applyMode", item.getApplyType() + "");
        startActivity(intent);
    }

    private static void onPintuanClick(View v) {

    }

    /**
     * Filter for the group-buy chain: a failed response or an empty order_list ends the chain
     * without touching orderBeans or the list.
     */
    private static boolean isGroupBuyValid(BaseResponse response) throws Throwable {
        return response.isSuccess() && ObjectUtil.isNotEmptyCollection(((GroupBuyResponse) response.getData()).order_list);
    }


    private Observable<BaseResponse<GroupBuyResponse>> queryGroupBuy(GroupBuyRequest request) throws Throwable {
        return loader.queryGroupBuyInfo(request);
    }


    /**
     * Adds one BizOrderListBean, marked 1, for each record with xchannel 1. It emits the request
     * even when no record matched, and it reads records at the moment the chain is subscribed.
     */
    private void buildGroupBuyRequest(ObservableEmitter<GroupBuyRequest> emitter) throws Throwable {
        GroupBuyRequest request = new GroupBuyRequest();
        for (SubscribeRecord record : records) {
            if (record.getXchannel() == 1) {
                request.biz_order_list.add(new GroupBuyRequest.BizOrderListBean(record.getApplyId(), 1));
            }
        }
        emitter.onNext(request);
    }


    /**
     * Requests page pageNum with 30 rows. With a total of 75: page 1 leaves 30 rows and pageNum
     * becomes 2, and page 2 leaves 60 and pageNum becomes 3. Page 3 leaves 75, so no-more-data is
     * set and pageNum stays at 3.
     */
    private void loadRecords() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", pageNum + "");
        params.put("pageSize", "30");
        params.put("exchangeType", "5");

        new IPOLoader().getIPORecordList(params)
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<SubscribeRecordListResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On the first page a failure shows the error view or the no-network view,
                        // chosen by the connectivity at that moment.
                        if (pageNum > 1) {
                            // Earlier pages stay shown; only this load-more fails.
                        } else if (NetworkUtils.isNetworkConnected(mActivity)) {
                            stateLayout.showError();
                        } else {
                            stateLayout.showNoNetwork();
                        }
                        // The load-more footer is finished on every error path, so it never stays
                        // spinning.
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(BaseResponse<SubscribeRecordListResponse> baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            // Page 1 replaces the list, so after onReload the old rows stay on
                            // screen until the new page arrives.
                            if (pageNum == 1) {
                                records.clear();
                            }
                            SubscribeRecordListResponse data = baseResponse.getData();
                            records.addAll(data.getList());
                            adapter.notifyDataSetChanged();
                            if (!records.isEmpty()) {
                                stateLayout.showContent();
                                // Group-buy info is queried again for the whole list after each
                                // successful, non-empty load.
                                requestGroupBuy();
                            } else {
                                stateLayout.showEmpty();
                            }
                            int total = data.getTotal();
                            if (records.size() < total) {
                                pageNum++;
                            } else {
                                refreshLayout.setNoMoreData(true);
                            }
                        } else {
                            // An unsuccessful response shows the empty view even when earlier
                            // pages are loaded.
                            stateLayout.showEmpty();
                        }
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_public_subscribe_record;
    }

    /**
     * Builds the list, the listeners and the adapter, then starts the first load. This is the only
     * automatic first load, because onVisibleChange refreshes only a list that already has rows.
     */
    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new CommonItemDivider(mActivity, RecyclerView.VERTICAL,
                UiUtil.dpToPx(14.0F),
                getResources().getColor(R.color.grayBackground)));
        stateLayout = view.findViewById(R.id.state_layout);
        refreshLayout = view.findViewById(R.id.m_refreshLayout);
        // Load-more is switched on here, and one listener receives both the refresh and the
        // load-more callbacks.
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        stateLayout.setOnReloadListener(this);
        initEmptyView();
        // Each SubscribeRecord row uses item_new_stock_subscribe_record and is drawn by
        // bindRecordItem.
        adapter = SlimAdapter.create()
                .register(R.layout.item_new_stock_subscribe_record, SubscribeRecord.class, (item, holder) -> bindRecordItem(item, holder))
                .attachTo(recyclerView);
        adapter.updateData(records);
        loadRecords();

    }


    @Override
    public void onDestroy() {
        // The record loads are tied to the lifecycle through bindToLifecycle, but the group-buy
        // chain is not, so it is disposed here before the base teardown.
        if (groupBuyDisposable != null && !groupBuyDisposable.isDisposed()) {
            groupBuyDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadRecords();
    }

    /**
     * Forwards the pull-to-refresh gesture to the private no-argument onRefresh.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        onRefresh();
    }


    /**
     * Becoming visible refreshes only a list that already has rows. An empty list waits for the
     * first load or for a reload.
     */
    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if (isVisible && !records.isEmpty()) {
            onRefresh();
        }
    }

    /**
     * Restarts paging: pageNum returns to 1 and no-more-data is cleared so load-more works again.
     * The rows are replaced once page 1 arrives.
     */
    @Override
    public void onReload() {
        pageNum = 1;
        refreshLayout.setNoMoreData(false);
        loadRecords();
    }


    /**
     * Re-fetches page 1 with a page size equal to the current count (at least 30), so every row loaded so far
     * comes back in one request; after 3 pages of 30 it asks for 90. pageNum is left alone so
     * load-more continues where it was.
     */
    private void onRefresh() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", Math.max(records.size(), 30) + "");
        params.put("exchangeType", "5");
        loader.getIPORecordList(params).compose(bindToLifecycle()).subscribe(new ResponseObserver<BaseResponse<SubscribeRecordListResponse>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onNext(BaseResponse<SubscribeRecordListResponse> baseResponse) {
                super.onNext(baseResponse);
                if (baseResponse.isSuccess()) {
                    List<SubscribeRecord> list = baseResponse.getData().getList();
                    // A null or empty list leaves the current rows and state view as they were.
                    // Only a non-empty answer replaces them.
                    if (null != list && list.size() > 0) {
                        stateLayout.showContent();
                        records.clear();
                        records.addAll(list);
                        adapter.notifyDataSetChanged();
                        if (!records.isEmpty()) {
                            requestGroupBuy();
                        }
                    }
                }
                // finishRefresh runs whether the answer succeeded or was ignored, and onError also
                // calls it, so the header always closes.
                refreshLayout.finishRefresh();
            }
        });
    }
}
