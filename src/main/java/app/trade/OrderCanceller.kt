/*
 * Cancels trade orders through TradeLoader, with one method per kind: a single order by market and
 * id, a batch of ids, a condition order and a smart order. Each method binds its request to the
 * activity with ActivityObserver and handles the reply in the same way. On success it shows a
 * toast, asks the activity to refresh if it is IQuoteAware, and then runs the callback. Code
 * 100058 opens the trade login entry, and once login reports success the same method is called
 * again with the same arguments. Any other failure shows the server message.
 */
package app.trade

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.dialog.DialogUtils
import com.acer.king.sec.hk.R
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.utils.AccountHelper
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import observer.ResponseObserver
import kotlin.Unit
import trade.order.IQuoteAware

class OrderCanceller {
    companion object {
        /**
         * 删除订单
         */
        @JvmStatic
        fun cancelOrder(
            activity: Activity,
            requestHashCode: Long,
            market: String,
            orderId: String,
            callback: Function0<Unit>
        ) {
            // Cancels one order identified by market plus id; the outcome reaches the caller only
            // through toasts, the refresh and the callback, never as a return value.
            TradeLoader.get().cancelOrder(market, orderId)
                .compose(ActivityObserver(activity))
                .subscribe(object : ResponseObserver<BaseResponse<Any>>() {
                    override fun onNext(response: BaseResponse<Any>) {
                        // The base observer's onNext runs before the reply code is checked.
                        super.onNext(response)
                        // On success the steps run in order: toast, then refreshData when the
                        // activity is IQuoteAware, then the callback, so the callback always runs
                        // after the refresh has been requested.
                        if (response.isSuccess) {
                            // 将订单删除信号传递给外面
                            DialogUtils.showSimpleToastRes(R.string.qeb)
                            (activity as? IQuoteAware)?.refreshData()
                            callback.invoke()
                        } else if (response.code == 100058) {
                            // Code 100058 sends the user to trade login; the activity must be a
                            // FragmentActivity here, because this cast is unchecked, unlike the
                            // IQuoteAware one.
                            AccountHelper.showTradeLoginEntry(activity as FragmentActivity,
                                object : AccountHelper.TradeCallback {
                                    override fun onSuccess() {
                                        // After login succeeds, the whole call repeats with the
                                        // same arguments and a fresh subscription; another 100058
                                        // reply opens login again.
                                        cancelOrder(
                                            activity,
                                            requestHashCode,
                                            market,
                                            orderId,
                                            callback
                                        )
                                    }
                                })
                        } else {
                            // Any other reply shows the server's message and skips the callback.
                            DialogUtils.showSimpleToast(response.msg)
                        }
                    }
                })
        }

        /**
         * 订单批量删除
         */
        @JvmStatic
        fun cancelOrders(
            activity: Activity,
            requestHashCode: Long,
            orderIds: List<String>,
            callback: Function0<Unit>
        ) {
            // All ids go in one request, and no market is passed, unlike cancelOrder.
            TradeLoader.get().orderBatchCancel(
                orderIds
            ).compose(ActivityObserver(activity))
                .subscribe(object : ResponseObserver<BaseResponse<Any>>() {
                    override fun onNext(response: BaseResponse<Any>) {
                        super.onNext(response)
                        // Same success, token-retry and error handling as cancelOrder.
                        if (response.isSuccess) {
                            // 将订单删除信号传递给外面
                            DialogUtils.showSimpleToastRes(R.string.qeb)
                            (activity as? IQuoteAware)?.refreshData()
                            // One callback covers the whole batch and runs only when the single
                            // batch request succeeds.
                            callback.invoke()
                        } else if (response.code == 100058) {
                            AccountHelper.showTradeLoginEntry(activity as FragmentActivity,
                                object : AccountHelper.TradeCallback {
                                    override fun onSuccess() {
                                        // The retry resends the full original id list.
                                        cancelOrders(
                                            activity,
                                            requestHashCode,
                                            orderIds,
                                            callback
                                        )
                                    }
                                })
                        } else {
                            DialogUtils.showSimpleToast(response.msg)
                        }
                    }
                })
        }

        /**
         * 删除条件单
         */
        fun cancelConditionOrder(
            activity: Activity,
            requestHashCode: Long,
            orderId: String,
            callback: Function0<Unit>
        ) {
            // Without @JvmStatic, Java reaches this method and cancelSmartOrder only through
            // OrderCanceller.Companion.
            TradeLoader.get().cancelConditionOrder(
                orderId
            ).compose(ActivityObserver(activity))
                .subscribe(object : ResponseObserver<BaseResponse<Any>>() {
                    override fun onNext(response: BaseResponse<Any>) {
                        super.onNext(response)
                        // The reply is handled as in cancelOrder, but the request names only the
                        // order id.
                        if (response.isSuccess) {
                            // 将订单删除信号传递给外面
                            DialogUtils.showSimpleToastRes(R.string.qeb)
                            (activity as? IQuoteAware)?.refreshData()
                            callback.invoke()
                        } else if (response.code == 100058) {
                            AccountHelper.showTradeLoginEntry(activity as FragmentActivity,
                                object : AccountHelper.TradeCallback {
                                    override fun onSuccess() {
                                        // The retry after login reuses the same condition order id
                                        // and callback.
                                        cancelConditionOrder(
                                            activity,
                                            requestHashCode,
                                            orderId,
                                            callback
                                        )
                                    }
                                })
                        } else {
                            DialogUtils.showSimpleToast(response.msg)
                        }
                    }
                })
        }

        /**
         * 删除智能单
         */
        fun cancelSmartOrder(
            activity: Activity,
            requestHashCode: Long,
            orderId: String,
            callback: Function0<Unit>
        ) {
            // Smart orders use their own cancel request, keyed only by id, and the reply is
            // handled as in cancelOrder.
            TradeLoader.get().cancelSmartOrder(
                orderId
            ).compose(ActivityObserver(activity))
                .subscribe(object : ResponseObserver<BaseResponse<Any>>() {
                    override fun onNext(response: BaseResponse<Any>) {
                        super.onNext(response)
                        // Same success, token-retry and error handling as cancelOrder.
                        if (response.isSuccess) {
                            // 将订单删除信号传递给外面
                            DialogUtils.showSimpleToastRes(R.string.qeb)
                            (activity as? IQuoteAware)?.refreshData()
                            callback.invoke()
                        } else if (response.code == 100058) {
                            AccountHelper.showTradeLoginEntry(activity as FragmentActivity,
                                object : AccountHelper.TradeCallback {
                                    override fun onSuccess() {
                                        // The retry after login reuses the same smart order id and
                                        // callback.
                                        cancelSmartOrder(
                                            activity,
                                            requestHashCode,
                                            orderId,
                                            callback
                                        )
                                    }
                                })
                        } else {
                            DialogUtils.showSimpleToast(response.msg)
                        }
                    }
                })
        }
    }
}
