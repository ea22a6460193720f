/*
 * Wraps four stock screener endpoints: each public method forwards its argument to the matching
 * Retrofit call on the inherited service instance and returns it through observe. Two calls POST a
 * request object as the body, one running a screener query and one submitting an edit request, and
 * two are GET calls keyed by market, one for the screener items and one for the user queries list.
 * Nothing is stored between calls, so they can be made in any order.
 */
package com.yx.basic.model.http.api.stock.picker;

import com.yx.basic.model.http.api.stock.picker.request.EditStockPickRequest;
import com.yx.basic.model.http.api.stock.picker.request.StockPickerQueryRequest;
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse;
import com.yx.basic.model.http.api.stock.picker.response.StockPickerParameterResponse;
import com.yx.basic.model.http.api.stock.picker.response.UserStockPickResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;

public class StockPickerLoader extends BaseLoader<StockPickerLoader.StockPickerService> {
    public Observable<BaseResponse<QueryResponse>> query(StockPickerQueryRequest request) {
        return observe(mBaseServices.queryScreener(request));
    }

    public Observable<BaseResponse> queryEdit(EditStockPickRequest request) {
        return observe(mBaseServices.queryEdit(request));
    }

    /**
     * The market string becomes the "market" query parameter in both GET calls; a null market
     * makes Retrofit leave the parameter out.
     */
    public Observable<BaseResponse<StockPickerParameterResponse>> queryItems(String market) {
        return observe(mBaseServices.queryItems(market));
    }

    public Observable<BaseResponse<UserStockPickResponse>> userQueries(String market) {
        return observe(mBaseServices.queryUserStocks(market));
    }

    interface StockPickerService {
        /**
         * All four endpoints carry the same two headers; a new method added to this service would
         * need the same lines to match them.
         */
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        @POST("/quotes-smart/api/v1/screener/query")
        Observable<BaseResponse<QueryResponse>> queryScreener(@Body StockPickerQueryRequest request);

        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        @POST("/quotes-smart/api/v1/screener/queryedit")
        Observable<BaseResponse> queryEdit(@Body EditStockPickRequest request);

        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        @GET("/quotes-smart/api/v1/screener/queryitems")
        Observable<BaseResponse<StockPickerParameterResponse>> queryItems(@Query("market") String market);

        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        @GET("/quotes-smart/api/v1/screener/userqueries")
        Observable<BaseResponse<UserStockPickResponse>> queryUserStocks(@Query("market") String market);
    }
}
