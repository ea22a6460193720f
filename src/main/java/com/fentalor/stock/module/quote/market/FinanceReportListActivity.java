package com.fentalor.stock.module.quote.market;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.response.FinancialReportResponse;
import com.fentalor.stock.module.quote.market.view.FinancialReportItemView;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * All underlyings with fresh financial reports for a derivative type (extra DerivativeType,
 * "warrant" or "cbbc"), with their top rising and falling derivatives, loaded a page at a time.
 */
public class FinanceReportListActivity extends BaseActivity {
    private static final int PAGE_SIZE = 30;
    private final MarketLoader marketLoader = new MarketLoader();
    private final List<FinancialReportResponse.FinancialReportListBean> reports = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private SlimAdapter adapter;
    private String derivativeType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capflow_list_layout;
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        derivativeType = getIntent().getStringExtra("DerivativeType");
        if (TextUtils.isEmpty(derivativeType)) {
            finish();
        }
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString("cbbc".equals(derivativeType) ? R.string.finance_cbbc : R.string.finance_warrant));
        titleBar.setLeftViewOnClickListener(v -> finish());
        findViewById(R.id.tv_flow_direction_key).setVisibility(View.GONE);
        stateLayout = findViewById(R.id.state_layout);
        stateLayout.setOnReloadListener(this::refresh);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(layout -> refresh());
        refreshLayout.setOnLoadMoreListener(layout -> loadPage(reports.size()));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = SlimAdapter.create()
                .register(R.layout.item_financial_report_list, FinancialReportResponse.FinancialReportListBean.class,
                        (data, holder) -> ((FinancialReportItemView) holder.findViewById(R.id.financial_report_item_view)).setData(data))
                .attachTo(recyclerView);
        adapter.updateData(reports);
        stateLayout.showLoading();
        loadPage(0);
    }

    private void refresh() {
        refreshLayout.setNoMoreData(false);
        loadPage(0);
    }

    /** Loads the page starting at offset; offset 0 replaces the list. */
    private void loadPage(int offset) {
        marketLoader.queryFinanceTop(derivativeType, offset, PAGE_SIZE)
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<FinancialReportResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (reports.isEmpty()) {
                            stateLayout.showError();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<FinancialReportResponse> response) {
                        super.onNext(response);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (!response.isSuccess()) {
                            if (reports.isEmpty()) {
                                stateLayout.showError();
                            }
                            return;
                        }
                        List<FinancialReportResponse.FinancialReportListBean> page =
                                response.getData() == null ? null : response.getData().getList();
                        if (offset == 0) {
                            reports.clear();
                        }
                        if (page != null) {
                            reports.addAll(page);
                        }
                        refreshLayout.setNoMoreData(page == null || page.size() < PAGE_SIZE);
                        adapter.notifyDataSetChanged();
                        if (reports.isEmpty()) {
                            stateLayout.showEmpty();
                        } else {
                            stateLayout.showContent();
                        }
                    }
                });
    }
}
