package com.fentalor.stock.module.trade.hold

import functions.ResultConsumer

/**
 * Error callback for the holdings count subscription; it only prints the stack trace.
 */
val HoldErrorHandler = ResultConsumer<Throwable>(::printError)
