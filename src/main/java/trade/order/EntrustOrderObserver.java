/*
 * Handles the server reply to an order submission made by OrderPresenter.submitOrder and turns
 * each response code into a UI reaction. onNext first closes the caller's dialog, except for code
 * 407295, then switches on the code. Code 0 reports success to the presenter's view, and 100058
 * opens trade login and resubmits through EntrustOrderRetryListener. Several codes show a
 * two-button dialog whose confirm action opens a web page in CommonWebViewActivity, and three
 * codes offer a forced resubmission. The presenter, dialog and original request are kept so both
 * retry paths can call submitOrder again with the same inputs.
 */
package trade.order;

import app.dialog.DialogUtils;

import app.trade.TradeDialogs;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

import dialog.CommonDialog;

class EntrustOrderObserver extends ResponseObserver<BaseResponse<Object>> {
    /**
     * Closes the dialog only when it exists and is still showing, so a call after it has gone does
     * nothing; the other dismiss helpers below use the same guard.
     */
    private static void dismissProfessionDialog(CommonDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void dismissKnowledgeDialog(CommonDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the page with an empty title; the full URL comes from ServerUrls.buildApiUrl applied
     * to the path.
     */
    private void openKnowledgeAssessment() {
        CommonWebViewActivity.openWithTitle(
                presenter.activity,
                "",
                ServerUrls.buildApiUrl("/hqzx/market/knowledge-assessment.html"));
    }

    private static void dismissRetryDialog(CommonDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sets the force flag on the same request object and resubmits it through the presenter. key
     * goes in as submitOrder's first argument and orderId is reused as the request id, whereas
     * EntrustOrderRetryListener draws a new id. The dialog is handed on so the next observer can
     * close it.
     */
    private void  retryEntrust(EntrustOrderRequest request, String market, long orderId,CommonDialog dialog){
        request.setForceEntrustFlag(true);
        presenter.submitOrder(market, orderId, request,dialog);
    }

    /**
     * Inputs captured at submission time; request is the object submitOrder sent, so retryEntrust
     * changes its force flag before it goes out again.
     */
    final OrderPresenter presenter;
    final CommonDialog dialog;
    /**
     * 3 for condition orders, 4 for smart orders and 2 otherwise, as chosen in submitOrder, and
     * handed to the view on success.
     */
    final int tradeType;
    final String key;
    final EntrustOrderRequest request;
    final long orderId;

    EntrustOrderObserver(OrderPresenter presenter, CommonDialog dialog, int tradeType, String key, EntrustOrderRequest request, long orderId) {
        this.presenter = presenter;
        this.dialog = dialog;
        this.tradeType = tradeType;
        this.key = key;
        this.request = request;
        this.orderId = orderId;
    }

    @Override
    public void onNext(BaseResponse<Object> baseResponse) {
        super.onNext(baseResponse);
        // Only code 407295 leaves the caller's dialog open. For 410211 and 410207 it is already
        // closed here, so the cancel button's dismissRetryDialog does something only in the 407295
        // case.
        if (dialog != null && dialog.isShowing() && baseResponse.getCode() != 407295) {
            dialog.dismiss();
        }
        switch (baseResponse.getCode()) {
            // Success notifies the view twice: first with the trade type, then through the generic
            // order callback.
            case 0:
                presenter.view.onEntrustSuccess(tradeType);
                presenter.view.onOrderSuccess();
                break;
            case 416016:
                TradeDialogs.checkSpacInfo(presenter.activity);
                break;
            // A trade login is needed; once the user logs in, EntrustOrderRetryListener.onSuccess
            // submits the same request again.
            case 100058:
                AccountHelper.showTradeLoginEntry(presenter.activity, new EntrustOrderRetryListener(this));
                break;
            // These codes show the server message with a confirm button that opens a web page and
            // a second button that only closes the caller's dialog.
            case 210002:
                DialogUtils.showDialogWithTexts(
                        presenter.activity,
                        presenter.activity.getString(R.string.cei),
                        baseResponse.getMsg(),
                        presenter.activity.getString(R.string.gol),
                        ()->this.openKnowledgeAssessment(),
                        presenter.activity.getString(R.string.na),
                        ()->dismissKnowledgeDialog(dialog),
                        false);
                break;
            case 210003:
                DialogUtils.showDialogWithTexts(
                        presenter.activity,
                        "",
                        baseResponse.getMsg(),
                        presenter.activity.getString(R.string.gob),
                        ()->this.openProfessionalInvestor(),
                        presenter.activity.getString(R.string.na),
                        ()->dismissProfessionDialog(dialog), false);
                break;
            case 210006:
                DialogUtils.showDialogWithTexts(
                        presenter.activity,
                        presenter.activity.getString(R.string.cei),
                        baseResponse.getMsg(),
                        presenter.activity.getString(R.string.qyj),
                        ()->this.openRiskAssessment(),
                        presenter.activity.getString(R.string.gfw),
                        ()->dismissPendingDialog(dialog),
                        false);
                break;
            case 210007:
                DialogUtils.showDialogWithTexts(
                        presenter.activity,
                        presenter.activity.getString(R.string.cei),
                        baseResponse.getMsg(),
                        presenter.activity.getString(R.string.qyj),
                        ()->this.openCryptoExam(),
                        presenter.activity.getString(R.string.gfw),
                        ()->dismissCryptoDialog(dialog), false);
                break;
            // Three codes share one prompt whose confirm button resubmits the order with the force
            // flag set.
            case 410211:
            case 407295:
            case 410207:
                DialogUtils.showDialogWithTexts(
                        presenter.activity,
                        presenter.activity.getString(R.string.cei),
                        baseResponse.getMsg(),
                        presenter.activity.getString(R.string.bs),
                        ()->this.retryEntrust(request, key, orderId, dialog),
                        presenter.activity.getString(R.string.na),
                        ()->dismissRetryDialog(dialog),
                        false);
                break;
            // Any other code, including unknown ones, only shows the server message in a
            // one-button dialog with a null listener.
            default:
                DialogUtils.showMessageDialog(
                        presenter.activity,
                        presenter.activity.getString(R.string.c6w),
                        baseResponse.getMsg(),
                        null,
                        presenter.activity.getString(R.string.q5_));
                break;
        }
    }

    private void openProfessionalInvestor() {
        CommonWebViewActivity.openWithTitle(
                presenter.activity,
                "",
                ServerUrls.buildApiUrl("/acct/professional-investor/profession.html#/"));
    }

    private void openCryptoExam() {
        CommonWebViewActivity.openWithTitle(
                presenter.activity,
                "",
                ServerUrls.buildApiUrl("/hqzx/market/open-account-crypto.html#/exam"));
    }

    private static void dismissCryptoDialog(CommonDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void openRiskAssessment() {
        CommonWebViewActivity.openWithTitle(presenter.activity, "", ServerUrls.buildApiUrl("/hqzx/market/risk-assessment.html"));
    }

    private static void dismissPendingDialog(CommonDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
