/*
 * Error consumer for quote streams that only prints the throwable's stack trace.
 */
package com.fentalor.stock.module.trade.hold.model

import io.reactivex.rxjava3.functions.Consumer

internal object StreamErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
