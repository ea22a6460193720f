/*
 * Handles the server reply to OrderPresenter.modifyOrder. The caller's dialog is closed for every
 * code except 407295. Success shows a toast, sets RESULT_OK and finishes the hosting activity.
 * Code 100058 routes through trade login and ModifyOrderRetryListener, code 407295 offers a forced
 * resubmission, and anything else shows the server message. The stock and request are kept so both
 * retry paths can call modifyOrder again.
 */
package trade.order;

import android.app.Activity;

import app.dialog.DialogUtils;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import observer.ResponseObserver;

import dialog.CommonDialog;

class ModifyOrderObserver extends ResponseObserver<BaseResponse<Object>> {
    private static void dismissDialog(CommonDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sets the force flag on the same request object and resubmits it with a new snowflake id,
     * passing the dialog on so the next observer can close it.
     */
    private void  retryModifyForce(ModifyOrderRequest request, Stock stock,CommonDialog dialog){
        request.setForceEntrustFlag(true);
        presenter.modifyOrder(SingleManager.getSnowflakeIdTools().nextId(), stock, request,dialog);
    }

    final OrderPresenter presenter;
    final CommonDialog dialog;
    final Stock stock;
    final ModifyOrderRequest request;

    ModifyOrderObserver(OrderPresenter presenter, CommonDialog dialog, Stock stock, ModifyOrderRequest request) {
        this.presenter = presenter;
        this.dialog = dialog;
        this.stock = stock;
        this.request = request;
    }

    @Override
    public void onNext(BaseResponse<Object> baseResponse) {
        super.onNext(baseResponse);
        if (dialog != null && dialog.isShowing() && baseResponse.getCode() != 407295) {
            dialog.dismiss();
        }
        // RESULT_OK is set before finish so the result is delivered when the activity closes; the
        // return keeps the error branches from running.
        if (baseResponse.isSuccess()) {
            DialogUtils.showSimpleToastRes(R.string.gs9);
            presenter.activity.setResult(Activity.RESULT_OK);
            presenter.activity.finish();
            return;
        }
        if (baseResponse.getCode() == 100058) {
            AccountHelper.showTradeLoginEntry(presenter.activity, new ModifyOrderRetryListener(this));
        } else if (baseResponse.getCode() == 407295) {
            DialogUtils.showDialogWithTexts(
                    presenter.activity,
                    presenter.activity.getString(R.string.cei),
                    baseResponse.getMsg(),
                    presenter.activity.getString(R.string.bs),
                    ()->retryModifyForce(request, stock, dialog),
                    presenter.activity.getString(R.string.na),
                    ()->dismissDialog(dialog),
                    false
            );
        } else {

            DialogUtils.showMessageDialog(
                    presenter.activity,
                    presenter.activity.getString(R.string.c6w),
                    baseResponse.getMsg()
                    , null,
                    presenter.activity.getString(R.string.q5_));
        }
    }
}
