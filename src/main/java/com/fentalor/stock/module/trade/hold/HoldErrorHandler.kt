/*
 * Error callback for the hold count subscription; prints the stack trace.
 */
package com.fentalor.stock.module.trade.hold

import io.reactivex.rxjava3.functions.Consumer

val HoldErrorHandler = Consumer<Throwable>(::printError)
