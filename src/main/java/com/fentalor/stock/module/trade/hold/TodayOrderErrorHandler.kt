package com.fentalor.stock.module.trade.hold

import functions.ResultConsumer

/**
 * Error callback for the today-order count subscription; it only prints the stack trace.
 */
val TodayOrderErrorHandler = ResultConsumer<Throwable>(::printError)

/**
 * Shared by all three count-event error handlers.
 */
internal fun printError(it: Throwable) {
    it.printStackTrace()
}
