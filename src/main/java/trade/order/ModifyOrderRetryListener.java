/*
 * Resumes an order modification after the trade login opened by ModifyOrderObserver for code
 * 100058. onSuccess calls modifyOrder again with a new snowflake id and the observer's stored
 * stock, request and dialog. The remaining callbacks hand token results, failures and the
 * error-toast decision to RequestCallbackHelper.
 */
package trade.order;

import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.RequestCallbackHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

class ModifyOrderRetryListener implements AccountHelper.TradeCallback {
    final ModifyOrderObserver observer;

    ModifyOrderRetryListener(ModifyOrderObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onSuccess() {
        // The request keeps whatever force flag it already carries from an earlier forced retry.
        observer.presenter.modifyOrder(SingleManager.getSnowflakeIdTools().nextId(),
                observer.stock, observer.request, observer.dialog);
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
