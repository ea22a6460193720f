/*
 * Receives the result of the trade verification started by QuickOrderCommitSubscriber. On success
 * it resends the same order through the subscriber's ListBean. That builds a new subscriber, so
 * verification can be asked for again on the retry. On failure it ends the flow by reporting false
 * to the original callback.
 */
package com.fentalor.stock.module.trade.api.response;

import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.RequestCallbackHelper;
import com.yx.basic.model.http.engine.base.BaseResponse;

class QuickOrderVerifyCallback implements AccountHelper.TradeCallback {
    final QuickOrderCommitSubscriber subscriber;

    QuickOrderVerifyCallback(QuickOrderCommitSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onTradeTokenSucceeded(BaseResponse response) {
        RequestCallbackHelper.onResponse(this, response);
    }

    @Override
    public boolean shouldShowErrorToast() {
        return RequestCallbackHelper.shouldHandle(this);
    }

    @Override
    public void onFailed(int code, String msg) {
        subscriber.callback.invoke(false);
    }

    @Override
    public void onSuccess() {
        subscriber.listBean.quickOrder(subscriber.activity, subscriber.orderItem, subscriber.price, subscriber.callback);
    }
}
