/*
 * Exposes watchlist, fund, holding, recent-trade and hot-stock requests over the OptService that
 * BaseLoader builds. Each public method forwards to exactly one service call. The holding,
 * recent-trade and hot-stock methods wrap the result in observe(), which subscribes on the io
 * pool, delivers on the main thread and blanks the message of code 510001 responses. The other
 * four methods return the service Observable unchanged. Each endpoint sends a Domain-Name header
 * with one of two values, quote_info_center or trade_center.
 */
package com.yx.basic.model.optstock.api;

import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.optstock.api.request.FundQuoteRequest;
import com.yx.basic.model.optstock.api.request.FundTimeSharingRequest;
import com.yx.basic.model.optstock.api.response.FundQuoteResponse;
import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse;
import com.yx.basic.model.optstock.api.response.OptHotStockResponse;
import com.yx.basic.model.optstock.api.response.RecentTradeStockResponse;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Headers;

/**
 * OptService is the direct type argument here, and that is what getServiceClass reads to build
 * mBaseServices.
 */
public class OptLoader extends BaseLoader<OptLoader.OptService> {
    public Observable<BaseResponse<OptGetResponse>> getStocksFromNet(int version) {
        // This does not go through observe(), so the caller picks the threads and a 510001 message
        // is kept.
        return mBaseServices.fetchGroups(version);
    }

    public Observable<BaseResponse<OptSetResponse>> setStocksToNet(OptSetRequest request) {
        // Gson serializes the request as the JSON body of a POST, and the Observable comes back
        // without any scheduler switch.
        return mBaseServices.setGroups(request);
    }

    /**
     * 查询基金认购接口
     */
    public Observable<BaseResponse<FundQuoteResponse>> subsribeQuoteForFund(FundQuoteRequest request) {
        return mBaseServices.fetchFundQuote(request);
    }

    /**
     * 查询基金分时接口
     */
    public Observable<BaseResponse<FundTimeSharingResponse>> queryFundTimeSharing(FundTimeSharingRequest request) {
        return mBaseServices.fetchFundTimeSharing(request);
    }

    /**
     * 查询持仓接口
     */
    public Observable<BaseResponse<List<HoldingResponse>>> queryHolding() {
        // Builds a new HoldingRequest from null on every call, so no caller input reaches this
        // request.
        return observe(mBaseServices.fetchHolding(new HoldingRequest(null)));
    }

    /**
     * 查询最近成交接口
     */
    public Observable<BaseResponse<RecentTradeStockResponse>> queryRecentStock() {
        return observe(mBaseServices.fetchRecentTrade());
    }

    /**
     * 查询热门标的接口
     */
    public Observable<BaseResponse<OptHotStockResponse>> queryOptHotStock(int offset) {
        // offset is sent as the query parameter of a GET, e.g. 20 becomes ?offset=20.
        return observe(mBaseServices.fetchHotStock(offset));
    }

    interface OptService {
        /**
         * Only this endpoint declares form-urlencoded content; version goes in as a Query
         * parameter, not an Body body.
         */
        @GET("/quotes-selfstock/api/v2/getgroup")
        @Headers({"Content-Type: application/x-www-form-urlencoded",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptGetResponse>> fetchGroups(@Query("version") int version);

        /**
         * Unlike fetchGroups, this writes the groups as a JSON body, with the same group and stock
         * shape that OptSetRequest declares.
         */
        @POST("/quotes-selfstock/api/v2/setgroup")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptSetResponse>> setGroups(@Body OptSetRequest request);

        /**
         * 查询基金认购接口
         */
        @POST("/intel-trade/api/fund/fund-subscription-list")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: trade_center"})
        Observable<BaseResponse<FundQuoteResponse>> fetchFundQuote(@Body FundQuoteRequest request);

        /**
         * 查询基金分时接口
         */
        @POST("/intel-trade/api/fund/get-fund-apy-point-batch/v1")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: trade_center"})
        Observable<BaseResponse<FundTimeSharingResponse>> fetchFundTimeSharing(@Body FundTimeSharingRequest request);

        /**
         * 获取持仓
         */
        @POST("/stock-order-server/api/stock-holding/v1")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: trade_center"})
        Observable<BaseResponse<List<HoldingResponse>>> fetchHolding(@Body HoldingRequest request);

        /**
         * 查询最近成交
         */
        @GET("/quotes-selfstock/api/v2/get-last-deal-info")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<RecentTradeStockResponse>> fetchRecentTrade();

        /**
         * 查询热门标的
         */
        @GET("/zt-hot-stock-server/api/v1/hot-stock/get-stock-attack")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptHotStockResponse>> fetchHotStock(@Query("offset") int offset);

    }
}
