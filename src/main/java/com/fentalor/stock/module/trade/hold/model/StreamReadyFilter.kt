package com.fentalor.stock.module.trade.hold.model

import com.yx.quote.domainmodel.stream.RealtimeStream
import xsf.hbj_2

internal object StreamReadyFilter : hbj_2<RealtimeStream> {
    /**
     * Passes only successful updates that come from the data source.
     */
    override fun test(it: RealtimeStream): Boolean = it.isSuccessed && it.isDataSource
}
