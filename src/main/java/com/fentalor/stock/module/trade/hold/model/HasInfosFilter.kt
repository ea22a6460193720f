package com.fentalor.stock.module.trade.hold.model

import com.yx.quote.domainmodel.stream.RealtimeStream
import xsf.hbj_2

internal object HasInfosFilter : hbj_2<RealtimeStream> {
    /**
     * Drops updates without infos, since the consumer iterates infos without a null check.
     */
    override fun test(it: RealtimeStream): Boolean = it.infos != null
}
