/*
 * Shows a paged ranking of fund inflow or outflow entries for one derivative type, with both
 * values taken from intent extras. initBaseData reads the two extras and finishes the screen if
 * either is empty. initBaseView sets up the titles, refresh layout, state layout and adapter, then
 * sends the first request. Pull-to-refresh and reload go through refresh(), which rewinds the page
 * cursor to 0, while load-more calls loadData() with the current cursor. Each successful response
 * adds its rows to fundFlowList, and every row is drawn against maxAbsNetInflow, the largest
 * absolute net inflow seen so far, so rows from all pages share one reference value.
 */
package com.fentalor.stock.module.quote.market;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.response.FundFlowListResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowResponse;
import com.fentalor.stock.module.quote.market.view.FundFlowItemView;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.http.engine.base.BaseResponse;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import injector.ViewHolder;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class: 资金流入、流出排行列表
 */
public class CapFlowListActivity extends BaseActivity {

    private MarketLoader marketLoader = new MarketLoader();

    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private TextView flowDirectionText;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private SlimAdapter adapter;

    private String derivativeType;
    private String capFlowType;
    /**
     * Number of entries asked for per request; the next cursor comes from the server's
     * nextPageRef, not from this count.
     */
    private final int pageSize = 30;
    /**
     * Rows gathered across pages and shown by the adapter; cleared only when a response for cursor
     * 0 arrives.
     */
    private List<FundFlowResponse.FundFlowListBean> fundFlowList = new ArrayList<>();
    /**
     * Paging cursor sent with each request. A value of 0 marks the first page, which makes onNext
     * clear the list and the scale. After each non-empty batch the cursor takes the server's next
     * value.
     */
    private int nextPageRef = 0;
    /**
     * Running maximum of the absolute netInflow over all loaded pages; reset to 0 on the first
     * page and passed to every row.
     */
    private double maxAbsNetInflow;

    @Override
    protected void initBaseView() {
        super.initBaseView();
        stateLayout = findViewById(R.id.state_layout);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Whether more can be loaded is then governed by setNoMoreData, which follows each
        // response's hasMore flag.
        refreshLayout.setEnableLoadMore(true);
        titleBar = findViewById(R.id.title_bar);
        flowDirectionText = findViewById(R.id.tv_flow_direction_key);

        // Any capFlowType other than "inflow", including null, gets the outflow title and label.
        if("inflow".equals(capFlowType)) {
            titleBar.setTitle(getString(R.string.finance_inflow));
            flowDirectionText.setText(getString(R.string.finance_net_inflow));
        } else {
            titleBar.setTitle(getString(R.string.finance_outflow));
            flowDirectionText.setText(getString(R.string.finance_net_outflow));
        }

        // Reloading from the error view restarts from the first page.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                refresh();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //下拉回弹
                refresh();
            }
        });

        // Load-more continues from the current nextPageRef without any reset.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //上拉加载更多
                loadData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = SlimAdapter.create()
                .register(R.layout.item_fund_flow_list, FundFlowResponse.FundFlowListBean.class, new SlimInjector<FundFlowResponse.FundFlowListBean>() {
                    @Override
                    public void onInject(FundFlowResponse.FundFlowListBean data, ViewHolder<? extends ViewHolder> holder) {
                        // The row reads maxAbsNetInflow when it is bound, so rows bound after a
                        // later page arrives use the updated maximum.
                        FundFlowItemView view = (FundFlowItemView) holder.findViewById(R.id.mFundFlowItemView);
                        view.setData(data, maxAbsNetInflow);
                    }
                }).attachTo(recyclerView);
        adapter.updateData(fundFlowList);

        loadData();
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        // Extras are read only when a bundle exists; with no bundle both stay null and the check
        // below finishes the screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            derivativeType = getIntent().getStringExtra("DerivativeType");
            capFlowType = getIntent().getStringExtra("CapFlowType");
        }
        // The list query needs both values, so an empty one in either field ends the activity.
        if (TextUtils.isEmpty(derivativeType) || TextUtils.isEmpty(capFlowType)) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capflow_list_layout;
    }

    /**
     * Returns the larger of this batch's biggest absolute netInflow and the running maximum. It
     * sorts a copy in descending order of absolute value, so the response order is left untouched,
     * and the first element is then the largest. The caller must pass a non-empty batch. Example:
     * netInflows 120, -450 and 80 with a running max of 300 sort to -450, 120, 80, giving max(450,
     * 300) = 450.
     */
    private double computeMaxAbsNetInflow(List<FundFlowResponse.FundFlowListBean> dataBatch) {
        List<FundFlowResponse.FundFlowListBean> list = new ArrayList<>();
        list.addAll(dataBatch);
        Collections.sort(list, (o1, o2) ->
                Double.compare(Math.abs(o2.getAsset().getNetInflow()), Math.abs(o1.getAsset().getNetInflow()))
        );
        return Math.max(Math.abs(list.get(0).getAsset().getNetInflow()), maxAbsNetInflow);
    }

    /**
     * Requests one page at nextPageRef, bound to the activity lifecycle. Both callbacks stop the
     * refresh and load-more indicators, because either gesture may have started the request.
     */
    private void loadData() {
        marketLoader.queryCapFlowList(derivativeType, capFlowType, nextPageRef, pageSize)
                .compose(bindToLifecycle()).subscribe(new ResponseObserver<BaseResponse<FundFlowListResponse>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failure keeps already loaded rows on screen; the error view appears only when
                // nothing is loaded.
                if (!fundFlowList.isEmpty()) {
                    stateLayout.showContent();
                } else {
                    stateLayout.showError();
                }
            }

            @Override
            public void onNext(BaseResponse<FundFlowListResponse> response) {
                super.onNext(response);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (response != null && response.isSuccess()) {
                    FundFlowListResponse data = response.getData();
                    if(data != null) {
                        List<FundFlowResponse.FundFlowListBean> dataBatch = data.getList();
                        // A first-page reply replaces everything: the list and the scale are reset
                        // before the new batch is added, so a refresh does not duplicate rows. Old
                        // rows stay visible until this reply arrives.
                        if(nextPageRef == 0) {
                            fundFlowList.clear();
                            maxAbsNetInflow = 0;
                        }
                        // A null or empty batch adds nothing and leaves the cursor as it was;
                        // hasMore still decides whether further loading is offered.
                        if(dataBatch != null && dataBatch.size() > 0) {
                            fundFlowList.addAll(dataBatch);
                            nextPageRef = data.getNextPageRef();
                            maxAbsNetInflow = computeMaxAbsNetInflow(dataBatch);
                        }
                        // When hasMore is false, load-more is disabled until refresh() clears the
                        // flag.
                        refreshLayout.setNoMoreData(!data.isHasMore());
                        adapter.notifyDataSetChanged();
                    }
                    // A successful reply with no rows overall shows the empty view rather than the
                    // error view.
                    if(!fundFlowList.isEmpty()) {
                        stateLayout.showContent();
                    } else {
                        stateLayout.showEmpty();
                    }
                } else {
                    if (!fundFlowList.isEmpty()) {
                        stateLayout.showContent();
                    } else {
                        stateLayout.showError();
                    }
                }
            }
        });
    }

    /**
     * Clears the no-more flag and rewinds the cursor; the list itself is cleared only when the
     * first-page reply comes back.
     */
    private void refresh() {
        refreshLayout.setNoMoreData(false);
        nextPageRef = 0;
        loadData();
    }
}
