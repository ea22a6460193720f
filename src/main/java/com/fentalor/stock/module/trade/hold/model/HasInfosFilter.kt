/*
 * Stream predicate that passes only realtime stream events carrying a non-null infos list.
 */
package com.fentalor.stock.module.trade.hold.model

import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.functions.Predicate

internal object HasInfosFilter : Predicate<RealtimeStream> {
    override fun test(it: RealtimeStream): Boolean = it.infos != null
}
