/*
 * Declares the derivative quote endpoints as a Retrofit interface and exposes each one through a
 * method that passes the call to BaseLoader's observe on mBaseServices. The list call posts a
 * WarrantRequest as JSON; the other calls send their arguments as query parameters. Every request
 * carries the same Content-Type and Domain-Name headers. The range call yields the ranges and
 * dates that the street stock distribution can be cut by, the values getOutStanding takes.
 */
package com.fentalor.stock.module.quote.warrant.api;

import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingRangesResponse;
import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingResponse;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantRequest;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantResponse;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantTopResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Warrant and CBBC endpoints of the derivative quote service: the filtered warrant list, the
 * picked contracts of an underlying, and the bull/bear street stock distribution.
 */
public class WarrantLoader extends BaseLoader<WarrantLoader.WarrantApi> {

    /**
     * Paths start with "/", so under Retrofit they replace the base URL's path rather than
     * extending it.
     */
    interface WarrantApi {
        /**
         * A POST whose JSON body carries the market, underlying, row window, sort and filter in
         * one object.
         */
        @POST("/quotes-derivative-app/api/v1/warrantcbbc/list")
        @Headers({"Content-Type: application/json", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<WarrantResponse>> getWarrant(@Body WarrantRequest request);

        /**
         * A GET with market, symbol and adType as query parameters, in that order.
         */
        @GET("/quotes-derivative-app/api/v1/warrantcbbc/top")
        @Headers({"Content-Type: application/json", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<WarrantTopResponse>> getWarrantTop(@Query("market") String market,
                                                                   @Query("symbol") String symbol,
                                                                   @Query("adType") int adType);

        /**
         * This endpoint takes symbol first and market second.
         */
        @GET("/quotes-derivative-app/api/v1/outstanding/range")
        @Headers({"Content-Type: application/json", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OutStandingRangesResponse>> getOutStandingRange(@Query("symbol") String symbol,
                                                                               @Query("market") String market);

        /**
         * range goes out as a double and date as a long, both as query parameters.
         */
        @GET("/quotes-derivative-app/api/v1/outstanding/distribution")
        @Headers({"Content-Type: application/json", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OutStandingResponse>> getOutStanding(@Query("symbol") String symbol,
                                                                     @Query("market") String market,
                                                                     @Query("range") double range,
                                                                     @Query("date") long date);
    }

    /**
     * The request is passed unchanged and every field is serialized into the body.
     */
    public Observable<BaseResponse<WarrantResponse>> getWarrant(WarrantRequest request) {
        return observe(mBaseServices.getWarrant(request));
    }

    /**
     * Takes market before symbol, matching the endpoint's parameter order.
     */
    public Observable<BaseResponse<WarrantTopResponse>> queryWarrantTopInfo(String market, String symbol, int adType) {
        return observe(mBaseServices.getWarrantTop(market, symbol, adType));
    }

    /**
     * Takes symbol before market, the reverse of queryWarrantTopInfo, so callers must keep the
     * order straight.
     */
    public Observable<BaseResponse<OutStandingRangesResponse>> getOutStandingRange(String symbol, String market) {
        return observe(mBaseServices.getOutStandingRange(symbol, market));
    }

    /** range: the price range width in price units; date: yyyyMMddHHmmss as digits (0 latest). */
    public Observable<BaseResponse<OutStandingResponse>> getOutStanding(String symbol, String market, double range, long date) {
        // Arguments are passed through unchanged. Any conversion of the scaled range from
        // OutStandingRangesResponse must happen before this call.
        return observe(mBaseServices.getOutStanding(symbol, market, range, date));
    }
}
