/*
 * Base fragment for a derivative market page; a subclass supplies only the derivative type, which
 * sets up the report, fund-flow and bull/bear views and every query. Becoming visible or pulling
 * to refresh runs loadAll. loadAll restarts a timer that reloads the underlying asset data at the
 * market-status interval, and sends a merged batch of one-shot queries whose responses go to the
 * matching view according to their data class. Becoming hidden stops the timer. The selected
 * market and underlying code, defaulting to "hk" and "HSI", are shared state: the asset, CBBC and
 * outstanding calls read them, and the underlying picker callback changes them.
 */
package com.fentalor.stock.module.quote.market;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.response.AssetWarrantResponse;
import com.fentalor.stock.module.quote.api.response.FinancialReportResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowInResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowOutResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowResponse;
import com.fentalor.stock.module.quote.api.response.PbSignalResponse;
import com.fentalor.stock.module.quote.api.response.PearBullOutstandingResponse;
import com.fentalor.stock.module.quote.market.view.BullAndBearView;
import com.fentalor.stock.module.quote.market.view.FinancialReportView;
import com.fentalor.stock.module.quote.market.view.FundFlowView;
import com.fentalor.stock.module.quote.market.view.OutstandingDistributionView;
import com.fentalor.stock.module.quote.market.view.UnderlyingDerivativeView;
import com.fentalor.stock.module.quote.market.view.UnderlyingItemView;
import com.fentalor.stock.utils.ThrottleUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.setting.GlobalSettingManager;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

/**
 * Receives underlying picks; the fragment registers itself with underlyingView in initBaseView.
 */
public abstract class DerivativeBaseFragment extends BaseFragment implements UnderlyingItemView.OnUnderlyingSelectedListener {

    /**
     * Defaults used until onUnderlyingSelected runs; the market is lower-cased for the CBBC query
     * and for building the Stock.
     */
    private String market = "hk";
    private String underlyingCode = "HSI";


    private UnderlyingDerivativeView underlyingView;
    private OutstandingDistributionView outstandingView;
    private FinancialReportView financialReportView;

    private FundFlowView fundInView;
    private FundFlowView fundOutView;
    private BullAndBearView bullAndBearView;
    private SmartRefreshLayout refreshLayout;
    private View bottomDivider;
    private View bullBearDivider;

    /**
     * Subscription of the current polling timer; replaced on each startPolling, and disposed when
     * the page is hidden or when an asset request fails.
     */
    private Disposable disposable;
    /**
     * Created in onCreate; the queries run only after a visibility change or a refresh.
     */
    private MarketLoader marketLoader;

    @Override
    protected void initBaseView(View fragmentRootView) {
        super.initBaseView(fragmentRootView);
        refreshLayout = (SmartRefreshLayout) fragmentRootView.findViewById(R.id.smart_refresh);
        // Pull-to-refresh is the only gesture; the page has no load-more.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        underlyingView = (UnderlyingDerivativeView) fragmentRootView.findViewById(R.id.mUnderlyingDerivativeView);
        // Passes this fragment so that picks come back through onUnderlyingSelected.
        underlyingView.setUnderlyingView(this);
        outstandingView = (OutstandingDistributionView) fragmentRootView.findViewById(R.id.mOutstandingDistributionView);
        financialReportView = (FinancialReportView) fragmentRootView.findViewById(R.id.mFinancialReportView);
        financialReportView.setDerivativeType(getDerivativeType());
        bottomDivider = fragmentRootView.findViewById(R.id.bottom_divider);

        fundInView = (FundFlowView) fragmentRootView.findViewById(R.id.mFundInView);
        fundOutView = (FundFlowView) fragmentRootView.findViewById(R.id.mFundOutView);
        // The two fund panels differ only in the direction string they are given.
        fundInView.setup(getDerivativeType(), "inflow");
        fundOutView.setup(getDerivativeType(), "outflow");

        bullAndBearView = (BullAndBearView) fragmentRootView.findViewById(R.id.mBullAndBearView);
        bullAndBearView.setType(getDerivativeType());
        bullBearDivider = fragmentRootView.findViewById(R.id.divider_bull_and_bear);
        // The warrant screen opens only when ThrottleUtil.shouldTrigger() returns true.
        fragmentRootView.findViewById(R.id.tv_warrant).setOnClickListener(v -> onWarrantClick(v));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        marketLoader = new MarketLoader();
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        // Visible means a full reload plus polling; hidden stops only the timer, while the merged
        // queries stay bound to the lifecycle.
        if (visible) {
            loadAll();
        } else {
            dispose();
        }
    }

    /**
     * 标的选中回调
     */
    @Override
    public void onUnderlyingSelected(String market, String underlyingCode) {
        // Only stores the pick without reloading, so the new underlying is used from the next poll
        // tick or the next loadAll.
        this.market = market;
        this.underlyingCode = underlyingCode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cbbc_layout;
    }

    /** The derivative type of this page ("warrant", "cbbc" ...). */
    public abstract String getDerivativeType();

    /**
     * finishRefresh(1500) ends the indicator after a fixed delay instead of waiting for the merged
     * requests.
     */
    private void onRefresh(RefreshLayout layout) {
        loadAll();
        refreshLayout.finishRefresh(1500);
    }

    private void onWarrantClick(View view) {
        if (ThrottleUtil.shouldTrigger()) {
            WarrantNetFlowActivity.start(mActivity);
        }
    }

    /**
     * 定时轮询标的资产数据
     */
    private void startPolling() {
        // Disposing first keeps repeated loadAll calls from stacking timers. The interval starts
        // at 0, so the first asset request is sent at once and then every getMarketStatusFreq()
        // seconds; onSubscribe keeps the Disposable so it can be stopped.
        dispose();
        Observable.interval(0, GlobalSettingManager.getInstance().getMarketStatusFreq(), TimeUnit.SECONDS).subscribe(new RxObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposable = d;
            }

            @Override
            public void onNext(Long t) {
                super.onNext(t);
                loadAssetTop();
            }
        });
    }

    private void dispose() {
        // Does nothing when no timer exists or it is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * One asset request for the current market and code. An error or an unsuccessful response
     * stops polling until the next loadAll, while a success with null data is skipped and polling
     * goes on.
     */
    private void loadAssetTop() {
        marketLoader.queryAssetTop(getDerivativeType(), market, underlyingCode)
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<AssetWarrantResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dispose();
                    }

                    @Override
                    public void onNext(BaseResponse<AssetWarrantResponse> response) {
                        super.onNext(response);
                        if (response != null && response.isSuccess()) {
                            AssetWarrantResponse data = response.getData();
                            if (data != null) {
                                showAssetTop(data);
                            }
                        } else {
                            dispose();
                        }
                    }
                });
    }

    /**
     * 渲染资产信息
     */
    private void showAssetTop(AssetWarrantResponse response) {
        // The second argument is 1 on "cbbc" pages and 0 otherwise.
        underlyingView.setData(response, "cbbc".equals(getDerivativeType()) ? 1 : 0);
        "cbbc".equals(getDerivativeType());
    }

    /**
     * The CBBC query is added only on "cbbc" pages, and the finance and PB signal queries ask for
     * 5 entries starting at 0. mergeArrayDelayError hands each response to onNext as it arrives
     * and holds back any error until all have finished, so one failed query does not cut off the
     * others. Dispatch depends on the class of getData(); unsuccessful responses and unmatched
     * classes are ignored.
     */
    private void loadAll() {
        startPolling();
        List<Observable> observables = new ArrayList<>();
        if("cbbc".equals(getDerivativeType())) {
            observables.add(marketLoader.queryCBBCTop(market.toLowerCase(), underlyingCode, 0));
        }
        observables.add(marketLoader.queryFinanceTop(getDerivativeType(), 0, 5));
        observables.add(marketLoader.queryCapFlowInTop(getDerivativeType()));
        observables.add(marketLoader.queryCapFlowOutTop(getDerivativeType()));
        observables.add(marketLoader.queryPbSignalList(getDerivativeType(), 0, 0, 5, null));
        Observable.mergeArrayDelayError(observables.toArray(new Observable[0])).compose(bindToLifecycle()).subscribe(new ResponseObserver<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                if(o instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse)o;
                    if(response.isSuccess()) {
                        if(response.getData() instanceof PearBullOutstandingResponse) {
                            showOutstanding((PearBullOutstandingResponse)response.getData());
                        } else if(response.getData() instanceof FinancialReportResponse) {
                            showFinancialReport((FinancialReportResponse)response.getData());
                        } else if (response.getData() instanceof FundFlowInResponse) {
                            // Each fund panel gets a scale computed from its own list, so the
                            // inflow and outflow scales are independent.
                            showFundIn((FundFlowInResponse)response.getData(), computeMaxAbsNetInflow(((FundFlowInResponse)response.getData()).getList()));
                        } else if(response.getData() instanceof FundFlowOutResponse) {
                            showFundOut((FundFlowOutResponse)response.getData(), computeMaxAbsNetInflow(((FundFlowOutResponse)response.getData()).getList()));
                        } else if(response.getData() instanceof PbSignalResponse) {
                            showPbSignal((PbSignalResponse)response.getData());
                        }
                    }
                }

            }
        });
    }

    /**
     * Unlike the list screen's version, this keeps no running maximum, and a null or empty list
     * returns 0. It sorts a copy, so the response order is left intact. Example: netInflows -30,
     * 75 and -90 sort by absolute value to -90, 75, -30, giving 90.
     */
    private double computeMaxAbsNetInflow(List<FundFlowResponse.FundFlowListBean> list) {
        if (list == null || list.isEmpty()) {
            return 0d;
        }
        List<FundFlowResponse.FundFlowListBean> dataBatch = new ArrayList<>();
        dataBatch.addAll(list);
        Collections.sort(dataBatch, (o1, o2) ->
                Double.compare(Math.abs(o2.getAsset().getNetInflow()), Math.abs(o1.getAsset().getNetInflow()))
        );
        return Math.abs(dataBatch.get(0).getAsset().getNetInflow());
    }

    /**
     * 展示发行情况
     */
    private void showOutstanding(PearBullOutstandingResponse response) {
        // The index flag is derived from the current market and code before the response is handed
        // to the view, which receives null as its second argument.
        response.setIndex(Stock.newStock(this.market.toLowerCase(), underlyingCode).isIndexStock());
        outstandingView.setData(response, null);
    }


    /**
     * 展示资金流入信息
     */
    private void showFundIn(FundFlowInResponse response, double maxAbsNetInflow) {
        fundInView.setData(response, maxAbsNetInflow);
    }

    /**
     * 展示资金流出信息
     */
    private void showFundOut(FundFlowOutResponse response, double maxAbsNetInflow) {
        fundOutView.setData(response, maxAbsNetInflow);
    }

    /**
     * 展示多空指标
     */
    private void showPbSignal(PbSignalResponse pbSignalResp) {
        bullAndBearView.setData(pbSignalResp);
        // The divider copies the panel's visibility after setData has run; showFinancialReport
        // does the same for the bottom divider.
        bullBearDivider.setVisibility(bullAndBearView.getVisibility());
    }

    /**
     * 展示财务分析
     */
    private void showFinancialReport(FinancialReportResponse response) {
        financialReportView.bindData(response);
        bottomDivider.setVisibility(financialReportView.getVisibility());
    }


}
