/*
 * Finishes the authorisation detour that QuickOrderObserver starts on code 100058. On success it
 * resubmits the same order change; otherwise it reports false to the original callback.
 */
package com.fentalor.stock.module.trade.api.response;

import com.fentalor.stock.utils.RequestCallbackHelper;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.model.http.engine.base.BaseResponse;

class RetryOrderCallback implements AccountHelper.TradeCallback {
    final QuickOrderObserver observer;

    RetryOrderCallback(QuickOrderObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onSuccess() {
        // Goes through quickOrder again, so a fresh request id is drawn and a new
        // QuickOrderObserver takes the reply. Another 100058 prompts again.
        observer.bean.quickOrder(observer.activity, observer.orderItem, observer.price, observer.callback);
    }

    @Override
    public void onFailed(int code, String msg) {
        observer.callback.invoke(false);
    }

    @Override
    public void onTradeTokenSucceeded(BaseResponse response) {
        RequestCallbackHelper.onResponse(this, response);
    }

    @Override
    public boolean shouldShowErrorToast() {
        return RequestCallbackHelper.shouldHandle(this);
    }

}
