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

import iiu.phy_2;
import iiu.pqv_2;
import iiu.xhh_2;
import iiu.zl_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qad.uvh_2;

/**
 * Implements QuoteHttpLoader by forwarding each call to the matching QuoteHttpApi endpoint through
 * mBaseServices. Most methods only reshape their arguments into query parameters or request
 * objects. queryQuoteEvents is the one method that combines two calls into one result.
 */
class QuoteHttpLoaderImpl extends BaseLoader<QuoteHttpLoaderImpl.QuoteHttpApi> implements QuoteHttpLoader {
    /**
     * The constructor is protected, so instances come from within this package or from a subclass.
     */
    protected QuoteHttpLoaderImpl() {
    }


    /**
     * 行情接口
     */
    interface QuoteHttpApi {
        //查询交易订单事件
        @phy_2("/intel-trade/api/order/query-order-kline/v1")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        uvh_2<QuoteHttpResponse<QuoteEventsResponse>> queryTradeOrderEvents(@xhh_2 Map<String, String> body);

        /**
         * Every endpoint in this interface names quote_info_center in its Domain-Name header,
         * except queryTradeOrderEvents, which alone names trade_center. This endpoint uses the
         * same RealtimeRequest type as queryRealtimes2, but on the v2-2 info path, and it decodes
         * into StockResponse.
         */
        @phy_2("/quotes-dataservice-app/api/v2-2/info")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<StockResponse>> queryStockInfo(@xhh_2 RealtimeRequest request);

        //批量分时图
        @phy_2("/quotes-dataservice-app/api/v3/batchtimesharing")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<MultipleTimeSharingResponse>> queryBatchTimeSharing(@xhh_2 MultipleTimeSharingRequest request);

        //深度数据
        @phy_2("/quotes-dataservice-app/api/v1/depthchart")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<DeepOrderBookResponse>> queryDepthChart(@xhh_2 DepthChartRequest request);

        /**
         * Takes the code string as its only zl_2 parameter and has no request object.
         */
        @pqv_2("/quotes-basic-service/api/v1/hk/temp-code")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<StockNotificationResponse>> getStockNotification(@zl_2("code") String code);

        //分笔数据
        @pqv_2("/quotes-dataservice-app/api/v3/tick")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<TickResponse>> queryTickGrey(@zl_2("market") String market,
                                                             @zl_2("symbol") String symbol,
                                                             @zl_2("greyMarket") int greyMarket,
                                                             @zl_2("start") long start,
                                                             @zl_2("tradeTime") long tradeTime,
                                                             @zl_2("count") int count,
                                                             @zl_2("level") int level,
                                                             @zl_2("type") int type);

        //K线数据
        @pqv_2("/quotes-dataservice-app/api/v2/hkkline")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<USKLineResponse>> queryUSKLine(@zl_2("id") String id, @zl_2("type") String type, @zl_2("direction") String direction, @zl_2("level") int level);

        //分笔数据
        @pqv_2("/quotes-dataservice-app/api/v3/tick")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<TickResponse>> queryTick2(@zl_2("market") String market,
                                                          @zl_2("symbol") String symbol,
                                                          @zl_2("start") long start,
                                                          @zl_2("tradeTime") long tradeTime,
                                                          @zl_2("count") int count,
                                                          @zl_2("level") int level,
                                                          @zl_2("type") int type);

        //分时数据
        @pqv_2("/quotes-dataservice-app/api/v3-1/timesharing")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<TimeSharingProResponse>> queryTimeSharingPro2(@zl_2("market") String market, @zl_2("symbol") String symbol, @zl_2("greyMarket") int greyMarket, @zl_2("days") String days, @zl_2("level") int level, @zl_2("session") int session, @zl_2("date") Long date);

        /**
         * Receives the ExtInfoRequest that queryExtQuote builds from three SecuIDs.
         */
        @phy_2("/quotes-dataservice-app/api/v2-2/extquote")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<ExtInfoResponse>> queryExtInfo(@xhh_2 ExtInfoRequest request);

        /**
         * queryQuoteEvents pairs this with queryTradeOrderEvents. Both decode into
         * QuoteEventsResponse, which lets one response's event list be appended to the other's.
         */
        @pqv_2("/quotes-userservice/api/v1/events")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<QuoteEventsResponse>> queryQuoteEvents2(@zl_2("market") String market,
                                                                        @zl_2("symbol") String symbol,
                                                                        @zl_2("type") String type,
                                                                        @zl_2("beginDate") long beginDate,
                                                                        @zl_2("endDate") long endDate);

        /**
         * K线
         */
        @pqv_2("/quotes-dataservice-app/api/v3/kline")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<KLineResponse>> queryKLine(@zl_2("market") String market,
                                                           @zl_2("symbol") String symbol,
                                                           @zl_2("greyMarket") int greyMarket,
                                                           @zl_2("type") String type,
                                                           @zl_2("start") String start,
                                                           @zl_2("direction") String direction,
                                                           @zl_2("count") String count,
                                                           @zl_2("level") int level);

        /**
         * 深度数据
         */
        @phy_2("/quotes-dataservice-app/api/v1/depthorderbook")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<DeepOrderBookResponse>> queryDeepOrderBook(@xhh_2 DeepOrderRequest deepOrderRequest);

        /**
         * 资金流向
         */
        @pqv_2("/quotes-dataservice-app/api/v2-2/mincapflow")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<CapFlowResponse>> queryCapFlow(@zl_2("id") String id,
                                                               @zl_2("type") String type);

        /**
         * 净资金流向
         */
        @pqv_2("/quotes-dataservice-app/api/v2-2/capflow")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<CapNetResponse>> queryCapNet(@zl_2("id") String id,
                                                             @zl_2("type") String type);

        //筹码分布
        @pqv_2("/quotes-dataservice-app/api/v1/positioncost")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<ChipDistributionResponse>> queryChipDistribution(@zl_2("id") String id,
                                                                                 @zl_2("rights") int rights,
                                                                                 @zl_2("count") int count,
                                                                                 @zl_2("nextPageRef") long nextPageRef);

        /**
         * This and the following quotes-bt-qtservice endpoints each take one request object, and
         * the loader passes it through unchanged.
         */
        @phy_2("/quotes-bt-qtservice/api/v1/kline")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<CryptosKLineResponse>> queryCryptosKLine(@xhh_2 CryptosKLineRequest cryptosKLineRequest);

        @phy_2("/quotes-bt-qtservice/api/v1/batchkline")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<CryptosMultiKLineResponse>> queryCryptosMultiKLine(@xhh_2 CryptosMultiKLineRequest cryptosMultiKLineRequest);

        /**
         * queryCryptosRank and queryCryptosRealtimes both decode into CryptosRealtimeResponse, so
         * callers get the same shape from either.
         */
        @phy_2("/quotes-bt-qtservice/api/v1/rank")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<CryptosRealtimeResponse>> queryCryptosRank(@xhh_2 CryptosRankRequest request);

        @phy_2("/quotes-bt-qtservice/api/v1/realtime")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<CryptosRealtimeResponse>> queryCryptosRealtimes(@xhh_2 CryptosRealtimeRequest request);

        @phy_2("/quotes-bt-qtservice/api/v1/tick")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<CryptosTickResponse>> queryCryptosTick(@xhh_2 CryptosTickRequest request);

        @phy_2("/quotes-bt-qtservice/api/v1/batchtimeseries")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<CryptosMultiTSResponse>> queryCryptosTimeSharing(@xhh_2 CryptosTimeSharingRequest request);

        //成交统计
        @pqv_2("/quotes-dataservice-app/api/v1/statistic")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<DealStaticsResponse>> queryDealStatics(@zl_2("market") String market,
                                                                       @zl_2("symbol") String symbol,
                                                                       @zl_2("greyMarket") int greyMarket,
                                                                       @zl_2("type") int type,
                                                                       @zl_2("bidOrAskType") int bidOrAskType,
                                                                       @zl_2("marketTimeType") int marketTimeType,
                                                                       @zl_2("tradeDay") Long tradeDay,
                                                                       @zl_2("sortType") int sortType,
                                                                       @zl_2("sortMode") int sortMode);

        /**
         * 成交统计
         */
        @pqv_2("/quotes-dataservice-app/api/v1/statistic")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<DealStaticsResponse>> queryDealStatics(@zl_2("market") String market,
                                                                       @zl_2("symbol") String symbol,
                                                                       @zl_2("type") int type,
                                                                       @zl_2("bidOrAskType") int bidOrAskType,
                                                                       @zl_2("marketTimeType") int marketTimeType,
                                                                       @zl_2("tradeDay") Long tradeDay,
                                                                       @zl_2("sortType") int sortType,
                                                                       @zl_2("sortMode") int sortMode);

        //交易所成交统计
        @pqv_2("/quotes-dataservice-app/api/v1/statisticexchange")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<DealStaticsExchangeResponse>> queryDealStaticsExchange(@zl_2("market") String market,
                                                                                       @zl_2("symbol") String symbol,
                                                                                       @zl_2("greyMarket") int greyMarket,
                                                                                       @zl_2("type") int type,
                                                                                       @zl_2("bidOrAskType") int bidOrAskType,
                                                                                       @zl_2("marketTimeType") int marketTimeType,
                                                                                       @zl_2("tradeDay") Long tradeDay,
                                                                                       @zl_2("sortType") int sortType,
                                                                                       @zl_2("sortMode") int sortMode
        );

        @pqv_2("quotes-dataservice-app/api/v1/greylist")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<GreyStockListResponse>> queryGreyStockList(@zl_2("market") String market);

        /**
         * 历史信号事件
         */
        @pqv_2("/zt-channel-apiserver/api/v1/get_history_signal_by_stock")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<HistorySignalResponse>> queryHistorySignal(@zl_2("stock_id") String stockId, @zl_2("offset") int offset, @zl_2("limit") int limit);

        /**
         * nextPageBegin is a double while maturityDate is a long, so the paging cursor is sent as
         * a decimal value.
         */
        @pqv_2("/quotes-dataservice-app/api/v1/optionchain")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<OptionChainResponse>> queryOptionChain(@zl_2("market") String market,
                                                                       @zl_2("code") String code,
                                                                       @zl_2("maturityDate") long maturityDate,
                                                                       @zl_2("nextPageBegin") double nextPageBegin,
                                                                       @zl_2("count") int count,
                                                                       @zl_2("direction") int direction,
                                                                       @zl_2("maturityPeriodType") int maturityPeriodType);

        @pqv_2("/quotes-dataservice-app/api/v1/optiondate")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<OptionDateResponse>> queryOptionDate(@zl_2("market") String market,
                                                                     @zl_2("code") String code);

        @pqv_2("/quotes-dataservice-app/api/v1/optionaggregate")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<OptionStatisticsResponse>> queryOptionStatistic(@zl_2("market") String market,
                                                                                @zl_2("code") String code);

        /**
         * 可查询成交统计天数
         */
        @pqv_2("/quotes-dataservice-app/api/v1/statisticdays")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<StaticDaysResponse>> queryStaticDays(@zl_2("market") String market);

        //逐笔数据
        @phy_2("/quotes-dataservice-app/api/v3-1/tick")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<TickProResponse>> queryTickPro(@xhh_2 TickProRequest request);

        @pqv_2("/quotes-dataservice-app/api/v2-2/hktimesharing")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<USTimeSharingResponse>> queryUSTimeSharing(@zl_2("id") String id, @zl_2("type") int type, @zl_2("level") int level);

        /**
         * 实时行情
         */
        @phy_2("/quotes-dataservice-app/api/v3/detail")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<RealtimeResponse>> queryRealtimes2(@xhh_2 RealtimeRequest request);

        //状态
        @phy_2("/quotes-dataservice-app/api/v2-1/status")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<StockStatusResponse>> queryStatusData2(@xhh_2 StatusRequest request);

        /**
         * Takes no parameters. The loader's resetQuoteAuth wraps it in observe.
         */
        @pqv_2("/quotes-authcheck/api/v1/reset")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<Object>> resetQuoteAuth();

        /**
         * The three top-search endpoints differ only in path. The loader method for the v2-2 path
         * is marked deprecated.
         */
        @pqv_2("/quotes-search/api/v2-3/top")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<StocksResponse>> searchStocksTop();

        @pqv_2("/quotes-marketing/api/v2/search/top")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<StocksResponse>> searchStocksTopV1();

        @pqv_2("/quotes-search/api/v2-2/top")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<StocksResponse>> searchStocksTopV2_2();

        /**
         * The only caller is queryKlineOrders, which passes the market string without the
         * CommonUtils.toMarketCode conversion used for trade events.
         */
        @Deprecated
        @pqv_2("/quotes-userservice/api/v1/klineorder")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<KlineOrderResponse>> queryKlineOrderRecords(@zl_2("market") String market,
                                                                            @zl_2("symbol") String symbol,
                                                                            @zl_2("type") String type,
                                                                            @zl_2("beginDate") long beginDate,
                                                                            @zl_2("endDate") long endDate);

        /**
         * 分时数据
         */
        @pqv_2("/quotes-dataservice-app/api/v3/timesharing")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<TimeSharingResponse>> queryTimeSharing2(@zl_2("market") String market,
                                                                        @zl_2("symbol") String symbol,
                                                                        @zl_2("greyMarket") int greyMarket,
                                                                        @zl_2("days") String days,
                                                                        @zl_2("level") int level,
                                                                        @zl_2("type") int type,
                                                                        @zl_2("date") Long date);

        /**
         * The zl_2 keys excludetype2 and excludetype3 use a lowercase t, unlike excludeType1. The
         * server receives exactly these strings, so renaming a Java parameter leaves the request
         * unchanged, but editing a key string changes it.
         */
        @pqv_2("/quotes-search/api/v4-2/stocks")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<StocksResponse>> searchStockList(@zl_2("q") String q,
                                                                 @zl_2("from") int from,
                                                                 @zl_2("size") int size,
                                                                 @zl_2("mkts") String mkts,
                                                                 @zl_2("excludeMkts") String excludeMkts,
                                                                 @zl_2("type1") String type1,
                                                                 @zl_2("type2") String type2,
                                                                 @zl_2("type3") String type3,
                                                                 @zl_2("dailyMargin") int dailyMargin,
                                                                 @zl_2("excludeType1") String excludeType1,
                                                                 @zl_2("excludetype2") String excludetype2,
                                                                 @zl_2("excludetype3") String excludetype3,
                                                                 @zl_2("excludeNotSHSC") Integer excludeNotSHSC);

        /**
         * 批量行情
         */
        @phy_2("/quotes-dataservice-app/api/v2-2/rank")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<MultipleRankResponse>> queryMultiRank(@xhh_2 MultipleRankRequest request);

        /**
         * Shares the zt-channel-apiserver service with queryHistorySignal.
         */
        @phy_2("/zt-channel-apiserver/api/v1/check-right")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<QuoteHttpResponse<SignalRightResponse>> checkSignalRight(@xhh_2 SignalCheckRequest request);
    }

    /**
     * 查询交易的订单事件
     */
    private uvh_2<QuoteHttpResponse<QuoteEventsResponse>> queryQuoteTradeOrderEvents(KlineOrderRequest request) {
        // Builds the JSON map body for queryTradeOrderEvents. Every value must be a String,
        // because the map is typed Map<String, String>.
        final Map<String, String> body = new HashMap<>();
        // The market goes through CommonUtils.toMarketCode here. By contrast, queryQuoteEvents and
        // queryKlineOrders send getMarket() unchanged.
        body.put("market", CommonUtils.toMarketCode(request.getMarket()));
        body.put("symbol", request.getCode());
        // The long dates are stringified because the body holds only strings, so a value of 5 is
        // sent as "5".
        body.put("beginDate", String.valueOf(request.getStartDate()));
        body.put("endDate", String.valueOf(request.getEndDate()));
        // Only two type strings are mapped: "timeline1Day" becomes "0" and "kline1Day" becomes
        // "1". Any other value, including null, leaves the type key out of the body, since equals
        // on the literal is null-safe. The two checks cannot both match, so at most one put
        // happens.
        String type = request.getType();
        if ("timeline1Day".equals(type)) {
            body.put("type", "0");
        }
        if ("kline1Day".equals(type)) {
            body.put("type", "1");
        }
        return mBaseServices.queryTradeOrderEvents(body);
    }

    /**
     * This method, the three option methods, queryStaticDays and resetQuoteAuth are the only ones
     * that wrap the service call in observe from BaseLoader. All other methods return the service
     * call as is, so whatever observe adds applies to these six alone.
     */
    @Override
    public uvh_2<QuoteHttpResponse<StockNotificationResponse>> getStockNotification(String code) {
        return observe(mBaseServices.getStockNotification(code));
    }

    @Override
    public uvh_2<QuoteHttpResponse<CapFlowResponse>> queryCapFlow(String id, String type) {
        return mBaseServices.queryCapFlow(id, type);
    }

    @Override
    public uvh_2<QuoteHttpResponse<CapNetResponse>> queryCapNet(String id, String type) {
        return mBaseServices.queryCapNet(id, type);
    }

    @Override
    public uvh_2<QuoteHttpResponse<ChipDistributionResponse>> queryChipDistribution(String id, int rights, int count, long nextPageRef) {
        return mBaseServices.queryChipDistribution(id, rights, count, nextPageRef);
    }

    @Override
    public uvh_2<QuoteHttpResponse<CryptosKLineResponse>> queryCryptosKLine(CryptosKLineRequest cryptosKLineRequest) {
        return mBaseServices.queryCryptosKLine(cryptosKLineRequest);
    }


    @Override
    public uvh_2<QuoteHttpResponse<CryptosMultiKLineResponse>> queryCryptosMultiKLine(CryptosMultiKLineRequest cryptosMultiKLineRequest) {
        return mBaseServices.queryCryptosMultiKLine(cryptosMultiKLineRequest);
    }

    @Override
    public uvh_2<QuoteHttpResponse<CryptosRealtimeResponse>> queryCryptosRank(CryptosRankRequest request) {
        return mBaseServices.queryCryptosRank(request);
    }

    @Override
    public uvh_2<QuoteHttpResponse<CryptosRealtimeResponse>> queryCryptosRealtimes(CryptosRealtimeRequest request) {
        return mBaseServices.queryCryptosRealtimes(request);
    }

    @Override
    public uvh_2<QuoteHttpResponse<CryptosTickResponse>> queryCryptosTick(CryptosTickRequest request) {
        return mBaseServices.queryCryptosTick(request);
    }

    @Override
    public uvh_2<QuoteHttpResponse<CryptosMultiTSResponse>> queryCryptosTimeSharing(CryptosTimeSharingRequest request) {
        return mBaseServices.queryCryptosTimeSharing(request);
    }

    @Override
    public uvh_2<QuoteHttpResponse<DealStaticsResponse>> queryDealStatics(String market, String symbol, int type, int bidOrAskType, int marketTimeType, Long tradeDay, int sortType, int sortMode) {
        return mBaseServices.queryDealStatics(market, symbol, type, bidOrAskType, marketTimeType, tradeDay, sortType, sortMode);
    }

    @Override
    public uvh_2<QuoteHttpResponse<DealStaticsExchangeResponse>> queryDealStaticsExchange(String market, String symbol, int greyMarket, int type, int bidOrAskType, int marketTimeType, Long tradeDay, int sortType, int sortMode) {
        return mBaseServices.queryDealStaticsExchange(market, symbol, greyMarket, type, bidOrAskType, marketTimeType, tradeDay, sortType, sortMode);
    }

    @Override
    public uvh_2<QuoteHttpResponse<DividendValidResponse>> queryDividendValid(String symbol) {
        return uvh_2.rg();
    }

    @Override
    public uvh_2<QuoteHttpResponse<ExtInfoResponse>> queryExtQuote(SecuID id, SecuID WTHRId, SecuID VIXId) {
        // ExtInfoRequest receives the ids in the order id, WTHRId, VIXId, so swapping arguments
        // here swaps their meaning in the request.
        return mBaseServices.queryExtInfo(new ExtInfoRequest(id, WTHRId, VIXId));
    }

    @Override
    public uvh_2<QuoteHttpResponse<GreyStockListResponse>> queryGreyStockList(String market) {
        return mBaseServices.queryGreyStockList(market);
    }

    @Override
    public uvh_2<QuoteHttpResponse<HistorySignalResponse>> queryHistorySignal(String stockId, int offset, int limit) {
        return mBaseServices.queryHistorySignal(stockId, offset, limit);
    }

    @Override
    public uvh_2<QuoteHttpResponse<KLineResponse>> queryKLineDatas(SecuID Id, String type, String startTime, String size, String queryType, int noHK) {
        // This SecuID overload always sends greyMarket as 1, whereas the StockID overload takes
        // greyMarket from the id. The remaining arguments map by position: startTime goes to
        // start, size to direction, queryType to count and noHK to level.
        return mBaseServices.queryKLine(Id.getMarket(), Id.getCode(), 1, type, startTime, size, queryType, noHK);
    }

    @Deprecated
    @Override
    public uvh_2<QuoteHttpResponse<KlineOrderResponse>> queryKlineOrders(KlineOrderRequest klineOrderRequest) {
        // The market string is passed exactly as the request holds it.
        return mBaseServices.queryKlineOrderRecords(klineOrderRequest.getMarket(),
                klineOrderRequest.getCode(), klineOrderRequest.getType(),
                klineOrderRequest.getStartDate(),
                klineOrderRequest.getEndDate());
    }

    @Override
    public uvh_2<QuoteHttpResponse<MultipleRankResponse>> queryMultiRankStockDatas(MultipleRankRequest request) {
        return mBaseServices.queryMultiRank(request);
    }

    @Override
    public uvh_2<QuoteHttpResponse<MultipleTimeSharingResponse>> queryMultipleTimeSharing(Collection<StockID> ids, String days, int level) {
        // The request is built from the ids collection together with days and level, and only this
        // one endpoint is called.
        return mBaseServices.queryBatchTimeSharing(new MultipleTimeSharingRequest(ids, days, level));
    }

    @Override
    public uvh_2<QuoteHttpResponse<OptionChainResponse>> queryOptionChain(String market, String code, long maturityDate, double nextPageBegin, int count, int direction, int maturityPeriodType) {
        return observe(mBaseServices.queryOptionChain(market, code, maturityDate, nextPageBegin, count, direction, maturityPeriodType));
    }

    @Override
    public uvh_2<QuoteHttpResponse<OptionDateResponse>> queryOptionDate(String market, String code) {
        return observe(mBaseServices.queryOptionDate(market, code));
    }

    @Override
    public uvh_2<QuoteHttpResponse<OptionStatisticsResponse>> queryOptionStatistic(String market, String code) {
        return observe(mBaseServices.queryOptionStatistic(market, code));
    }

    @Override
    public uvh_2<QuoteHttpResponse<QuoteEventsResponse>> queryQuoteEvents(KlineOrderRequest request, boolean needCacde, boolean isCode) {
        // Both event calls are built before the flags are read. Each one is handed on only if its
        // flag selects it. The failure handler replaces an error with a response of code -1, an
        // empty message and null data, so the combiner always receives a response object. It must
        // therefore check isSuccess before calling getData.
        uvh_2<QuoteHttpResponse<QuoteEventsResponse>> obs1 = mBaseServices.queryQuoteEvents2(request.getMarket(),
                request.getCode(), request.getType(),
                request.getStartDate(),
                request.getEndDate()).thy(throwable -> new QuoteHttpResponse<>(-1, "", null));
        //交易的event
        uvh_2<QuoteHttpResponse<QuoteEventsResponse>> obs2 =
                queryQuoteTradeOrderEvents(request).thy(throwable -> new QuoteHttpResponse<>(-1, "", null));
        // needCacde adds the quote-event call and isCode adds the trade-order call, in that order.
        // The list is sized for two entries. If both flags are false, the list stays empty.
        List<uvh_2<QuoteHttpResponse<QuoteEventsResponse>>> obes = new ArrayList<>(2);
        if (needCacde) {
            obes.add(obs1);
        }
        if (isCode) {
            obes.add(obs2);
        }
        // The combiner keeps its first argument whenever that one succeeded. It returns the second
        // only when the first failed and the second succeeded. If both failed, it returns the
        // first, so the caller sees the first argument's failure.
        return uvh_2.ekb(obes).ica((first, second) -> {
            if (first.isSuccess() && second.isSuccess()) {
                // When both succeed, the second response's events are appended to the first
                // response's own list, and that first object is returned in modified form. Neither
                // getListBeans may be null here, or addAll throws.
                first.getData().getListBeans().addAll(second.getData().getListBeans());
                return first;
            } else {
                if (first.isSuccess()) {
                    return first;
                } else if (second.isSuccess()) {
                    return second;
                }
                return first;
            }
        });

    }

    @Override
    public uvh_2<QuoteHttpResponse<QuoteEventsResponseV2>> queryQuoteEventsV2(KlineOrderRequestV2 eventsRequestV2) {
        return uvh_2.rg();
    }

    @Override
    public uvh_2<QuoteHttpResponse<RealtimeResponse>> queryRealtimes(Collection<StockID> IDs, String type, int noHKTime) {
        // This method uses the v3 detail path. queryStocks reuses RealtimeRequest, built from a
        // market and an id string, for the v2-2 info path instead.
        return mBaseServices.queryRealtimes2(new RealtimeRequest(IDs, type, noHKTime));
    }

    @Override
    public uvh_2<QuoteHttpResponse<SignalRightResponse>> querySignalRight(SignalCheckRequest request) {
        return mBaseServices.checkSignalRight(request);
    }

    @Override
    public uvh_2<QuoteHttpResponse<StaticDaysResponse>> queryStaticDays(String market) {
        return observe(mBaseServices.queryStaticDays(market));
    }

    @Override
    public uvh_2<QuoteHttpResponse<StockStatusResponse>> queryStatusData(Collection<SecuID> ids, int noHKTime) {
        return mBaseServices.queryStatusData2(new StatusRequest(ids, noHKTime));
    }

    @Override
    public uvh_2<QuoteHttpResponse<StockResponse>> queryStocks(String market, String ids) {
        // ids is a single string rather than a collection, and it goes into RealtimeRequest
        // alongside the market.
        return mBaseServices.queryStockInfo(new RealtimeRequest(market, ids));
    }

    @Override
    public uvh_2<QuoteHttpResponse<TickResponse>> queryTick(SecuID Id, long scrollId, long time, int limit, int queryType, int noHK) {
        // Arguments map by position: the SecuID code becomes symbol, scrollId goes to start, time
        // to tradeTime, limit to count, queryType to level and noHK to type. No greyMarket is sent
        // on this path.
        return mBaseServices.queryTick2(Id.getMarket(), Id.getCode(), scrollId, time, limit, queryType, noHK);
    }

    @Override
    public uvh_2<QuoteHttpResponse<TickProResponse>> queryTickPro(TickProRequest request) {
        return mBaseServices.queryTickPro(request);
    }

    @Override
    public uvh_2<QuoteHttpResponse<TimeSharingResponse>> queryTimeSharing(StockID Id, String days, int level, int type, Long date) {
        // market, symbol and greyMarket all come from the StockID. The date may be null because
        // the endpoint takes a boxed Long.
        return mBaseServices.queryTimeSharing2(Id.getMarket(), Id.getSymbol(), Id.getGreyMarket(), days, level, type, date);
    }

    @Override
    public uvh_2<QuoteHttpResponse<TimeSharingProResponse>> queryTimeSharingPro(StockID Id, String days, int level, int type, Long date) {
        // On the v3-1 endpoint, the caller's type is sent as the session parameter.
        return mBaseServices.queryTimeSharingPro2(Id.getMarket(), Id.getSymbol(), Id.getGreyMarket(), days, level, type, date);
    }

    @Override
    public uvh_2<QuoteHttpResponse<USKLineResponse>> queryUSKLineDatas(String id, String type, String direction, int noHK) {
        // noHK is sent as the level parameter.
        return mBaseServices.queryUSKLine(id, type, direction, noHK);
    }

    @Override
    public uvh_2<QuoteHttpResponse<USTimeSharingResponse>> queryUSTimeSharing(String id, int type, int noHK) {
        // noHK is sent as the level parameter here as well. type stays an int.
        return mBaseServices.queryUSTimeSharing(id, type, noHK);
    }

    @Override
    public uvh_2<QuoteHttpResponse<Object>> resetQuoteAuth() {
        return observe(mBaseServices.resetQuoteAuth());
    }

    @Override
    public uvh_2<QuoteHttpResponse<StocksResponse>> searchStocks(String code, int from, int size, String mkt, String excludeMkt, String type1, String type2, String type3,
                                                                 int dailyMargin, String excludeType1, String excludeType2, String excludeType3, int excludeNotSHSC) {
        // Every occurrence of "hs" in the market list is expanded into "sh,sz", so "hk,hs" becomes
        // "hk,sh,sz". replace works on substrings and rewrites all matches. mkt must not be null,
        // or replace throws NullPointerException. excludeMkt is passed through without this
        // expansion.
        String markets = mkt.replace("hs", "sh,sz");
        // The int excludeNotSHSC is boxed into the Integer parameter, so this call always carries
        // a value for it.
        return mBaseServices.searchStockList(code, from, size, markets, excludeMkt, type1, type2, type3, dailyMargin, excludeType1, excludeType2, excludeType3, excludeNotSHSC);
    }

    @Override
    public uvh_2<QuoteHttpResponse<StocksResponse>> searchStocksTop() {
        return mBaseServices.searchStocksTop();
    }

    @Override
    public uvh_2<QuoteHttpResponse<StocksResponse>> searchStocksTopV1() {
        return mBaseServices.searchStocksTopV1();
    }

    @Deprecated
    @Override
    public uvh_2<QuoteHttpResponse<StocksResponse>> searchStocksTopV2_2() {
        return mBaseServices.searchStocksTopV2_2();
    }

    @Override
    public uvh_2<QuoteHttpResponse<DeepOrderBookResponse>> sendDeepBookStream(SecuID Id, int level, boolean noHK) {
        // DeepOrderRequest receives noHK as a boolean, unlike the int noHK that the tick and kline
        // calls send.
        return mBaseServices.queryDeepOrderBook(new DeepOrderRequest(Id.getMarket(), Id.getCode(), level, noHK));
    }

    @Override
    public uvh_2<QuoteHttpResponse<DeepOrderBookResponse>> sendDepthChartStream(SecuID Id, int level) {
        // The depth chart request carries only market, code and level, with no noHK flag.
        return mBaseServices.queryDepthChart(new DepthChartRequest(Id.getMarket(), Id.getCode(), level));
    }

    @Override
    public uvh_2<QuoteHttpResponse<DealStaticsResponse>> queryDealStatics(String market, String symbol, int noHK, int type, int bidOrAskType, int marketTimeType, Long tradeDay, int sortType, int sortMode) {
        // noHK fills the greyMarket slot of the nine-argument overload. The eight-argument
        // queryDealStatics above calls the overload without greyMarket. Both reach the same
        // statistic path.
        return mBaseServices.queryDealStatics(market, symbol, noHK, type, bidOrAskType, marketTimeType, tradeDay, sortType, sortMode);
    }

    @Override
    public uvh_2<QuoteHttpResponse<KLineResponse>> queryKLineDatas(StockID id, String type, String startDate,
                                                                   String size, String queryType, int noHK) {
        // The StockID supplies symbol through getSymbol and its own greyMarket. The remaining
        // arguments follow the same positional mapping as the SecuID overload: size goes to
        // direction, queryType to count and noHK to level.
        return mBaseServices.queryKLine(id.getMarket(), id.getSymbol(), id.getGreyMarket(), type, startDate, size, queryType, noHK);
    }

    @Override
    public uvh_2<QuoteHttpResponse<TickResponse>> queryTick(StockID id, long scrollId, long time, int limit, int queryType, int noHK) {
        // Uses the same positional mapping as the SecuID queryTick, plus the id's greyMarket. The
        // symbol comes from getSymbol rather than getCode.
        return mBaseServices.queryTickGrey(id.getMarket(), id.getSymbol(), id.getGreyMarket(), scrollId, time, limit, queryType, noHK);
    }

    @Override
    public uvh_2<QuoteHttpResponse<RealtimeResponse>> queryFXRealtimes(Collection<StockID> IDs) {
        return null;
    }

    @Override
    public uvh_2<QuoteHttpResponse<KLineResponse>> queryFxKLineDatas(String ctype, String symbol, int period, int size, long startDate) {
        return null;
    }

    @Override
    public uvh_2<QuoteHttpResponse<MultipleRankResponse>> queryFxMultiRankStockDatas(MultipleRankRequest request) {
        return null;
    }

    @Override
    public uvh_2<QuoteHttpResponse<TimeSharingFxResponse>> queryFxTimeSharing(String market, String symbol, String timeSource) {
        return null;
    }

    @Override
    public uvh_2<QuoteHttpResponse<HotCurrencyResponse>> queryHotCurrency() {
        return null;
    }

    @Override
    public uvh_2<QuoteHttpResponse<MultipleTimeSharingResponse>> queryMultipleFxTimeSharing(Collection<StockID> ids, String days) {
        return null;
    }
}
