/*
 * Handles the server reply to a quick order modification. A success shows a toast and reports true
 * to the callback. Code 100058 opens the trade login entry, and its callback retries the order.
 * Any other reply shows the server message and reports false. The fields keep the original order
 * arguments so that retry can resend the same order at the same price.
 */
package com.fentalor.stock.module.trade.api.response;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogUtils;

import kotlin.jvm.functions.Function1;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

import orderitem.OrderItemModel;

class QuickOrderCommitSubscriber extends ResponseObserver<BaseResponse<Object>> {
    /**
     * Only QuickOrderVerifyCallback reads these fields, to call quickOrder again with the
     * arguments of the first attempt.
     */
    final TradeOrderResponse.ListBean listBean;
    final Function1 callback;
    final FragmentActivity activity;
    final OrderItemModel orderItem;
    final String price;

    QuickOrderCommitSubscriber(TradeOrderResponse.ListBean listBean, Function1 callback,
                               FragmentActivity activity, OrderItemModel orderItem, String price) {
        this.listBean = listBean;
        this.callback = callback;
        this.activity = activity;
        this.orderItem = orderItem;
        this.price = price;
    }

    @Override
    public void onNext(BaseResponse<Object> response) {
        super.onNext(response);
        if (response.isSuccess()) {
            DialogUtils.showErrorToast(ResUtils.getAppString(R.string.commit_success));
            // The callback gets true only here. The verification branch reports nothing itself and
            // leaves the outcome to the retried order or to QuickOrderVerifyCallback.onFailed.
            callback.invoke(true);
        } else if (response.getCode() == 100058) {
            // ask for trade verification, then retry the order
            AccountHelper.showTradeLoginEntry(activity, new QuickOrderVerifyCallback(this));
        } else {
            DialogUtils.showErrorToast(response.getMsg());
            callback.invoke(false);
        }
    }
}
