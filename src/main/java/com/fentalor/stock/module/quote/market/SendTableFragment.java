/*
 * Shows delivered IPO rows from IPOLoader in a RecyclerView backed by SlimAdapter, with a
 * StateLayout that switches between content, empty, error and no-network views and a
 * SmartRefreshLayout that has only load-more enabled. initBaseView finds the views, and the
 * adapter is built lazily on the first visible change, so loadDeliveredList relies on both having
 * run. Visibility, load-more, reload, retry and refreshData all lead to loadDeliveredList. The
 * deliveredList instance is never reassigned; it is cleared and refilled, and the adapter is
 * notified after each fill.
 */
package com.fentalor.stock.module.quote.market;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.NetworkUtils;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.model.http.api.ipo.response.IpoDelivered;
import com.yx.basic.model.http.engine.base.BaseResponse;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import quote.QuoteRefreshListener;

import listener.OnRetryListener;

import injector.ViewHolder;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists delivered IPO entries for the "hk" market. The list is reloaded in full every time the
 * fragment becomes visible and on load-more, retry or reload. A host activity that implements
 * RefreshStateListener is told when each load finishes or fails.
 */
public class SendTableFragment extends BaseFragment implements OnRetryListener, QuoteRefreshListener, StateLayout.OnReloadListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until the fragment first becomes visible, because onVisibleChange creates it there
     * rather than in initBaseView.
     */
    private SlimAdapter adapter;

    // 初始化数据
    private List<IpoDelivered> deliveredList = new ArrayList<>();


    /**
     * Fills the three text views of one item_send_table row, showing each empty value through
     * dashIfEmpty. A null item returns before any view is looked up.
     */
    private static void bindItem(IpoDelivered item, ViewHolder<?> holder) {
        if (item == null) {
            return;
        }
        TextView stockNameTv = holder.getView(R.id.tv_company_name);
        TextView applyDateTv = holder.getView(R.id.tv_apply_date);
        TextView stateTv = holder.getView(R.id.tv_state);

        stockNameTv.setText(CommonUtils.dashIfEmpty(item.getCompanyName()));
        applyDateTv.setText(CommonUtils.dashIfEmpty(item.getPubDate()));
        stateTv.setText(CommonUtils.dashIfEmpty(item.getStatusDesc()));

    }

    /**
     * 重新加载数据
     */
    private void loadDeliveredList() {
        // Each call creates a new IPOLoader and requests the "hk" list, and bindToLifecycle ties
        // the subscription to the fragment's lifecycle.
        IPOLoader provider = new IPOLoader();
        provider.getDeliveredList("hk")
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<List<IpoDelivered>>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error view or the no-network view is chosen by connectivity at the
                        // moment the request fails.
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            stateLayout.showError();
                        } else {
                            stateLayout.showNoNetwork();
                        }
                        // Stops the load-more footer from spinning, so that a failed pull-up does
                        // not leave it stuck.
                        refreshLayout.finishLoadMore();
                        if (mActivity instanceof RefreshStateListener) {
                            ((RefreshStateListener) mActivity).onRefreshError();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<List<IpoDelivered>> response) {
                        super.onNext(response);

                        // Success needs both the response flag and non-null data, so a successful
                        // response with null data takes the error branch.
                        if (response.isSuccess() && null != response.getData()) {
                            deliveredList.clear();
                            deliveredList.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                            if (deliveredList.isEmpty()) {
                                stateLayout.showEmpty();
                            } else {
                                stateLayout.showContent();
                            }
                            // The whole list arrives in one response with no page argument, so the
                            // footer is set to its no-more-data state after each fill.
                            refreshLayout.setNoMoreData(true);

                        } else {
                            // The rows already in deliveredList are kept while the error view
                            // covers them.
                            stateLayout.showError();
                        }
                        // Runs in both branches so the load-more gesture always ends.
                        refreshLayout.finishLoadMore();
                        if (mActivity instanceof RefreshStateListener) {
                            ((RefreshStateListener) mActivity).onRefreshComplete();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_table;
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        stateLayout = rootView.findViewById(R.id.state_layout);
        refreshLayout = rootView.findViewById(R.id.m_refreshLayout);


        // The list scrolls vertically with a drawable divider between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ResUtils.getDrawable(mActivity, R.drawable.line_divider), true));

        // Pull-down refresh is off and load-more is on, and onLoadMore reloads the full list, so a
        // pull-up acts as a refresh.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        stateLayout.setOnReloadListener(this);

        stateLayout.setEmptySrc(R.drawable.ic_empty);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The RefreshLayout parameter is not used; the fragment's own refreshLayout field is
        // finished when the load ends.
        loadDeliveredList();
    }


    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        // The adapter is created once, on the first visible change, and is attached to
        // recyclerView, which initBaseView must already have set.
        if (visible && null == adapter) {
            adapter = SlimAdapter.create()
                    .register(R.layout.item_send_table, IpoDelivered.class,
                            (data, injector) ->
                                    bindItem(data, injector))
                    .attachTo(recyclerView);
            adapter.setData(deliveredList);
        }
        if (visible) {
            // Every time the fragment becomes visible, the list is reloaded in full.
            refreshLayout.setNoMoreData(true);
            loadDeliveredList();
        }
    }

    @Override
    public void onReload() {
        refreshData();
    }

    @Override
    public void onRetry() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // Ignores calls that arrive before initBaseView has assigned the views, since
        // loadDeliveredList uses them without checks.
        if (null != refreshLayout) {
            refreshLayout.setNoMoreData(true);
            loadDeliveredList();
        }
    }

}
