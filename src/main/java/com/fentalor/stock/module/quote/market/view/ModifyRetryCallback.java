/*
 * Trade-password callback that ModifyEcmObserver creates for a code-100058 reply. On success it
 * resends the change through modifyEcm with retry false. Token results, failures and the toast
 * decision go to RequestCallbackHelper.
 */
package com.fentalor.stock.module.quote.market.view;

import com.fentalor.stock.utils.RequestCallbackHelper;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.model.http.engine.base.BaseResponse;

class ModifyRetryCallback implements AccountHelper.TradeCallback {

    final ModifyEcmObserver observer;

    ModifyRetryCallback(ModifyEcmObserver observer) {
        super();
        this.observer = observer;
    }

    @Override
    public void onSuccess() {
        UsInternationalSubView view = observer.outer;
        // The observer's orderId holds the batch and its batchId holds the order id, so this call
        // restores modifyEcm's (batch, orderId) order.
        view.modifyEcm(observer.orderId, observer.batchId, false);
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
