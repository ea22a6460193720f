package com.fentalor.stock.module.trade

import io.reactivex.rxjava3.functions.Consumer

/**
 * Error consumer that ignores the error.
 */
object NoOpErrorConsumer : Consumer<Throwable> {
    /**
     * Throwables are swallowed. Nothing is logged or passed on.
     */
    override fun accept(throwable: Throwable) {
        // no-op - errors are ignored
    }
}
