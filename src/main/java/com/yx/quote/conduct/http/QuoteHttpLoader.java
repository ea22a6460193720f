/*
 * Declares the quote HTTP calls as RxJava 3 Observables, each wrapping its payload in
 * QuoteHttpResponse, so results arrive only through subscription. Some calls take a whole request
 * object from api.request (coin charts, ranks, ticks, chart events, signal rights). The rest take
 * loose arguments: markets and codes as Strings, securities as SecuID or StockID, and quote level
 * or HK-exclusion flags as ints or a boolean. Nothing here fixes an order between calls. Several
 * payload types are shared: both coin list calls return CryptosRealtimeResponse, both rank calls
 * MultipleRankResponse and both depth calls DeepOrderBookResponse.
 */
package com.yx.quote.conduct.http;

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

import java.util.Collection;

import io.reactivex.rxjava3.core.Observable;

/**
 * The quote data service over HTTP: snapshots, charts, ticks, ranks, search and option data.
 * Every answer comes in a QuoteHttpResponse.
 */
public interface QuoteHttpLoader {
    Observable<QuoteHttpResponse<StockNotificationResponse>> getStockNotification(String code);

    Observable<QuoteHttpResponse<CapFlowResponse>> queryCapFlow(String id, String type);

    Observable<QuoteHttpResponse<CapNetResponse>> queryCapNet(String id, String type);

    /**
     * Pages with nextPageRef, a long cursor; the payload type is ChipDistributionData itself with
     * nothing added.
     */
    Observable<QuoteHttpResponse<ChipDistributionResponse>> queryChipDistribution(String id, int rights, int count, long nextPageRef);

    Observable<QuoteHttpResponse<CryptosKLineResponse>> queryCryptosKLine(CryptosKLineRequest cryptosKLineRequest);

    Observable<QuoteHttpResponse<CryptosMultiKLineResponse>> queryCryptosMultiKLine(CryptosMultiKLineRequest cryptosMultiKLineRequest);

    /**
     * A rank window, taken from the request's from and count, comes back as the same QuoteInfo
     * list that queryCryptosRealtimes returns for named symbols.
     */
    Observable<QuoteHttpResponse<CryptosRealtimeResponse>> queryCryptosRank(CryptosRankRequest request);

    Observable<QuoteHttpResponse<CryptosRealtimeResponse>> queryCryptosRealtimes(CryptosRealtimeRequest request);

    Observable<QuoteHttpResponse<CryptosTickResponse>> queryCryptosTick(CryptosTickRequest request);

    Observable<QuoteHttpResponse<CryptosMultiTSResponse>> queryCryptosTimeSharing(CryptosTimeSharingRequest request);

    /**
     * Overloaded by the nine-argument form further down, which adds an int noHK after symbol. Java
     * tells them apart by argument count alone, so one extra int shifts every later value into the
     * wrong slot without a compile error. tradeDay is a boxed Long, so it admits null.
     */
    Observable<QuoteHttpResponse<DealStaticsResponse>> queryDealStatics(String market, String symbol, int type, int bidOrAskType, int marketTimeType, Long tradeDay, int sortType, int sortMode);

    /**
     * Same nine-argument shape as the noHK overload of queryDealStatics, but with greyMarket in
     * that slot.
     */
    Observable<QuoteHttpResponse<DealStaticsExchangeResponse>> queryDealStaticsExchange(String market, String symbol, int greyMarket, int type, int bidOrAskType, int marketTimeType, Long tradeDay, int sortType, int sortMode);

    Observable<QuoteHttpResponse<DividendValidResponse>> queryDividendValid(String symbol);

    /**
     * The three SecuIDs have the shape of ExtInfoRequest's constructor, which wraps each in a
     * StockID and keeps null for a missing one.
     */
    Observable<QuoteHttpResponse<ExtInfoResponse>> queryExtQuote(SecuID id, SecuID WTHRId, SecuID VIXId);

    Observable<QuoteHttpResponse<GreyStockListResponse>> queryGreyStockList(String market);

    Observable<QuoteHttpResponse<HistorySignalResponse>> queryHistorySignal(String stockId, int offset, int limit);

    /**
     * Overloaded with a StockID form further down, and queryTick is overloaded the same way. Only
     * StockID carries a grey-market value, and a literal null first argument would not compile
     * because both overloads match it.
     */
    Observable<QuoteHttpResponse<KLineResponse>> queryKLineDatas(SecuID Id, String type, String startTime, String size, String queryType, int noHK);

    /**
     * Deprecated; it takes the same KlineOrderRequest as queryQuoteEvents.
     */
    @Deprecated
    Observable<QuoteHttpResponse<KlineOrderResponse>> queryKlineOrders(KlineOrderRequest klineOrderRequest);

    Observable<QuoteHttpResponse<MultipleRankResponse>> queryMultiRankStockDatas(MultipleRankRequest request);

    /**
     * Arguments match MultipleTimeSharingRequest's constructor, which copies the ids into a new
     * list; the FX variant at the end takes no level.
     */
    Observable<QuoteHttpResponse<MultipleTimeSharingResponse>> queryMultipleTimeSharing(Collection<StockID> ids, String days, int level);

    Observable<QuoteHttpResponse<OptionChainResponse>> queryOptionChain(String market, String code, long maturityDate, double nextPageBegin, int count, int direction, int maturityPeriodType);

    Observable<QuoteHttpResponse<OptionDateResponse>> queryOptionDate(String market, String code);

    Observable<QuoteHttpResponse<OptionStatisticsResponse>> queryOptionStatistic(String market, String code);

    /**
     * Uses the dated KlineOrderRequest, whose market and code are set only through setStock;
     * queryQuoteEventsV2 takes the start-time request instead.
     */
    Observable<QuoteHttpResponse<QuoteEventsResponse>> queryQuoteEvents(KlineOrderRequest request, boolean needCacde, boolean isCode);

    Observable<QuoteHttpResponse<QuoteEventsResponseV2>> queryQuoteEventsV2(KlineOrderRequestV2 eventsRequestV2);

    /**
     * Arguments match the first RealtimeRequest constructor, with noHKTime in the level position;
     * type picks the parts listed on RealtimeRequest.
     */
    Observable<QuoteHttpResponse<RealtimeResponse>> queryRealtimes(Collection<StockID> IDs, String type, int noHKTime);

    Observable<QuoteHttpResponse<SignalRightResponse>> querySignalRight(SignalCheckRequest request);

    Observable<QuoteHttpResponse<StaticDaysResponse>> queryStaticDays(String market);

    /**
     * Arguments match StatusRequest's constructor, which wraps each SecuID in a StockID at the
     * default grey market.
     */
    Observable<QuoteHttpResponse<StockStatusResponse>> queryStatusData(Collection<SecuID> ids, int noHKTime);

    Observable<QuoteHttpResponse<StockResponse>> queryStocks(String market, String ids);

    Observable<QuoteHttpResponse<TickResponse>> queryTick(SecuID Id, long scrollId, long time, int limit, int queryType, int noHK);

    Observable<QuoteHttpResponse<TickProResponse>> queryTickPro(TickProRequest request);

    /**
     * queryTimeSharingPro takes identical arguments and differs only in payload type; date is a
     * boxed Long.
     */
    Observable<QuoteHttpResponse<TimeSharingResponse>> queryTimeSharing(StockID Id, String days, int level, int type, Long date);

    Observable<QuoteHttpResponse<TimeSharingProResponse>> queryTimeSharingPro(StockID Id, String days, int level, int type, Long date);

    Observable<QuoteHttpResponse<USKLineResponse>> queryUSKLineDatas(String id, String type, String direction, int noHK);

    Observable<QuoteHttpResponse<USTimeSharingResponse>> queryUSTimeSharing(String id, int type, int noHK);

    /**
     * Takes no arguments and types its payload as plain Object.
     */
    Observable<QuoteHttpResponse<Object>> resetQuoteAuth();

    /**
     * Thirteen positional arguments, nine of them Strings. The compiler checks only types, so
     * swapping two String filters such as type1 and excludeType1 still compiles and sends the
     * wrong filter.
     */
    Observable<QuoteHttpResponse<StocksResponse>> searchStocks(String code, int from, int size, String mkt, String excludeMkt, String type1, String type2, String type3, int dailyMargin, String excludeType1, String excludeType2, String excludeType3, int excludeNotSHSC);

    /**
     * The three argument-free top-list calls, including the deprecated V2_2, all return
     * StocksResponse.
     */
    Observable<QuoteHttpResponse<StocksResponse>> searchStocksTop();

    Observable<QuoteHttpResponse<StocksResponse>> searchStocksTopV1();

    @Deprecated
    Observable<QuoteHttpResponse<StocksResponse>> searchStocksTopV2_2();

    /**
     * Here noHK is a boolean, as in DeepOrderRequest, rather than the int used elsewhere;
     * sendDepthChartStream has no such flag.
     */
    Observable<QuoteHttpResponse<DeepOrderBookResponse>> sendDeepBookStream(SecuID Id, int level, boolean noHK);

    Observable<QuoteHttpResponse<DeepOrderBookResponse>> sendDepthChartStream(SecuID Id, int level);

    Observable<QuoteHttpResponse<DealStaticsResponse>> queryDealStatics(String market, String symbol, int noHK, int type, int bidOrAskType, int marketTimeType, Long tradeDay, int sortType, int sortMode);

    Observable<QuoteHttpResponse<KLineResponse>> queryKLineDatas(StockID id, String type, String startDate, String size, String queryType, int noHK);

    Observable<QuoteHttpResponse<TickResponse>> queryTick(StockID id, long scrollId, long time, int limit, int queryType, int noHK);

    Observable<QuoteHttpResponse<RealtimeResponse>> queryFXRealtimes(Collection<StockID> IDs);

    /**
     * Unlike the other K-line calls, period, size and startDate are numeric here.
     */
    Observable<QuoteHttpResponse<KLineResponse>> queryFxKLineDatas(String ctype, String symbol, int period, int size, long startDate);

    /**
     * Takes the same MultipleRankRequest and returns the same payload as queryMultiRankStockDatas.
     */
    Observable<QuoteHttpResponse<MultipleRankResponse>> queryFxMultiRankStockDatas(MultipleRankRequest request);

    Observable<QuoteHttpResponse<TimeSharingFxResponse>> queryFxTimeSharing(String market, String symbol, String timeSource);

    Observable<QuoteHttpResponse<HotCurrencyResponse>> queryHotCurrency();

    Observable<QuoteHttpResponse<MultipleTimeSharingResponse>> queryMultipleFxTimeSharing(Collection<StockID> ids, String days);
}
