/*
 * Forwards ended-order queries, with their filter, page and time-range arguments unchanged, to
 * TradeLoader's getEndOrderRecord and returns its Observable without subscribing. The loader is
 * fetched once, when the instance is built.
 */
package com.fentalor.stock.module.trade.hold.model

import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.EndOrderRecordResp
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.core.Observable

class EndOrderRecordApi {
    private val tradeLoader = TradeLoader.get()

    fun queryEndOrderRecord(
        status: Int,
        side: Int,
        type: Int,
        pageNo: Int,
        pageSize: Int,
        startTime: Long,
        endTime: Long
    ): Observable<BaseResponse<EndOrderRecordResp>> {
        return tradeLoader.getEndOrderRecord(status, side, type, pageNo, pageSize, startTime, endTime)
    }
}
