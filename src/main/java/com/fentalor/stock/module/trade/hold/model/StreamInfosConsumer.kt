/*
 * Handles each realtime quote update: marks the quotes' markets as delivered, caches the quotes,
 * recomputes the current assets in place, then signals the throttled re-post.
 */
package com.fentalor.stock.module.trade.hold.model

import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.functions.Consumer

internal class StreamInfosConsumer(private val model: MultiAssetViewModel) : Consumer<RealtimeStream> {
    override fun accept(it: RealtimeStream) {

        it.infos.forEach {
            model.subscribedMarkets[it.stock.market] = true
        }
        model.cacheQuoteInfos(it.infos)
        model.applyAssets(model.assets.value)
        model.pendingSubject?.onNext(true)
    }
}
