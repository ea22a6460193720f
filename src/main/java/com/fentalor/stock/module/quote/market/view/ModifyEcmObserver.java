/*
 * Handles the reply to a subscription change sent by UsInternationalSubView.modifyEcm. Success
 * opens the subscription record page, shows a simple toast and finishes the activity with
 * RESULT_OK. Code 100058 opens a trade password prompt whose ModifyRetryCallback resends the
 * change. Code 409919 opens the shortfall dialog with the stored fund, and any other code shows
 * the server message. Unlike the apply reply, this reply never adds the stock to the watch list.
 */
package com.fentalor.stock.module.quote.market.view;

import android.app.Activity;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.CancelEcmResult;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.model.http.engine.base.BaseResponse;

class ModifyEcmObserver extends observer.ResponseObserver<BaseResponse<CancelEcmResult>> {


    final UsInternationalSubView outer;
    /**
     * The fund sent in the change request; the shortfall dialog shows it as the subscription
     * total.
     */
    final double amount;
    final String batchId;
    final String orderId;

    ModifyEcmObserver(UsInternationalSubView view, String batch, String orderId, double amount) {
        super();
        outer = view;
        // The fields keep the apply observer's names: orderId holds the batch and batchId holds
        // the order id.
        this.orderId = batch;
        this.batchId = orderId;
        this.amount = amount;
    }

    @Override
    public void onNext(BaseResponse<CancelEcmResult> response) {
        super.onNext(response);
        if (response.isSuccess()) {
            CommonWebViewActivity.openWithTitle(outer.activity, "", com.yx.basic.common.ServerUrls.buildApiUrl(String.format
                    ("/acct/ecm/index.html#/subscription-record?exchangeType=%s", 5)));
            DialogUtils.showSimpleToast(outer.getResources().getString(R.string.subscribe_commited));
            outer.activity.setResult(Activity.RESULT_OK);
            outer.activity.finish();
        } else if (response.getCode() == 100058) {
            AccountHelper.showSetTradePwdInputDialog(outer.activity, new ModifyRetryCallback(this));
        } else if (response.getCode() == 409919) {
            // Balance not enough: show the shortfall dialog
            outer.showNotEnoughDialog(amount+"");
        } else {
            DialogUtils.showErrorToast(response.getMsg());
        }
    }
}
