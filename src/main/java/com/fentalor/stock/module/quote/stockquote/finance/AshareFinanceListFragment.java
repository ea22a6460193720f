package com.fentalor.stock.module.quote.stockquote.finance;

import android.text.TextUtils;

import com.fentalor.stock.module.quote.stockquote.api.response.FinanceCashTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIncomeTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceLiabilityTextResponse;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.model.http.api.ashare.AshareHttpLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;
import observer.ResponseObserver;

/**
 * 财务列表（沪深股票）：三张表的年报摘要
 */
public class AshareFinanceListFragment extends BaseFinaceListFragment {

    private final AshareHttpLoader httpLoader = new AshareHttpLoader();

    @Override
    protected void loadAll() {
        if (secuId == null || TextUtils.isEmpty(secuId.getId())) return;
        String stock = secuId.getId();
        load(httpLoader.getFinanceIncomeList(stock, "4"), incomeStateLayout, data -> {
            FinanceIncomeTextResponse.IncomeBean bean = data.getIncomeBean();
            FinanceIncomeTextResponse.YearOnYear yoy = data.getYearOnYear();
            if (bean != null) {
                setAmountText(bean.getTotalRevenues(), totalRevenuesView);
                setAmountText(bean.getGrossProfit(), grossProfitView);
                setPercentText(bean.getGrossMargin(), grossMarginView);
                setAmountText(bean.getNetIncome(), netIncomeView);
                setPercentText(bean.getNetIncomeMargin(), netIncomeMarginView);
                setPercentText(bean.getRoa(), roaView);
                setPercentText(bean.getRoe(), roeView);
                setAmountText(bean.getEps(), epsView);
            }
            if (yoy != null) {
                setPercentText(yoy.getTotalRevenuesYoy(), totalRevenuesYoyView);
                setPercentText(yoy.getGrossProfitYoy(), grossProfitYoyView);
                setPercentText(yoy.getGrossMarginYoy(), grossMarginYoyView);
                setPercentText(yoy.getNetIncomeYoy(), netIncomeYoyView);
                setPercentText(yoy.getNetIncomeMarginYoy(), netIncomeMarginYoyView);
                setPercentText(yoy.getRoaYoy(), roaYoyView);
                setPercentText(yoy.getRoeYoy(), roeYoyView);
                setPercentText(yoy.getEpsYoy(), epsYoyView);
            }
        });
        load(httpLoader.getFinanceLiabilityList(stock, "4"), liabilityStateLayout, data -> {
            FinanceLiabilityTextResponse.LiabilityBean bean = data.getLiabilityBean();
            FinanceLiabilityTextResponse.YearOnYear yoy = data.getYearOnYear();
            if (bean != null) {
                setAmountText(bean.getTotalCurrentAssets(), totalCurrentAssetsView);
                setAmountText(bean.getTotalCurrentLiabilities(), totalCurrentLiabilitiesView);
                setPercentText(bean.getCurrentRatio(), currentRatioView);
                setAmountText(bean.getTotalAssets(), totalAssetsView);
                setAmountText(bean.getTotalLiabilities(), totalLiabilitiesView);
                setPercentText(bean.getTotalLiabilitiesRatio(), totalLiabilitiesRatioView);
                setAmountText(bean.getTotalEquity(), totalEquityView);
            }
            if (yoy != null) {
                setPercentText(yoy.getTotalCurrentAssetsYoy(), totalCurrentAssetsYoyView);
                setPercentText(yoy.getTotalCurrentLiabilitiesYoy(), totalCurrentLiabilitiesYoyView);
                setPercentText(yoy.getCurrentRatioYoy(), currentRatioYoyView);
                setPercentText(yoy.getTotalAssetsYoy(), totalAssetsYoyView);
                setPercentText(yoy.getTotalLiabilitiesYoy(), totalLiabilitiesYoyView);
                setPercentText(yoy.getTotalLiabilitiesRatioYoy(), totalLiabilitiesRatioYoyView);
                setPercentText(yoy.getTotalEquityYoy(), totalEquityYoyView);
            }
        });
        load(httpLoader.getFinanceCashList(stock, "4"), cashStateLayout, data -> {
            FinanceCashTextResponse.CashBean bean = data.getCashBean();
            FinanceCashTextResponse.YearOnYear yoy = data.getYearOnYear();
            if (bean != null) {
                setAmountText(bean.getCashFromOperations(), cashFromOperationsView);
                setAmountText(bean.getCashFromInvesting(), cashFromInvestingView);
                setAmountText(bean.getCashFromFinancing(), cashFromFinancingView);
                setAmountText(bean.getNetChangeInCash(), netChangeInCashView);
            }
            if (yoy != null) {
                setPercentText(yoy.getCashFromOperationsYoy(), cashFromOperationsYoyView);
                setPercentText(yoy.getCashFromInvestingYoy(), cashFromInvestingYoyView);
                setPercentText(yoy.getCashFromFinancingYoy(), cashFromFinancingYoyView);
                setPercentText(yoy.getNetChangeInCashYoy(), netChangeInCashYoyView);
            }
        });
    }

    /** One section's request: its data shown, an empty answer or a failure shown on its state layout. */
    private <T> void load(Observable<BaseResponse<T>> request, StateLayout stateLayout,
                          io.reactivex.rxjava3.functions.Consumer<T> render) {
        stateLayout.showLoading();
        request.compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<T>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        stateLayout.showError();
                    }

                    @Override
                    public void onNext(BaseResponse<T> response) {
                        super.onNext(response);
                        if (!response.isSuccess() || response.getData() == null) {
                            stateLayout.showEmpty();
                            return;
                        }
                        try {
                            render.accept(response.getData());
                        } catch (Throwable e) {
                            onError(e);
                            return;
                        }
                        stateLayout.showContent();
                    }
                });
    }
}
