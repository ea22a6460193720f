package com.fentalor.stock.module.quote.market.view;

import com.fentalor.stock.utils.RequestCallbackHelper;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.model.http.engine.base.BaseResponse;

/**
 * After the trade-token prompt succeeds, repeats the apply request once with retry set to false.
 */
class ApplyRetryCallback implements AccountHelper.TradeCallback {

    final ApplyEcmObserver observer;

    ApplyRetryCallback(ApplyEcmObserver observer0) {
        super();
        observer = observer0;
    }

    @Override
    public void onSuccess() {
        ApplyEcmObserver observer0 = observer;
        UsInternationalSubView view = observer0.outer;
        view.applyEcm(observer0.orderId, observer0.batchId, false);
    }

    @Override
    public void onTradeTokenSucceeded(BaseResponse response) {
        RequestCallbackHelper.onResponse(this,response);
    }

    @Override
    public void onFailed(int code, String msg) {
        RequestCallbackHelper.onFail(this,code,msg);
    }

    @Override
    public boolean shouldShowErrorToast() {
        return RequestCallbackHelper.shouldHandle(this);
    }
}
