package com.fentalor.stock.module.trade

import com.yx.basic.common.rx.RxObserver

/**
 * Observer that passes every received event on to the callback.
 */
class EventObserver(
    private val callback: (Any) -> Unit,
) : RxObserver<Any>() {
    override fun onNext(event: Any) {
        // Base handling runs first, then the callback gets the same event.
        super.onNext(event)
        callback(event)
    }
}
