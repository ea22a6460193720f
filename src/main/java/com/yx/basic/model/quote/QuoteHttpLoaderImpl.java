/*
 * Implements the QuoteHttpLoader contract by mapping each call onto a Retrofit-annotated
 * QuoteHttpApi endpoint that returns an RxJava Observable of QuoteHttpResponse. Most public
 * methods either forward their arguments unchanged or first pack them into a request object or
 * query keys. They then return the Observable produced by mBaseServices, which BaseLoader holds
 * for the QuoteHttpApi type. A small group of calls is wrapped in the inherited observe method,
 * while the rest hand back the Retrofit Observable as built. queryQuoteEvents alone combines two
 * endpoints, merging market events with trade-order events into one response. With Retrofit's
 * RxJava adapter a request is sent only when the returned Observable is subscribed, not when the
 * method is called.
 */
package com.yx.basic.model.quote;

import app.util.CommonUtils;

import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.request.CryptosKLineRequest;
import com.yx.quote.conduct.http.api.request.CryptosMultiKLineRequest;
import com.yx.quote.conduct.http.api.request.CryptosRankRequest;
import com.yx.quote.conduct.http.api.request.CryptosRealtimeRequest;
import com.yx.quote.conduct.http.api.request.CryptosTickRequest;
import com.yx.quote.conduct.http.api.request.CryptosTimeSharingRequest;
import com.yx.quote.conduct.http.api.request.DeepOrderRequest;
import com.yx.quote.conduct.http.api.request.DepthChartRequest;
import com.yx.quote.conduct.http.api.request.ExtInfoRequest;
import com.yx.quote.conduct.http.api.request.KlineOrderRequest;
import com.yx.quote.conduct.http.api.request.KlineOrderRequestV2;
import com.yx.quote.conduct.http.api.request.MultipleRankRequest;
import com.yx.quote.conduct.http.api.request.MultipleTimeSharingRequest;
import com.yx.quote.conduct.http.api.request.RealtimeRequest;
import com.yx.quote.conduct.http.api.request.SignalCheckRequest;
import com.yx.quote.conduct.http.api.request.StatusRequest;
import com.yx.quote.conduct.http.api.request.TickProRequest;
import com.yx.quote.conduct.http.api.response.CapFlowResponse;
import com.yx.quote.conduct.http.api.response.CapNetResponse;
import com.yx.quote.conduct.http.api.response.ChipDistributionResponse;
import com.yx.quote.conduct.http.api.response.CryptosKLineResponse;
import com.yx.quote.conduct.http.api.response.CryptosMultiKLineResponse;
import com.yx.quote.conduct.http.api.response.CryptosMultiTSResponse;
import com.yx.quote.conduct.http.api.response.CryptosRealtimeResponse;
import com.yx.quote.conduct.http.api.response.CryptosTickResponse;
import com.yx.quote.conduct.http.api.response.DealStaticsExchangeResponse;
import com.yx.quote.conduct.http.api.response.DealStaticsResponse;
import com.yx.quote.conduct.http.api.response.DeepOrderBookResponse;
import com.yx.quote.conduct.http.api.response.DividendValidResponse;
import com.yx.quote.conduct.http.api.response.ExtInfoResponse;
import com.yx.quote.conduct.http.api.response.GreyStockListResponse;
import com.yx.quote.conduct.http.api.response.HistorySignalResponse;
import com.yx.quote.conduct.http.api.response.HotCurrencyResponse;
import com.yx.quote.conduct.http.api.response.KLineResponse;
import com.yx.quote.conduct.http.api.response.KlineOrderResponse;
import com.yx.quote.conduct.http.api.response.MultipleRankResponse;
import com.yx.quote.conduct.http.api.response.MultipleTimeSharingResponse;
import com.yx.quote.conduct.http.api.response.OptionChainResponse;
import com.yx.quote.conduct.http.api.response.OptionDateResponse;
import com.yx.quote.conduct.http.api.response.OptionStatisticsResponse;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponseV2;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.http.api.response.RealtimeResponse;
import com.yx.quote.conduct.http.api.response.SignalRightResponse;
import com.yx.quote.conduct.http.api.response.StaticDaysResponse;
import com.yx.quote.conduct.http.api.response.StockNotificationResponse;
import com.yx.quote.conduct.http.api.response.StockResponse;
import com.yx.quote.conduct.http.api.response.StockStatusResponse;
import com.yx.quote.conduct.http.api.response.StocksResponse;
import com.yx.quote.conduct.http.api.response.TickProResponse;
import com.yx.quote.conduct.http.api.response.TickResponse;
import com.yx.quote.conduct.http.api.response.TimeSharingFxResponse;
import com.yx.quote.conduct.http.api.response.TimeSharingProResponse;
import com.yx.quote.conduct.http.api.response.TimeSharingResponse;
import com.yx.quote.conduct.http.api.response.USKLineResponse;
import com.yx.quote.conduct.http.api.response.USTimeSharingResponse;
import com.yx.quote.domainmodel.model.secu.SecuID;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Headers;

/**
 * The generic argument ties BaseLoader to QuoteHttpApi, which is why mBaseServices exposes the
 * endpoint methods called below. The class is package-private and its constructor protected, so
 * only code in com.yx.basic.model.quote can create or extend it.
 */
class QuoteHttpLoaderImpl extends BaseLoader<QuoteHttpLoaderImpl.QuoteHttpApi> implements QuoteHttpLoader {
    /**
     * Holds no state of its own; any setup comes from BaseLoader's no-argument constructor, which
     * Java calls implicitly before this empty body.
     */
    protected QuoteHttpLoaderImpl() {
    }


    /**
     * 行情接口
     */
    interface QuoteHttpApi {
        //查询交易订单事件
        @POST("/intel-trade/api/order/query-order-kline/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<QuoteHttpResponse<QuoteEventsResponse>> queryTradeOrderEvents(@Body Map<String, String> body);

        /**
         * Every endpoint in this interface names quote_info_center in its Domain-Name header,
         * except queryTradeOrderEvents, which alone names trade_center. This endpoint uses the
         * same RealtimeRequest type as queryRealtimes, but on the v2-2 info path, and it decodes
         * into StockResponse.
         */
        @POST("/quotes-dataservice-app/api/v2-2/info")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<StockResponse>> queryStockInfo(@Body RealtimeRequest request);

        //批量分时图
        @POST("/quotes-dataservice-app/api/v3/batchtimesharing")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<MultipleTimeSharingResponse>> queryBatchTimeSharing(@Body MultipleTimeSharingRequest request);

        //深度数据
        @POST("/quotes-dataservice-app/api/v1/depthchart")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<DeepOrderBookResponse>> queryDepthChart(@Body DepthChartRequest request);

        /**
         * Takes the code string as its only Query parameter and has no request object.
         */
        @GET("/quotes-basic-service/api/v1/hk/temp-code")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<StockNotificationResponse>> getStockNotification(@Query("code") String code);

        //分笔数据
        @GET("/quotes-dataservice-app/api/v3/tick")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<TickResponse>> queryTickGrey(@Query("market") String market,
                                                             @Query("symbol") String symbol,
                                                             @Query("greyMarket") int greyMarket,
                                                             @Query("start") long start,
                                                             @Query("tradeTime") long tradeTime,
                                                             @Query("count") int count,
                                                             @Query("level") int level,
                                                             @Query("type") int type);

        //K线数据
        @GET("/quotes-dataservice-app/api/v2/hkkline")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<USKLineResponse>> queryUSKLine(@Query("id") String id, @Query("type") String type, @Query("direction") String direction, @Query("level") int level);

        //分笔数据
        @GET("/quotes-dataservice-app/api/v3/tick")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<TickResponse>> queryTick(@Query("market") String market,
                                                          @Query("symbol") String symbol,
                                                          @Query("start") long start,
                                                          @Query("tradeTime") long tradeTime,
                                                          @Query("count") int count,
                                                          @Query("level") int level,
                                                          @Query("type") int type);

        //分时数据
        @GET("/quotes-dataservice-app/api/v3-1/timesharing")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<TimeSharingProResponse>> queryTimeSharingPro(@Query("market") String market, @Query("symbol") String symbol, @Query("greyMarket") int greyMarket, @Query("days") String days, @Query("level") int level, @Query("session") int session, @Query("date") Long date);

        /**
         * Posts an ExtInfoRequest as JSON to the v2-2 extquote path; queryExtQuote builds that
         * request from three SecuID values and sends nothing else.
         */
        @POST("/quotes-dataservice-app/api/v2-2/extquote")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<ExtInfoResponse>> queryExtInfo(@Body ExtInfoRequest request);

        /**
         * Reads quote events through five query keys, with beginDate and endDate sent as long
         * values in whatever unit KlineOrderRequest's getStartDate and getEndDate return.
         * queryQuoteEvents is the only caller here, and it replaces any error from this call with
         * a -1 response before merging.
         */
        @GET("/quotes-userservice/api/v1/events")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<QuoteEventsResponse>> queryQuoteEvents(@Query("market") String market,
                                                                        @Query("symbol") String symbol,
                                                                        @Query("type") String type,
                                                                        @Query("beginDate") long beginDate,
                                                                        @Query("endDate") long endDate);

        /**
         * K线
         */
        @GET("/quotes-dataservice-app/api/v3/kline")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<KLineResponse>> queryKLine(@Query("market") String market,
                                                           @Query("symbol") String symbol,
                                                           @Query("greyMarket") int greyMarket,
                                                           @Query("type") String type,
                                                           @Query("start") String start,
                                                           @Query("direction") String direction,
                                                           @Query("count") String count,
                                                           @Query("level") int level);

        /**
         * 深度数据
         */
        @POST("/quotes-dataservice-app/api/v1/depthorderbook")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<DeepOrderBookResponse>> queryDeepOrderBook(@Body DeepOrderRequest deepOrderRequest);

        /**
         * 资金流向
         */
        @GET("/quotes-dataservice-app/api/v2-2/mincapflow")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<CapFlowResponse>> queryCapFlow(@Query("id") String id,
                                                               @Query("type") String type);

        /**
         * 净资金流向
         */
        @GET("/quotes-dataservice-app/api/v2-2/capflow")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<CapNetResponse>> queryCapNet(@Query("id") String id,
                                                             @Query("type") String type);

        //筹码分布
        @GET("/quotes-dataservice-app/api/v1/positioncost")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<ChipDistributionResponse>> queryChipDistribution(@Query("id") String id,
                                                                                 @Query("rights") int rights,
                                                                                 @Query("count") int count,
                                                                                 @Query("nextPageRef") long nextPageRef);

        /**
         * The crypto endpoints from here down to queryCryptosTimeSharing share the
         * quotes-bt-qtservice prefix and take a single request object as the JSON body. The
         * matching public methods pass that object through unchanged and never wrap it in observe.
         */
        @POST("/quotes-bt-qtservice/api/v1/kline")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<CryptosKLineResponse>> queryCryptosKLine(@Body CryptosKLineRequest cryptosKLineRequest);

        /**
         * Batch form of the crypto K-line query: one CryptosMultiKLineRequest in, one
         * CryptosMultiKLineResponse out, on the batchkline path.
         */
        @POST("/quotes-bt-qtservice/api/v1/batchkline")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<CryptosMultiKLineResponse>> queryCryptosMultiKLine(@Body CryptosMultiKLineRequest cryptosMultiKLineRequest);

        /**
         * Rank results decode into CryptosRealtimeResponse, the same type as the realtime endpoint
         * below, so code reading either result handles the same data shape.
         */
        @POST("/quotes-bt-qtservice/api/v1/rank")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<CryptosRealtimeResponse>> queryCryptosRank(@Body CryptosRankRequest request);

        /**
         * Realtime crypto quotes follow the same body-in pattern as rank and also decode into
         * CryptosRealtimeResponse, differing only in path and request type.
         */
        @POST("/quotes-bt-qtservice/api/v1/realtime")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<CryptosRealtimeResponse>> queryCryptosRealtimes(@Body CryptosRealtimeRequest request);

        /**
         * Crypto ticks are posted as JSON, so every parameter travels inside CryptosTickRequest,
         * unlike the stock tick endpoints, which use GET query keys.
         */
        @POST("/quotes-bt-qtservice/api/v1/tick")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<CryptosTickResponse>> queryCryptosTick(@Body CryptosTickRequest request);

        /**
         * Although the Java name says time sharing, the path is batchtimeseries and the result
         * type is CryptosMultiTSResponse, a response covering several series.
         */
        @POST("/quotes-bt-qtservice/api/v1/batchtimeseries")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<CryptosMultiTSResponse>> queryCryptosTimeSharing(@Body CryptosTimeSharingRequest request);

        //成交统计
        @GET("/quotes-dataservice-app/api/v1/statistic")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<DealStaticsResponse>> queryDealStatics(@Query("market") String market,
                                                                       @Query("symbol") String symbol,
                                                                       @Query("greyMarket") int greyMarket,
                                                                       @Query("type") int type,
                                                                       @Query("bidOrAskType") int bidOrAskType,
                                                                       @Query("marketTimeType") int marketTimeType,
                                                                       @Query("tradeDay") Long tradeDay,
                                                                       @Query("sortType") int sortType,
                                                                       @Query("sortMode") int sortMode);

        /**
         * 成交统计
         */
        @GET("/quotes-dataservice-app/api/v1/statistic")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<DealStaticsResponse>> queryDealStatics(@Query("market") String market,
                                                                       @Query("symbol") String symbol,
                                                                       @Query("type") int type,
                                                                       @Query("bidOrAskType") int bidOrAskType,
                                                                       @Query("marketTimeType") int marketTimeType,
                                                                       @Query("tradeDay") Long tradeDay,
                                                                       @Query("sortType") int sortType,
                                                                       @Query("sortMode") int sortMode);

        //交易所成交统计
        @GET("/quotes-dataservice-app/api/v1/statisticexchange")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<DealStaticsExchangeResponse>> queryDealStaticsExchange(@Query("market") String market,
                                                                                       @Query("symbol") String symbol,
                                                                                       @Query("greyMarket") int greyMarket,
                                                                                       @Query("type") int type,
                                                                                       @Query("bidOrAskType") int bidOrAskType,
                                                                                       @Query("marketTimeType") int marketTimeType,
                                                                                       @Query("tradeDay") Long tradeDay,
                                                                                       @Query("sortType") int sortType,
                                                                                       @Query("sortMode") int sortMode
        );

        /**
         * Grey-market stock list for one market, sent as the single market query key and decoded
         * into GreyStockListResponse.
         */
        @GET("quotes-dataservice-app/api/v1/greylist")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<GreyStockListResponse>> queryGreyStockList(@Query("market") String market);

        /**
         * 历史信号事件
         */
        @GET("/zt-channel-apiserver/api/v1/get_history_signal_by_stock")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<HistorySignalResponse>> queryHistorySignal(@Query("stock_id") String stockId, @Query("offset") int offset, @Query("limit") int limit);

        /**
         * nextPageBegin is a double query value, unlike the long or int paging keys elsewhere in
         * this interface; queryOptionChain forwards all seven arguments in the declared order and
         * wraps the result in observe.
         */
        @GET("/quotes-dataservice-app/api/v1/optionchain")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<OptionChainResponse>> queryOptionChain(@Query("market") String market,
                                                                       @Query("code") String code,
                                                                       @Query("maturityDate") long maturityDate,
                                                                       @Query("nextPageBegin") double nextPageBegin,
                                                                       @Query("count") int count,
                                                                       @Query("direction") int direction,
                                                                       @Query("maturityPeriodType") int maturityPeriodType);

        /**
         * Option dates for one market and code pair; the public queryOptionDate wraps this call in
         * observe like the other option endpoints.
         */
        @GET("/quotes-dataservice-app/api/v1/optiondate")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<OptionDateResponse>> queryOptionDate(@Query("market") String market,
                                                                     @Query("code") String code);

        /**
         * Aggregate option statistics keyed by market and code, decoded into
         * OptionStatisticsResponse; its caller also wraps it in observe.
         */
        @GET("/quotes-dataservice-app/api/v1/optionaggregate")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<OptionStatisticsResponse>> queryOptionStatistic(@Query("market") String market,
                                                                                @Query("code") String code);

        /**
         * 可查询成交统计天数
         */
        @GET("/quotes-dataservice-app/api/v1/statisticdays")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<StaticDaysResponse>> queryStaticDays(@Query("market") String market);

        //逐笔数据
        @POST("/quotes-dataservice-app/api/v3-1/tick")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<TickProResponse>> queryTickPro(@Body TickProRequest request);

        /**
         * Takes one id string plus int type and level, unlike the market and symbol pair used by
         * the v3 time sharing endpoints; queryUSTimeSharing passes its noHK argument as the level
         * key.
         */
        @GET("/quotes-dataservice-app/api/v2-2/hktimesharing")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<USTimeSharingResponse>> queryUSTimeSharing(@Query("id") String id, @Query("type") int type, @Query("level") int level);

        /**
         * 实时行情
         */
        @POST("/quotes-dataservice-app/api/v3/detail")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<RealtimeResponse>> queryRealtimes(@Body RealtimeRequest request);

        //状态
        @POST("/quotes-dataservice-app/api/v2-1/status")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<StockStatusResponse>> queryStatusData(@Body StatusRequest request);

        /**
         * Has no parameters and an Object payload type, so only the QuoteHttpResponse envelope is
         * typed; the data part has no model class. resetQuoteAuth wraps the call in observe.
         */
        @GET("/quotes-authcheck/api/v1/reset")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<Object>> resetQuoteAuth();

        /**
         * The three top-search endpoints that follow take no parameters and share the
         * StocksResponse type; they differ only in service path and version.
         */
        @GET("/quotes-search/api/v2-3/top")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<StocksResponse>> searchStocksTop();

        /**
         * Served from the quotes-marketing service instead of quotes-search, but decoded into the
         * same StocksResponse as the other top lists.
         */
        @GET("/quotes-marketing/api/v2/search/top")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<StocksResponse>> searchStocksTopV1();

        /**
         * The v2-2 variant; its public wrapper searchStocksTopV2_2 carries the deprecated mark,
         * while this interface method does not.
         */
        @GET("/quotes-search/api/v2-2/top")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<StocksResponse>> searchStocksTopV2_2();

        /**
         * Deprecated GET form of K-line order records. queryKlineOrders feeds it the five fields
         * of a KlineOrderRequest and passes market unconverted, unlike queryQuoteTradeOrderEvents,
         * which runs market through CommonUtils.toMarketCode.
         */
        @Deprecated
        @GET("/quotes-userservice/api/v1/klineorder")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<KlineOrderResponse>> queryKlineOrderRecords(@Query("market") String market,
                                                                            @Query("symbol") String symbol,
                                                                            @Query("type") String type,
                                                                            @Query("beginDate") long beginDate,
                                                                            @Query("endDate") long endDate);

        /**
         * 分时数据
         */
        @GET("/quotes-dataservice-app/api/v3/timesharing")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<TimeSharingResponse>> queryTimeSharing(@Query("market") String market,
                                                                        @Query("symbol") String symbol,
                                                                        @Query("greyMarket") int greyMarket,
                                                                        @Query("days") String days,
                                                                        @Query("level") int level,
                                                                        @Query("type") int type,
                                                                        @Query("date") Long date);

        /**
         * The Query keys excludetype2 and excludetype3 use a lowercase t, unlike excludeType1. The
         * server receives exactly these strings, so renaming a Java parameter leaves the request
         * unchanged, but editing a key string changes it.
         */
        @GET("/quotes-search/api/v4-2/stocks")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<StocksResponse>> searchStockList(@Query("q") String q,
                                                                 @Query("from") int from,
                                                                 @Query("size") int size,
                                                                 @Query("mkts") String mkts,
                                                                 @Query("excludeMkts") String excludeMkts,
                                                                 @Query("type1") String type1,
                                                                 @Query("type2") String type2,
                                                                 @Query("type3") String type3,
                                                                 @Query("dailyMargin") int dailyMargin,
                                                                 @Query("excludeType1") String excludeType1,
                                                                 @Query("excludetype2") String excludetype2,
                                                                 @Query("excludetype3") String excludetype3,
                                                                 @Query("excludeNotSHSC") Integer excludeNotSHSC);

        /**
         * 批量行情
         */
        @POST("/quotes-dataservice-app/api/v2-2/rank")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<MultipleRankResponse>> queryMultiRank(@Body MultipleRankRequest request);

        /**
         * Posts a SignalCheckRequest to the check-right path of the same zt-channel-apiserver
         * service that serves queryHistorySignal; querySignalRight forwards the request unchanged.
         */
        @POST("/zt-channel-apiserver/api/v1/check-right")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<SignalRightResponse>> checkSignalRight(@Body SignalCheckRequest request);
    }

    /**
     * 查询交易的订单事件
     */
    private Observable<QuoteHttpResponse<QuoteEventsResponse>> queryQuoteTradeOrderEvents(KlineOrderRequest request) {
        // The JSON body here is a plain string map rather than a request class, so every value,
        // dates included, is turned into a String before it is put.
        final Map<String, String> body = new HashMap<>();
        // The market is converted with CommonUtils.toMarketCode, whereas queryQuoteEvents sends
        // request.getMarket() as is, even though both read the same KlineOrderRequest.
        body.put("market", CommonUtils.toMarketCode(request.getMarket()));
        body.put("symbol", request.getCode());
        // String.valueOf writes the full numeric value, so a start date of 1000 is sent as the
        // string "1000"; the server receives text, not a number.
        body.put("beginDate", String.valueOf(request.getStartDate()));
        body.put("endDate", String.valueOf(request.getEndDate()));
        // Only two chart types map to a type code: timeline1Day becomes "0" and kline1Day becomes
        // "1". Any other value, including null, adds no type key at all; equals is called on the
        // literal, so a null type cannot throw.
        String type = request.getType();
        if ("timeline1Day".equals(type)) {
            body.put("type", "0");
        }
        // This is a separate if rather than an else-if, but the two literals differ, so at most
        // one put runs for any given type.
        if ("kline1Day".equals(type)) {
            body.put("type", "1");
        }
        // No observe wrapper and no error handling here; queryQuoteEvents adds onErrorReturn
        // around the returned Observable before merging it.
        return mBaseServices.queryTradeOrderEvents(body);
    }

    @Override
    public Observable<QuoteHttpResponse<StockNotificationResponse>> getStockNotification(String code) {
        // Wrapped in the inherited observe, like the option, statistic-days and auth-reset calls;
        // the other methods return the Retrofit Observable directly, so whatever observe adds
        // applies only to that group.
        return observe(mBaseServices.getStockNotification(code));
    }

    @Override
    public Observable<QuoteHttpResponse<CapFlowResponse>> queryCapFlow(String id, String type) {
        // Straight pass-through: id and type go out as query keys on the mincapflow path, with no
        // observe wrapper.
        return mBaseServices.queryCapFlow(id, type);
    }

    @Override
    public Observable<QuoteHttpResponse<CapNetResponse>> queryCapNet(String id, String type) {
        // Same id and type pair as queryCapFlow, but sent to the capflow path and decoded into
        // CapNetResponse.
        return mBaseServices.queryCapNet(id, type);
    }

    @Override
    public Observable<QuoteHttpResponse<ChipDistributionResponse>> queryChipDistribution(String id, int rights, int count, long nextPageRef) {
        // nextPageRef is a long page reference handed back to the server as is; rights and count
        // are forwarded without any range checks.
        return mBaseServices.queryChipDistribution(id, rights, count, nextPageRef);
    }

    @Override
    public Observable<QuoteHttpResponse<CryptosKLineResponse>> queryCryptosKLine(CryptosKLineRequest cryptosKLineRequest) {
        // Each crypto method from here to queryCryptosTimeSharing returns the endpoint's
        // Observable directly, keeping the caller's request object as the JSON body.
        return mBaseServices.queryCryptosKLine(cryptosKLineRequest);
    }


    @Override
    public Observable<QuoteHttpResponse<CryptosMultiKLineResponse>> queryCryptosMultiKLine(CryptosMultiKLineRequest cryptosMultiKLineRequest) {
        return mBaseServices.queryCryptosMultiKLine(cryptosMultiKLineRequest);
    }

    @Override
    public Observable<QuoteHttpResponse<CryptosRealtimeResponse>> queryCryptosRank(CryptosRankRequest request) {
        // Rank and realtime calls both produce CryptosRealtimeResponse, so subscribers can share
        // handling code between the two.
        return mBaseServices.queryCryptosRank(request);
    }

    @Override
    public Observable<QuoteHttpResponse<CryptosRealtimeResponse>> queryCryptosRealtimes(CryptosRealtimeRequest request) {
        return mBaseServices.queryCryptosRealtimes(request);
    }

    @Override
    public Observable<QuoteHttpResponse<CryptosTickResponse>> queryCryptosTick(CryptosTickRequest request) {
        return mBaseServices.queryCryptosTick(request);
    }

    @Override
    public Observable<QuoteHttpResponse<CryptosMultiTSResponse>> queryCryptosTimeSharing(CryptosTimeSharingRequest request) {
        // Forwards to the batchtimeseries endpoint; the request object alone defines which series
        // are fetched.
        return mBaseServices.queryCryptosTimeSharing(request);
    }

    @Override
    public Observable<QuoteHttpResponse<DealStaticsResponse>> queryDealStatics(String market, String symbol, int type, int bidOrAskType, int marketTimeType, Long tradeDay, int sortType, int sortMode) {
        // Uses the interface overload without greyMarket, so eight query keys are sent. tradeDay
        // is a boxed Long, and Retrofit leaves a null @Query value out of the URL instead of
        // sending an empty key.
        return mBaseServices.queryDealStatics(market, symbol, type, bidOrAskType, marketTimeType, tradeDay, sortType, sortMode);
    }

    @Override
    public Observable<QuoteHttpResponse<DealStaticsExchangeResponse>> queryDealStaticsExchange(String market, String symbol, int greyMarket, int type, int bidOrAskType, int marketTimeType, Long tradeDay, int sortType, int sortMode) {
        // Nine values go to the statisticexchange path in the order they arrive, greyMarket
        // included; a null tradeDay is again left out of the URL.
        return mBaseServices.queryDealStaticsExchange(market, symbol, greyMarket, type, bidOrAskType, marketTimeType, tradeDay, sortType, sortMode);
    }

    @Override
    public Observable<QuoteHttpResponse<DividendValidResponse>> queryDividendValid(String symbol) {
        return Observable.empty();
    }

    @Override
    public Observable<QuoteHttpResponse<ExtInfoResponse>> queryExtQuote(SecuID id, SecuID WTHRId, SecuID VIXId) {
        // The three SecuID values are packed into one ExtInfoRequest in the order id, WTHRId,
        // VIXId; that request class decides how they appear in the JSON.
        return mBaseServices.queryExtInfo(new ExtInfoRequest(id, WTHRId, VIXId));
    }

    @Override
    public Observable<QuoteHttpResponse<GreyStockListResponse>> queryGreyStockList(String market) {
        return mBaseServices.queryGreyStockList(market);
    }

    @Override
    public Observable<QuoteHttpResponse<HistorySignalResponse>> queryHistorySignal(String stockId, int offset, int limit) {
        // offset and limit page through history signals, and stockId is sent under the snake_case
        // key stock_id used by this service.
        return mBaseServices.queryHistorySignal(stockId, offset, limit);
    }

    @Override
    public Observable<QuoteHttpResponse<KLineResponse>> queryKLineDatas(SecuID Id, String type, String startTime, String size, String queryType, int noHK) {
        // Takes market and code from the SecuID and fixes greyMarket to 1, whereas the StockID
        // overload further down reads greyMarket from its id; the remaining arguments fill the
        // interface parameters by position.
        return mBaseServices.queryKLine(Id.getMarket(), Id.getCode(), 1, type, startTime, size, queryType, noHK);
    }

    @Deprecated
    @Override
    public Observable<QuoteHttpResponse<KlineOrderResponse>> queryKlineOrders(KlineOrderRequest klineOrderRequest) {
        // Forwards the five request fields by position; market and type go out as given, so none
        // of the market conversion or chart-type mapping of queryQuoteTradeOrderEvents happens
        // here.
        return mBaseServices.queryKlineOrderRecords(klineOrderRequest.getMarket(),
                klineOrderRequest.getCode(), klineOrderRequest.getType(),
                klineOrderRequest.getStartDate(),
                klineOrderRequest.getEndDate());
    }

    @Override
    public Observable<QuoteHttpResponse<MultipleRankResponse>> queryMultiRankStockDatas(MultipleRankRequest request) {
        // The whole MultipleRankRequest is posted to the v2-2 rank path unchanged, with no observe
        // wrapper.
        return mBaseServices.queryMultiRank(request);
    }

    @Override
    public Observable<QuoteHttpResponse<MultipleTimeSharingResponse>> queryMultipleTimeSharing(Collection<StockID> ids, String days, int level) {
        // Builds one MultipleTimeSharingRequest from all ids, days and level, so the whole
        // collection is fetched in a single batchtimesharing post rather than one request per id.
        return mBaseServices.queryBatchTimeSharing(new MultipleTimeSharingRequest(ids, days, level));
    }

    @Override
    public Observable<QuoteHttpResponse<OptionChainResponse>> queryOptionChain(String market, String code, long maturityDate, double nextPageBegin, int count, int direction, int maturityPeriodType) {
        // Wrapped in observe like the other option calls; the seven arguments map one-to-one onto
        // the interface query keys.
        return observe(mBaseServices.queryOptionChain(market, code, maturityDate, nextPageBegin, count, direction, maturityPeriodType));
    }

    @Override
    public Observable<QuoteHttpResponse<OptionDateResponse>> queryOptionDate(String market, String code) {
        // Option dates come back through observe, so they take the same path as option chain and
        // statistics results.
        return observe(mBaseServices.queryOptionDate(market, code));
    }

    @Override
    public Observable<QuoteHttpResponse<OptionStatisticsResponse>> queryOptionStatistic(String market, String code) {
        return observe(mBaseServices.queryOptionStatistic(market, code));
    }

    @Override
    public Observable<QuoteHttpResponse<QuoteEventsResponse>> queryQuoteEvents(KlineOrderRequest request, boolean needCacde, boolean isCode) {
        // Each source is made to end with a value instead of an error: onErrorReturn swaps any
        // error for a response built with -1, an empty message and null data. Without this, one
        // failing endpoint would end the merged stream with an error and drop the other endpoint's
        // events.
        Observable<QuoteHttpResponse<QuoteEventsResponse>> quoteEvents = mBaseServices.queryQuoteEvents(request.getMarket(),
                request.getCode(), request.getType(),
                request.getStartDate(),
                request.getEndDate()).onErrorReturn(throwable -> new QuoteHttpResponse<>(-1, "", null));
        //交易的event
        Observable<QuoteHttpResponse<QuoteEventsResponse>> tradeOrderEvents =
                queryQuoteTradeOrderEvents(request).onErrorReturn(throwable -> new QuoteHttpResponse<>(-1, "", null));
        // Capacity 2 is the most sources the flags can add. Both Observables above are created
        // whatever the flags say, so the trade body map is always built, but with Retrofit's
        // RxJava adapter a source left out of this list is never subscribed and sends no request.
        List<Observable<QuoteHttpResponse<QuoteEventsResponse>>> sources = new ArrayList<>(2);
        // needCacde selects the market events and isCode the trade-order events. With both false
        // the list stays empty, merge completes at once, reduce yields nothing and the returned
        // Observable completes without emitting.
        if (needCacde) {
            sources.add(quoteEvents);
        }
        // With only one flag set, reduce receives a single item and emits it without calling the
        // lambda, so a -1 fallback response reaches the caller unchanged.
        if (isCode) {
            sources.add(tradeOrderEvents);
        }
        // merge emits in arrival order, so first is whichever response came back first, not
        // necessarily the market events; with two sources the lambda runs exactly once.
        return Observable.merge(sources).reduce((first, second) -> {
            // When both succeed, the second list is appended to the first response's list, which
            // mutates that object, and the first is returned. The combined order therefore follows
            // arrival: if trade events arrive first, market events come after them. A successful
            // response must have non-null data and list here.
            if (first.isSuccess() && second.isSuccess()) {
                first.getData().getListBeans().addAll(second.getData().getListBeans());
                return first;
            } else {
                // If only one side succeeds, that side is returned alone, so a failed endpoint
                // simply contributes no events to the result.
                if (first.isSuccess()) {
                    return first;
                } else if (second.isSuccess()) {
                    return second;
                }
                // Neither succeeded: the response that arrived first is returned, either an
                // unsuccessful server response or a -1 fallback; what counts as success is decided
                // by QuoteHttpResponse.isSuccess.
                return first;
            }
        }).toObservable();

    }

    @Override
    public Observable<QuoteHttpResponse<QuoteEventsResponseV2>> queryQuoteEventsV2(KlineOrderRequestV2 eventsRequestV2) {
        return Observable.empty();
    }

    @Override
    public Observable<QuoteHttpResponse<RealtimeResponse>> queryRealtimes(Collection<StockID> IDs, String type, int noHKTime) {
        // All ids go into one RealtimeRequest together with the type and noHKTime values, posted
        // as JSON to the v3 detail path.
        return mBaseServices.queryRealtimes(new RealtimeRequest(IDs, type, noHKTime));
    }

    @Override
    public Observable<QuoteHttpResponse<SignalRightResponse>> querySignalRight(SignalCheckRequest request) {
        // Forwards the caller's SignalCheckRequest to check-right unchanged, so permission rules
        // live entirely on the server side.
        return mBaseServices.checkSignalRight(request);
    }

    @Override
    public Observable<QuoteHttpResponse<StaticDaysResponse>> queryStaticDays(String market) {
        // Wrapped in observe; the market string is the only query key sent to statisticdays.
        return observe(mBaseServices.queryStaticDays(market));
    }

    @Override
    public Observable<QuoteHttpResponse<StockStatusResponse>> queryStatusData(Collection<SecuID> ids, int noHKTime) {
        // StatusRequest takes SecuID values, not StockID, so callers holding StockID must convert
        // them before asking for status.
        return mBaseServices.queryStatusData(new StatusRequest(ids, noHKTime));
    }

    @Override
    public Observable<QuoteHttpResponse<StockResponse>> queryStocks(String market, String ids) {
        // Reuses RealtimeRequest through its market and ids constructor but posts to the v2-2 info
        // path, so the result is StockResponse rather than RealtimeResponse.
        return mBaseServices.queryStockInfo(new RealtimeRequest(market, ids));
    }

    @Override
    public Observable<QuoteHttpResponse<TickResponse>> queryTick(SecuID Id, long scrollId, long time, int limit, int queryType, int noHK) {
        // scrollId fills the start key, time fills tradeTime and limit fills count; queryType and
        // noHK then fill level and type in that order. This SecuID form calls the tick endpoint
        // that has no greyMarket key.
        return mBaseServices.queryTick(Id.getMarket(), Id.getCode(), scrollId, time, limit, queryType, noHK);
    }

    @Override
    public Observable<QuoteHttpResponse<TickProResponse>> queryTickPro(TickProRequest request) {
        return mBaseServices.queryTickPro(request);
    }

    @Override
    public Observable<QuoteHttpResponse<TimeSharingResponse>> queryTimeSharing(StockID Id, String days, int level, int type, Long date) {
        // Reads market, symbol and greyMarket from the StockID; days is a string and date a boxed
        // Long, so a null date is left out of the URL by Retrofit.
        return mBaseServices.queryTimeSharing(Id.getMarket(), Id.getSymbol(), Id.getGreyMarket(), days, level, type, date);
    }

    @Override
    public Observable<QuoteHttpResponse<TimeSharingProResponse>> queryTimeSharingPro(StockID Id, String days, int level, int type, Long date) {
        // Takes the same arguments as queryTimeSharing but calls the v3-1 path, and the type
        // argument fills the session query key here.
        return mBaseServices.queryTimeSharingPro(Id.getMarket(), Id.getSymbol(), Id.getGreyMarket(), days, level, type, date);
    }

    @Override
    public Observable<QuoteHttpResponse<USKLineResponse>> queryUSKLineDatas(String id, String type, String direction, int noHK) {
        // The id string, type and direction go straight through, and noHK is sent as the level key
        // of the hkkline path.
        return mBaseServices.queryUSKLine(id, type, direction, noHK);
    }

    @Override
    public Observable<QuoteHttpResponse<USTimeSharingResponse>> queryUSTimeSharing(String id, int type, int noHK) {
        return mBaseServices.queryUSTimeSharing(id, type, noHK);
    }

    @Override
    public Observable<QuoteHttpResponse<Object>> resetQuoteAuth() {
        // Wrapped in observe; because the payload type is Object, only the response envelope is
        // typed for the caller.
        return observe(mBaseServices.resetQuoteAuth());
    }

    @Override
    public Observable<QuoteHttpResponse<StocksResponse>> searchStocks(String code, int from, int size, String mkt, String excludeMkt, String type1, String type2, String type3,
                                                                 int dailyMargin, String excludeType1, String excludeType2, String excludeType3, int excludeNotSHSC) {
        // Every "hs" in the market list becomes "sh,sz": for example "hs,us" is sent as
        // "sh,sz,us", while "us" is sent unchanged. replace works on substrings and is called on
        // mkt directly, so mkt must not be null.
        String markets = mkt.replace("hs", "sh,sz");
        // excludeNotSHSC is boxed from int into the interface's Integer, so it can never be null
        // and is always present in the URL; excludeType2 and excludeType3 travel under the
        // lowercase keys declared on the interface.
        return mBaseServices.searchStockList(code, from, size, markets, excludeMkt, type1, type2, type3, dailyMargin, excludeType1, excludeType2, excludeType3, excludeNotSHSC);
    }

    @Override
    public Observable<QuoteHttpResponse<StocksResponse>> searchStocksTop() {
        // Returns the quotes-search v2-3 top list directly, with no observe wrapper.
        return mBaseServices.searchStocksTop();
    }

    @Override
    public Observable<QuoteHttpResponse<StocksResponse>> searchStocksTopV1() {
        // Returns the quotes-marketing top list; same StocksResponse type as the other top
        // searches.
        return mBaseServices.searchStocksTopV1();
    }

    @Deprecated
    @Override
    public Observable<QuoteHttpResponse<StocksResponse>> searchStocksTopV2_2() {
        // Still delegates to the v2-2 endpoint; the deprecated mark changes nothing about the
        // request sent.
        return mBaseServices.searchStocksTopV2_2();
    }

    @Override
    public Observable<QuoteHttpResponse<DeepOrderBookResponse>> sendDeepBookStream(SecuID Id, int level, boolean noHK) {
        // Packs market, code, level and the noHK flag into a DeepOrderRequest and posts it to
        // depthorderbook; despite the stream name, each call returns one Retrofit Observable for a
        // single HTTP response.
        return mBaseServices.queryDeepOrderBook(new DeepOrderRequest(Id.getMarket(), Id.getCode(), level, noHK));
    }

    @Override
    public Observable<QuoteHttpResponse<DeepOrderBookResponse>> sendDepthChartStream(SecuID Id, int level) {
        // Same response type as sendDeepBookStream, but posted to the depthchart path and built
        // without the noHK flag.
        return mBaseServices.queryDepthChart(new DepthChartRequest(Id.getMarket(), Id.getCode(), level));
    }

    @Override
    public Observable<QuoteHttpResponse<DealStaticsResponse>> queryDealStatics(String market, String symbol, int noHK, int type, int bidOrAskType, int marketTimeType, Long tradeDay, int sortType, int sortMode) {
        // This overload keeps greyMarket on the wire: the value named noHK here fills the
        // greyMarket key, followed by the same eight values as the shorter form.
        return mBaseServices.queryDealStatics(market, symbol, noHK, type, bidOrAskType, marketTimeType, tradeDay, sortType, sortMode);
    }

    @Override
    public Observable<QuoteHttpResponse<KLineResponse>> queryKLineDatas(StockID id, String type, String startDate,
                                                                   String size, String queryType, int noHK) {
        // StockID overload: greyMarket comes from the id instead of the fixed 1 used by the SecuID
        // version, and getSymbol takes the place of getCode.
        return mBaseServices.queryKLine(id.getMarket(), id.getSymbol(), id.getGreyMarket(), type, startDate, size, queryType, noHK);
    }

    @Override
    public Observable<QuoteHttpResponse<TickResponse>> queryTick(StockID id, long scrollId, long time, int limit, int queryType, int noHK) {
        // Chooses queryTickGrey, the tick endpoint with a greyMarket key, and maps scrollId, time,
        // limit, queryType and noHK in the same order as the SecuID queryTick.
        return mBaseServices.queryTickGrey(id.getMarket(), id.getSymbol(), id.getGreyMarket(), scrollId, time, limit, queryType, noHK);
    }

    @Override
    public Observable<QuoteHttpResponse<RealtimeResponse>> queryFXRealtimes(Collection<StockID> IDs) {
        return null;
    }

    @Override
    public Observable<QuoteHttpResponse<KLineResponse>> queryFxKLineDatas(String ctype, String symbol, int period, int size, long startDate) {
        return null;
    }

    @Override
    public Observable<QuoteHttpResponse<MultipleRankResponse>> queryFxMultiRankStockDatas(MultipleRankRequest request) {
        return null;
    }

    @Override
    public Observable<QuoteHttpResponse<TimeSharingFxResponse>> queryFxTimeSharing(String market, String symbol, String timeSource) {
        return null;
    }

    @Override
    public Observable<QuoteHttpResponse<HotCurrencyResponse>> queryHotCurrency() {
        return null;
    }

    @Override
    public Observable<QuoteHttpResponse<MultipleTimeSharingResponse>> queryMultipleFxTimeSharing(Collection<StockID> ids, String days) {
        return null;
    }
}
