/*
 * Trade-token callback bound to a trade order fragment. Success submits the order through the
 * fragment. Token responses, failures and the error-toast decision are all handed to
 * RequestCallbackHelper, with this callback as the first argument.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.utils.RequestCallbackHelper
import com.fentalor.stock.utils.AccountHelper
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.http.api.user.response.TradeTokenResponse

/**
 * Request callback for trade operations.
 */
class RequestCallback(private val fragment: BaseTradeOrderFragment<*>) : AccountHelper.TradeCallback {

    /**
     * Triggers order submission.
     */
    override fun onSuccess() {
        fragment.submitOrder()
    }

    /**
     * Delegates to RequestCallbackHelper.
     */
    override fun onTradeTokenSucceeded(baseResponse: BaseResponse<TradeTokenResponse>?) {
        // The response may be null, and that case is passed unchanged to the helper.
        RequestCallbackHelper.onResponse(this, baseResponse)
    }

    /**
     * Delegates to RequestCallbackHelper.
     */
    override fun onFailed(code: Int, errmsg: String?) {
        RequestCallbackHelper.onFail(this, code, errmsg)
    }

    /**
     * Delegates to RequestCallbackHelper.
     */
    override fun shouldShowErrorToast(): Boolean {
        return RequestCallbackHelper.shouldHandle(this)
    }
}
