/*
 * Error callback for today's order counts, plus the shared printer that prints stack traces.
 */
package com.fentalor.stock.module.trade.hold

import io.reactivex.rxjava3.functions.Consumer

val TodayOrderErrorHandler = Consumer<Throwable>(::printError)

internal fun printError(it: Throwable) {
    it.printStackTrace()
}
