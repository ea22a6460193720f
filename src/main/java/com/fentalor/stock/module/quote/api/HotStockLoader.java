/*
 * Loads the hot stock list from the config server and sends batch subscription requests to the
 * strategy server. queryHotStock goes through BaseLoader.observe like other loaders.
 * batchSubscribe returns the raw Retrofit observable with only an IO scheduler applied.
 */
package com.fentalor.stock.module.quote.api;

import com.fentalor.stock.module.quote.api.request.BatchSubscribeReq;
import com.fentalor.stock.module.quote.api.response.BatchSubscribeResp;
import com.fentalor.stock.module.quote.api.response.HotStockDtoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import retrofit2.http.POST;
import retrofit2.http.GET;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.Headers;
import retrofit2.http.Body;

public class HotStockLoader extends BaseLoader<HotStockLoader.HotStockApi> {

    public Observable<BaseResponse<HotStockDtoResponse>> queryHotStock() {
        return observe(mBaseServices.querySelfSelectedStocks());
    }

    public Observable<BaseResponse<BatchSubscribeResp>> batchSubscribe(BatchSubscribeReq req){
        // Skips observe. The request runs on Schedulers.io(), results arrive on that thread, and
        // whatever observe applies to other calls is not applied here.
        return mBaseServices.subscribeBatch(req).subscribeOn(Schedulers.io());
    }

    interface HotStockApi {

        /**
         * A GET with no parameters, so every call asks for the same list.
         */
        @GET("/news-configserver/api/v1/query/self_selected_stock_front")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<HotStockDtoResponse>> querySelfSelectedStocks();

        @POST("/news-strategyserver/api/v2/subscribe_batch")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<BatchSubscribeResp>> subscribeBatch(@Body BatchSubscribeReq req);

    }
}
