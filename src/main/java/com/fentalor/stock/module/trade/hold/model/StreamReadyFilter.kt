/*
 * Lets a realtime stream event through only when it reports both success and a data source.
 */
package com.fentalor.stock.module.trade.hold.model

import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.functions.Predicate

internal object StreamReadyFilter : Predicate<RealtimeStream> {
    override fun test(it: RealtimeStream): Boolean = it.isSuccessed && it.isDataSource
}
