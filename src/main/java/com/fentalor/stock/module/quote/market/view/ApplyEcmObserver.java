/*
 * Handles the server reply to a subscription apply sent by UsInternationalSubView.applyEcm, and
 * reaches the view's activity and resources through the stored outer reference. A code-100058
 * reply opens a trade password prompt, and its ApplyRetryCallback repeats the apply. Every other
 * reply, and an error, first adds the stock to the watch list when it is missing. Success opens
 * the subscription record page, shows a toast and finishes the activity with RESULT_OK. Code
 * 409919 and other failures stay on the page.
 */
package com.fentalor.stock.module.quote.market.view;

import android.app.Activity;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.EcmApplyResponse;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.model.http.engine.base.BaseResponse;

class ApplyEcmObserver extends observer.ResponseObserver<BaseResponse<EcmApplyResponse>> {

    final UsInternationalSubView outer;
    /**
     * applyEcm fills orderId and batchId with its ecmId and custSignature, in that order, and
     * ApplyRetryCallback passes them back the same way.
     */
    final String orderId;
    final String batchId;
    /**
     * The fund sent with the request; the shortfall dialog shows it as the subscription total.
     */
    final double amount;




    ApplyEcmObserver(UsInternationalSubView view, String orderId, String batchId, double amount) {
        super();
        outer = view;
        this.orderId = orderId;
        this.batchId = batchId;
        this.amount = amount;
    }

    @Override
    public void onError(Throwable e) {
        // A failed request still adds the stock to the watch list.
        super.onError(e);
        outer.addToOptionalIfNeeded();
    }

    @Override
    public void onNext(BaseResponse<EcmApplyResponse> response) {
        super.onNext(response);
        if (response.getCode() == 100058) {
            // Returning here skips the watch-list step, since the apply is repeated once the
            // password prompt succeeds.
            AccountHelper.showSetTradePwdInputDialog(outer.activity, new ApplyRetryCallback(this));
            return;
        }

        // This runs before the result branches so the success toast can add the watch-list line.
        // It also runs for code 409919 and other failures.
        boolean addedToOpt = outer.addToOptionalIfNeeded();

        if (response.isSuccess()) {
            CommonWebViewActivity.openWithTitle(outer.activity,
                    "",
                    com.yx.basic.common.ServerUrls.buildApiUrl(String.format
                            ("/acct/ecm/index.html#/subscription-record?exchangeType=%s",
                                    5)));

            if (addedToOpt) {
                DialogUtils.showErrorToast(String.format(
                        "%s\n%s", outer.getResources().getString(R.string.subscribe_commited),
                        outer.getResources().getString(R.string.subscribe_add_opt)
                ));
            } else {
                DialogUtils.showErrorToast(outer.getResources().getString(R.string.subscribe_commited));
            }
            outer.activity.setResult(Activity.RESULT_OK);
            outer.activity.finish();
        } else if (response.getCode() == 409919) {
            // Balance not enough: show the shortfall dialog
            outer.showNotEnoughDialog(amount + "");
        } else {
            DialogUtils.showErrorToast(response.getMsg());
        }
    }
}
