/*
 * Error callback for the condition-order count subscription; prints the stack trace.
 */
package com.fentalor.stock.module.trade.hold

import io.reactivex.rxjava3.functions.Consumer

val ConditionOrderErrorHandler = Consumer<Throwable>(::printError)
