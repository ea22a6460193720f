package com.fentalor.stock.module.quote.market.view;

import com.fentalor.stock.utils.RequestCallbackHelper;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.model.http.engine.base.BaseResponse;

/**
 * After the trade-token prompt succeeds, repeats the modify request once with retry set to false.
 */
class ModifyRetryCallback implements AccountHelper.TradeCallback {

    final ModifyEcmObserver observer;

    ModifyRetryCallback(ModifyEcmObserver observer0) {
        super();
        observer = observer0;
    }

    @Override
    public void onSuccess() {
        ModifyEcmObserver observer0 = observer;
        UsInternationalSubView view = observer0.outer;
        // observer.orderId holds the batch, so this order restores the original (batch, orderId)
        // arguments.
        view.modifyEcm(observer0.orderId, observer0.batchId, false);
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
