/*
 * loadAll starts three independent requests, for the income statement, the balance sheet and cash
 * flow. The secuId, the three StateLayouts and the show methods come from BaseFinaceListFragment.
 * Each request drives only its own StateLayout, so one section can fail or be empty while the
 * others show content.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import android.text.TextUtils;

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
        // With no security id, nothing is requested and the state layouts are left as they were.
        if (secuId == null || TextUtils.isEmpty(secuId.getId())) return;
        String stock = secuId.getId();
        // All three requests pass the same stock id and the same second argument.
        load(httpLoader.getFinanceIncomeList(stock, "4"), incomeStateLayout,
                data -> showIncome(data.getIncomeBean(), data.getYearOnYear()));
        load(httpLoader.getFinanceLiabilityList(stock, "4"), liabilityStateLayout,
                data -> showLiability(data.getLiabilityBean(), data.getYearOnYear()));
        load(httpLoader.getFinanceCashList(stock, "4"), cashStateLayout,
                data -> showCash(data.getCashBean(), data.getYearOnYear()));
    }

    /** One section's request: its data shown, an empty answer or a failure shown on its state layout. */
    private <T> void load(Observable<BaseResponse<T>> request, StateLayout stateLayout,
                          io.reactivex.rxjava3.functions.Consumer<T> render) {
        stateLayout.showLoading();
        // bindToLifecycle ties the subscription to the fragment's lifecycle, so results are not
        // delivered after that lifecycle ends.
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
                        // An unsuccessful response or null data shows the empty state, not the
                        // error state.
                        if (!response.isSuccess() || response.getData() == null) {
                            stateLayout.showEmpty();
                            return;
                        }
                        // An exception thrown while rendering goes through onError, so the section
                        // shows its error state. The return keeps showContent from running after
                        // it.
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
