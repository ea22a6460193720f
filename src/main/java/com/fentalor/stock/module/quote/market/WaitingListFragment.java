/*
 * Lists the IPOs in the state returned by getIpoStatus, with comment and link entries from
 * IPOCenterCommentsAdapter after them in one RecyclerView. loadIpoList fetches the whole list in
 * one request and replaces ipos. It runs when the view is created, each time the fragment becomes
 * visible, on reload, on load-more and on refreshData. When each load ends, whether it succeeded
 * or failed, postGreyFlagEvent posts one GreyFlagEvent on the RxBus saying whether any listed IPO
 * has grey flag 1. A host activity that implements RefreshStateListener is told whether the load
 * completed or failed.
 */
package com.fentalor.stock.module.quote.market;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.IPO;
import com.fentalor.stock.module.quote.api.request.IPOListRequest;
import com.fentalor.stock.module.quote.market.adapter.IPOCenterCommentsAdapter;
import com.fentalor.stock.module.quote.market.viewmodel.IPOCenterViewModel;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.util.CommonUtils;
import app.util.NetworkUtils;

import com.jakewharton.rxbinding4.view.RxView;

import quote.QuoteRefreshListener;

import listener.RefreshDataListener;

import injector.ViewHolder;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import event.GreyFlagEvent;

import defaults.RequestDefaults;

/**
 * @描述: 待上市Fragment
 */
public class WaitingListFragment extends BaseFragment implements RefreshDataListener, QuoteRefreshListener,
        StateLayout.OnReloadListener, OnLoadMoreListener {

    /**
     * The current IPO rows. Each successful load clears and refills this list, then the adapter
     * redraws.
     */
    private List<IPO> ipos = new ArrayList<>();
    private SlimAdapter adapter;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Draws the comment and link items after the IPO rows, and sends their clicks to
     * onCommentClick.
     */
    private IPOCenterCommentsAdapter commentsAdapter;

    /**
     * A null item returns without binding, so the row keeps what it last showed.
     */
    private void bindIpoItem(IPO item, ViewHolder<?> holder) {
        if (null == item) {
            return;
        }
        TextView stockNameTv = holder.getView(R.id.stock_name_tv);
        TextView stockCodeTv = holder.getView(R.id.stock_code_tv);
        TextView priceLimitedTv = holder.getView(R.id.new_stock_price_limited_tv);
        TextView issuePriceTv = holder.getView(R.id.issue_price_tv);
        TextView listTimeTv = holder.getView(R.id.new_stock_stop_time_tv);
        TextView orderTimeTv = holder.getView(R.id.new_stock_time_limited_tv);
        TextView stockSubscribeStatusTv = holder.getView(R.id.stock_subscribe_status_tv);
        TextView subscribeFinancingRatioTv = holder.getView(R.id.subscribe_financing_ratio_tv);
        int greyFlag = item.getGreyFlag();
        // The grey-flag badge shows only for flag 1. The financing ratio, order time, issue price
        // and subscribe status views are hidden on every bind.
        holder.setVisibility(R.id.grey_flag_tv, greyFlag == 1 ? View.VISIBLE : View.GONE);
        subscribeFinancingRatioTv.setVisibility(View.GONE);
        orderTimeTv.setVisibility(View.GONE);
        issuePriceTv.setVisibility(View.GONE);

        stockNameTv.setText(CommonUtils.dashIfEmpty(item.getStockName()));
        // US listings read code.US plus the listing exchange, so code ABC on exchange X gives
        // "ABC.US X". Other listings read code.exchange upper-cased as a whole, so abc on hk gives
        // "ABC.HK".
        if ("us".equalsIgnoreCase(item.getExchangeType())) {
            stockCodeTv.setText(String.format("%s.%s %s",
                    CommonUtils.dashIfEmpty(item.getStockCode()), item.getExchangeType().toUpperCase()
                    , item.getListExchanges() == null ? "" : item.getListExchanges()));
        } else {
            stockCodeTv.setText(CommonUtils.dashIfEmpty(item.getStockCode()));
            stockCodeTv.setText(String.format("%s.%s",
                    CommonUtils.dashIfEmpty(item.getStockCode()), item.getExchangeType()).toUpperCase());
        }
        // The minimum is passed as the first argument, so a range reads low then high.
        setPriceRange(priceLimitedTv, item.getPriceMin(), item.getPriceMax());
        listTimeTv.setText(CommonUtils.dashIfEmpty(item.getListingTime()));
        stockSubscribeStatusTv.setVisibility(View.GONE);
        // Each bind subscribes to clicks on the row view. throttleFirst lets the first tap through
        // and drops further taps within the next 500 ms, so a double tap opens one screen.
        RxView.clicks(holder.getItemView())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        super.onNext(voidResult);
                        // Rows with openApplyInfo 1 open the subscription-information web page for
                        // the lower-cased exchange type and the stock code. All other rows open
                        // the stock detail screen.
                        if (1 == item.getOpenApplyInfo()) {
                            CommonWebViewActivity.openWithTitle(mActivity, "", ServerUrls.buildApiUrl(String.format(
                                    "/acct/ecm/index.html#/subscription-information?exchangeType=%s&stockCode=%s",
                                    item.getExchangeType().toLowerCase(), item.getStockCode())));
                        } else {
                            StockDetailActivity.startActivity(mActivity, item.getExchangeType().toLowerCase(), item.getStockCode());
                        }
                    }
                });
    }

    /**
     * Shows one price when only one is present or both are equal, and "--" when both are null.
     * Otherwise it joins both with a hyphen, first argument first: 10 and 12 give the formatted
     * 10, a hyphen, then the formatted 12.
     */
    private void setPriceRange(TextView tv, Double maxPrice, Double minPrice) {
        if (maxPrice == null || minPrice == null) {
            if (maxPrice != null) {
                tv.setText(CommonUtils.formatNumber(2, maxPrice));
            } else if (minPrice != null) {
                tv.setText(CommonUtils.formatNumber(2, minPrice));
            } else {
                tv.setText("--");
            }
        } else if (minPrice.equals(maxPrice)) {
            tv.setText(CommonUtils.formatNumber(2, minPrice));
        } else {
            tv.setText(String.format("%s-%s", CommonUtils.formatNumber(2, maxPrice),
                    CommonUtils.formatNumber(2, minPrice)));
        }
    }

    /**
     * Opens the URL of a CommentItem or LinkItem in the web view with an empty title, and ignores
     * any other item type. It returns null to meet the Kotlin listener's Unit return type.
     */
    private Unit onCommentClick(Object item) {
        if (item instanceof IPOCenterViewModel.CommentItem) {
            CommonWebViewActivity.openWithTitle(mActivity, "", ((IPOCenterViewModel.CommentItem) item).getUrl());
        } else if (item instanceof IPOCenterViewModel.LinkItem) {
            CommonWebViewActivity.openWithTitle(mActivity, "", ((IPOCenterViewModel.LinkItem) item).getUrl());
        }
        return null;
    }


    /**
     * Posts one event per call. It posts true as soon as an IPO with grey flag 1 is found, and
     * false when none is, which includes an empty list.
     */
    private void postGreyFlagEvent() throws Throwable {
        boolean found = false;
        for (IPO ipo : ipos) {
            int greyFlag = ipo.getGreyFlag();
            if (greyFlag == 1) {
                found = true;
                // 存在灰度标记的证券时发出事件
                SingleManager.getRxBus().post(new GreyFlagEvent(true));
                break;
            }
        }
        if (!found) {
            SingleManager.getRxBus().post(new GreyFlagEvent(false));
        }

    }

    /** IPO state this page lists: 1 waiting to list. */
    protected int getIpoStatus() {
        // loadIpoList sends this value in its request, so overriding it changes which IPO list is
        // fetched.
        return 1;
    }

    /**
     * Sends getIpoStatus with RequestDefaults.current() and fetches the full list without paging.
     * doFinally posts the grey-flag event after success or error, reading ipos as it stands then,
     * so after a failure the event reflects the previous list.
     */
    private void loadIpoList() {
        new IPOLoader().getIPOList(new IPOListRequest(RequestDefaults.current(), getIpoStatus()))
                .compose(bindToLifecycle())
                .doFinally(() -> postGreyFlagEvent())
                .subscribe(new ResponseObserver<BaseResponse<List<IPO>>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error view is shown when a network is connected, and the no-network
                        // view otherwise.
                        if (NetworkUtils.isNetworkConnected(getContext())) {
                            stateLayout.showError();
                        } else {
                            stateLayout.showNoNetwork();
                        }
                        if (mActivity instanceof RefreshStateListener) {
                            ((RefreshStateListener) mActivity).onRefreshError();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<List<IPO>> baseResponse) {
                        super.onNext(baseResponse);
                        // An unsuccessful response shows the error view and leaves ipos unchanged,
                        // and the host is still told the refresh completed.
                        if (baseResponse.isSuccess()) {
                            ipos.clear();
                            ipos.addAll(baseResponse.getData());
                            adapter.notifyDataSetChanged();
                            if (!ipos.isEmpty()) {
                                stateLayout.showContent();
                            } else {
                                stateLayout.showEmpty();
                            }
                        } else {
                            stateLayout.showError();
                        }
                        if (mActivity instanceof RefreshStateListener) {
                            ((RefreshStateListener) mActivity).onRefreshComplete();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_waiting_list;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ResUtils.getDrawable(mActivity, R
                .drawable.line_divider), true));
        stateLayout = view.findViewById(R.id.state_layout);
        refreshLayout = view.findViewById(R.id.m_refreshLayout);
        // The refresh layout's own pull and load-more gestures are switched off. Reloads come from
        // visibility, the state layout and refreshData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        stateLayout.setOnReloadListener(this);
        stateLayout.setEmptySrc(R.drawable.ic_empty);
        stateLayout.setEmptyText(getResources().getString(R.string.empty_waiting_list_stock));
        // This adapter is not attached to the RecyclerView directly. It is wrapped with
        // commentsAdapter in a ConcatAdapter, so IPO rows come first and comment items follow.
        adapter = SlimAdapter.create()
                        .register(R.layout.item_new_stock_waiting, IPO.class, (item, holder) -> bindIpoItem(item, holder))
                ;
        adapter.updateData(ipos);

        commentsAdapter = new IPOCenterCommentsAdapter();
        commentsAdapter.setOnItemClickListener( item -> onCommentClick(item));
        ConcatAdapter concatAdapter = new ConcatAdapter(adapter, commentsAdapter);
        recyclerView.setAdapter(concatAdapter);
        loadIpoList();
    }

    /**
     * Load-more fetches the whole list again, since this list has no page state.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadIpoList();
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // The list is fetched again every time the fragment becomes visible.
        if (isVisible) {
            loadIpoList();
        }
    }

    @Override
    public void onReload() {
        refreshData();
    }

    @Override
    public void refreshData() {
        if (refreshLayout != null) {
            loadIpoList();
        }
    }


}
