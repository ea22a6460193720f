/*
 * Resumes an order submission after the trade login opened by EntrustOrderObserver for code
 * 100058. onSuccess resubmits the observer's stored key, request and dialog through the presenter,
 * while token results, failures and the error-toast decision are delegated to
 * RequestCallbackHelper.
 */
package trade.order;

import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.RequestCallbackHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

class EntrustOrderRetryListener implements AccountHelper.TradeCallback {
    final EntrustOrderObserver observer;

    EntrustOrderRetryListener(EntrustOrderObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onSuccess() {
        // A fresh snowflake id is drawn here rather than reusing the observer's orderId.
        observer.presenter.submitOrder(observer.key, SingleManager.getSnowflakeIdTools().nextId(), observer.request, observer.dialog);
    }

    @Override
    public void onTradeTokenSucceeded(BaseResponse<TradeTokenResponse> response) {
        RequestCallbackHelper.onResponse(this, response);
    }

    @Override
    public void onFailed(int code, String msg) {
        RequestCallbackHelper.onFail(this, code, msg);
    }

    @Override
    public boolean shouldShowErrorToast() {
        return RequestCallbackHelper.shouldHandle(this);
    }
}
