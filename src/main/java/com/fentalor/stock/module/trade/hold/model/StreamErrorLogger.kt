package com.fentalor.stock.module.trade.hold.model

import xsf.qvm_2

internal object StreamErrorLogger : qvm_2<Throwable> {
    /**
     * Errors are only printed, and the stream is not restarted.
     */
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
