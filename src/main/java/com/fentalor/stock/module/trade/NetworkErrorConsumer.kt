/*
 * RxJava error consumer that ignores the throwable entirely. It always reports failure to the
 * callback as false, code -1 and the localized "network error, try again" string.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.R
import io.reactivex.rxjava3.functions.Consumer
import com.fentalor.stock.utils.ResUtils

/**
 * Network error consumer that triggers callback.
 */
class NetworkErrorConsumer(
    private val callback: (Boolean, Int, String) -> Unit,
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        onNetworkError(throwable)
    }

    /**
     * Trigger callback with network error.
     */
    fun onNetworkError(throwable: Throwable) {
        val errmsg = ResUtils.getAppString(R.string.network_error_try_again)
        callback(false, -1, errmsg)
    }
}
