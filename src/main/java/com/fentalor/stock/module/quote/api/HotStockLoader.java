package com.fentalor.stock.module.quote.api;

import com.fentalor.stock.module.quote.api.request.BatchSubscribeReq;
import com.fentalor.stock.module.quote.api.response.BatchSubscribeResp;
import com.fentalor.stock.module.quote.api.response.HotStockDtoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import iiu.phy_2;
import iiu.pqv_2;

import qad.uvh_2;

/**
 * Fetches the self-selected hot stock list and sends batch subscriptions.
 */
public class HotStockLoader extends BaseLoader<HotStockLoader.HotStockApi> {

    public uvh_2<BaseResponse<HotStockDtoResponse>> queryHotStock() {
        return observe(mBaseServices.querySelfSelectedStocks());
    }

    public uvh_2<BaseResponse<BatchSubscribeResp>> batchSubscribe(BatchSubscribeReq req){
        // Unlike queryHotStock, this call is not wrapped with observe. The only step applied is
        // krd with the given argument.
        return mBaseServices.subscribeBatch(req).krd(hvd.xhh_2.cbd());
    }

    interface HotStockApi {

        @pqv_2("/news-configserver/api/v1/query/self_selected_stock_front")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<HotStockDtoResponse>> querySelfSelectedStocks();

        @phy_2("/news-strategyserver/api/v2/subscribe_batch")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<BatchSubscribeResp>> subscribeBatch(@iiu.xhh_2 BatchSubscribeReq req);

    }
}
