/*
 * Handles the reply to a quick modify-order request, which ends one of three ways. Success shows a
 * toast and calls callback(true). Code 100058 opens the trade-authorisation entry, and
 * RetryOrderCallback resubmits. Any other reply shows the server message and calls
 * callback(false). The fields are final and package-visible so RetryOrderCallback can replay the
 * same request.
 */
package com.fentalor.stock.module.trade.api.response;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.jvm.functions.Function1;

import observer.ResponseObserver;

import orderitem.OrderItemModel;

class QuickOrderObserver extends ResponseObserver<BaseResponse<Object>> {
    final TodayOrderListBean bean;
    /**
     * Gets true or false once the request finishes. On code 100058 that call is left to
     * RetryOrderCallback.
     */
    final Function1 callback;
    final FragmentActivity activity;
    final OrderItemModel orderItem;
    final String price;

    QuickOrderObserver(TodayOrderListBean bean, Function1 callback, FragmentActivity activity, OrderItemModel orderItemModel, String price) {
        this.bean = bean;
        this.callback = callback;
        this.activity = activity;
        this.orderItem = orderItemModel;
        this.price = price;
    }

    @Override
    public void onNext(BaseResponse<Object> value) {
        // The base observer's handling runs before the outcome is examined.
        super.onNext(value);
        if (value.isSuccess()) {
            DialogUtils.showErrorToast(ResUtils.getAppString(R.string.commit_success));
            callback.invoke(true);
        } else if(value.getCode() == 100058) {
            // 需要交易授权后重新提交
            AccountHelper.showTradeLoginEntry(activity, new RetryOrderCallback(this));
        } else {
            // Any failure code other than 100058 ends here with the server's text.
            DialogUtils.showErrorToast(value.getMsg());
            callback.invoke(false);
        }
    }
}
