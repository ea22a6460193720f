package com.fentalor.stock.module.trade.hold

import functions.ResultConsumer

/**
 * Error callback for the condition-order count subscription; it only prints the stack trace.
 */
val ConditionOrderErrorHandler = ResultConsumer<Throwable>(::printError)
