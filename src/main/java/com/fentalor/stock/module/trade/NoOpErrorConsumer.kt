package com.fentalor.stock.module.trade

import rx.ResultConsumer

/**
 * Error consumer that ignores the error.
 */
object NoOpErrorConsumer : ResultConsumer<Throwable> {
    /**
     * Throwables are swallowed. Nothing is logged or passed on.
     */
    override fun accept(throwable: Throwable) {
        // no-op - errors are ignored
    }
}
