/*
 * Wraps quote, derivative, marketing and activity HTTP endpoints as RxJava Observables of
 * BaseResponse. The nested Retrofit interface declares each endpoint with its path, its query or
 * body parameters and two fixed headers. The outer methods turn caller input (booleans, request
 * objects, a SecuID) into those parameters and pass each resulting Observable through the
 * inherited observe. The class keeps no state of its own beyond mBaseServices from BaseLoader, and
 * no call has to be made before another.
 */
package com.fentalor.stock.module.quote.api;

import com.fentalor.stock.module.quote.api.request.CapitalFlowKlineRequest;
import com.fentalor.stock.module.quote.api.request.GuideSettingRequest;
import com.fentalor.stock.module.quote.api.request.RankByCapitolFlowsRequest;
import com.fentalor.stock.module.quote.api.request.RankByTurnOverRequest;
import com.fentalor.stock.module.quote.api.request.TradeDayRequest;
import com.fentalor.stock.module.quote.api.request.UpperLimitWarnRequest;
import com.fentalor.stock.module.quote.api.response.AssetListResponse;
import com.fentalor.stock.module.quote.api.response.AssetWarrantResponse;
import com.fentalor.stock.module.quote.api.response.CapitalFlowKlineResponse;
import com.fentalor.stock.module.quote.api.response.FinancialReportResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowInResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowListResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowOutResponse;
import com.fentalor.stock.module.quote.api.response.GuideSettingResponse;
import com.fentalor.stock.module.quote.api.response.HotETFResponse;
import com.fentalor.stock.module.quote.api.response.PbSignalResponse;
import com.fentalor.stock.module.quote.api.response.PearBullOutstandingResponse;
import com.fentalor.stock.module.quote.api.response.RankByCapitolFlowsResponse;
import com.fentalor.stock.module.quote.api.response.RankByTurnOverResponse;
import com.fentalor.stock.module.quote.api.response.ScmCapitalFlowsResponse;
import com.fentalor.stock.module.quote.api.response.ScmResponse;
import com.fentalor.stock.module.quote.api.response.TradeDayResponse;
import com.fentalor.stock.module.quote.api.response.UpperLimitWarnResponse;
import com.fentalor.stock.module.quote.api.response.WarrantAmount;
import com.fentalor.stock.module.quote.api.response.WarrantCapflow;
import com.fentalor.stock.module.quote.api.response.WarrantInflowRank;
import com.fentalor.stock.module.quote.api.response.WarrantInflowTimeLine;
import com.fentalor.stock.module.quote.api.response.WarrantScore;
import com.fentalor.stock.utils.TradeDisplayUtils;
import com.yx.basic.model.http.api.market.request.GuessIntradayStockRequest;
import com.yx.basic.model.http.api.market.request.IntradayStockRequest;
import com.yx.basic.model.http.api.market.response.IntradayStockResponse;
import com.yx.basic.model.http.api.stock.guess.GuessStockDto;
import com.yx.basic.model.http.api.stock.guess.GuessStockInfosRequest;
import com.yx.basic.model.http.api.stock.guess.GuessStockInfosResponse;
import com.yx.basic.model.http.api.stock.guess.GuessStockListRequest;
import com.yx.basic.model.http.api.stock.guess.StockGuessInfo;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.secu.SecuID;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Headers;
import retrofit2.http.Body;

/**
 * Each public method calls one MarketApi method, except queryGuessStockList, which picks one of
 * two depending on whether a theme is set.
 */
public class MarketLoader extends BaseLoader<MarketLoader.MarketApi> {

  /**
   * Each method sends a Domain-Name header of either quote_info_center or trade_center.
   * trade_center appears only on the activity-server and customer-relationship-server paths. The
   * form-urlencoded Content-Type appears only on the quotes-scm paths and the dataservice scm
   * path; every other endpoint declares JSON.
   */
  interface MarketApi {

    /**
     * Like postRankByCapitalFlows, postRankByTurnOver and postGuideSetting, this call sends a
     * whole request object under Body instead of separate query fields. Field names in
     * CapitalFlowKlineRequest therefore decide what the server receives.
     */
    @POST("/quotes-scm/api/v1/capflow-kline")
    @Headers({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<CapitalFlowKlineResponse>> getCapitalFlowKline(
        @Body CapitalFlowKlineRequest request);

    /**
     * 大盘资金流向 direction: north 北向资金，south 南向资金
     */
    @GET("/quotes-scm/api/v1/amount")
    @Headers({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<ScmCapitalFlowsResponse>> getScmCapitalFlows(
        @Query("direction") String market);

    /**
     * 大盘相关财务信息
     */
    @GET("/quotes-dataservice-app/api/v2-2/scm")
    @Headers({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<ScmResponse>> getScmFinanceInfo(@Query("type") String type);

    /**
     * 交易日列表
     */
    @GET("/quotes-scm/api/v1/trade-date")
    @Headers({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<TradeDayResponse>> getTradeDay(
        @Query("market") String market,
        @Query("day") String day,
        @Query("count") int count,
        @Query("type") int type
    );

    /**
     * POSTs the whole IntradayStockRequest as a JSON body. The nested StockInfosBean of the
     * response type is also the declared result of getGuessStockInfoDetail.
     */
    @POST("/activity-server/api/get-intraday-stock-infos/v1")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: trade_center"
    })
    Observable<BaseResponse<IntradayStockResponse>> getIntradayStockInfos(
        @Body IntradayStockRequest request);

    /**
     * Uses the same path and query as getGuessStockInfoDetail; only the declared response type
     * differs, so the same reply is parsed as StockGuessInfo here. Market is an int code here,
     * unlike the String market parameters used by most other calls.
     */
    @GET("/activity-server/api/get-guess-stock-info/v1")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: trade_center"
    })
    Observable<BaseResponse<StockGuessInfo>> getStockGuessInfo(
        @Query("market") int market,
        @Query("stockCode") String stockCode
    );

    /**
     * This variant parses the reply as IntradayStockResponse.StockInfosBean. guessStock is the
     * caller that builds its int market code from a SecuID.
     */
    @GET("/activity-server/api/get-guess-stock-info/v1")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: trade_center"
    })
    Observable<BaseResponse<IntradayStockResponse.StockInfosBean>> getGuessStockInfoDetail(
        @Query("market") int market,
        @Query("stockCode") String stockCode
    );

    /**
     * 资产分类列表
     */
    @GET("/quotes-derivative-app/api/v1/asset/list")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<AssetListResponse>> getAssetList(
        @Query("type") String type,
        @Query("sortType") int sortType,
        @Query("sortDirection") int sortDirection);

    /**
     * 资产分类下排名靠前的合约
     */
    @GET("/quotes-derivative-app/api/v1/asset/top")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<AssetWarrantResponse>> getAssetTop(
        @Query("type") String type,
        @Query("market") String market,
        @Query("symbol") String symbol);

    /**
     * 获取标的下排名靠前的牛熊证
     */
    @GET("/quotes-derivative-app/api/v1/cbbc/top")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<PearBullOutstandingResponse>> getCbbcTop(
        @Query("market") String market,
        @Query("symbol") String symbol,
        @Query("adType") int adType);

    /**
     * 获取资金流向相关Top选手
     */
    @GET("/quotes-derivative-app/api/v1/capflow/top")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<FundFlowInResponse>> getCapFlowInTop(
        @Query("derivativeType") String derivativeType,
        @Query("capflowType") String capflowType);

    /**
     * 获取资金流向相关Top选手
     */
    @GET("/quotes-derivative-app/api/v1/capflow/top")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<FundFlowOutResponse>> getCapFlowOutTop(
        @Query("derivativeType") String derivativeType,
        @Query("capflowType") String capflowType);

    /**
     * 获取流入流出资金流向相关Top选手
     */
    @GET("/quotes-derivative-app/api/v1/capflow/list")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<FundFlowListResponse>> getCapFlowList(
        @Query("derivativeType") String derivativeType, @Query("capflowType") String capflowType,
        @Query("nextPageRef") int nextPageRef, @Query("size") int size);

    /**
     * 窝轮牛熊证分类看板
     */
    @GET("/quotes-derivative-app/api/v1/warrantcbbc/amount")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<WarrantAmount>> getWarrantAmount(@Query("market") String market);

    /**
     * 对应标的窝轮与牛熊证成交额，链接，占比
     */
    @GET("/quotes-derivative-app/api/v1/warrantcbbc/caplfow")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<WarrantCapflow>> getWarrantCapflow(@Query("market") String market);

    /**
     * 获取资金流入时间线
     */
    @GET("/quotes-derivative-app/api/v1/warrantcbbc/netinflowtimeline")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<WarrantInflowTimeLine>> getNetInflowTimeline();

    /**
     * 获取流入流出资金流向相关Top选手
     */
    @GET("/quotes-derivative-app/api/v1/warrantcbbc/netinflowrank")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<WarrantInflowRank>> getWarrantNetInflowRank(
        @Query("sortDirection") int sortDirection,
        @Query("pageDirection") int pageDirection, @Query("sortRule") int sortRule,
        @Query("from") int from, @Query("count") int count
    );

    /**
     * 港股窝轮标的窝轮与牛熊证的综合评分
     */
    @GET("/quotes-derivative-app/api/v1/warrantcbbc/score")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<WarrantScore>> getWarrantScore(@Query("market") String market,
        @Query("symbol") String symbol);

    /**
     * Pages by a pair of cursors, nextPageSeqNum and nextPageUnixTime, instead of by offset, and
     * size caps the page. It is the only v2 path among the quotes-derivative-app calls here; the
     * others are v1.
     */
    @GET("quotes-derivative-app/api/v2/warrantcbbc/pbsignal")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<PbSignalResponse>> getPbSignalList(@Query("type") String type,
        @Query("nextPageSeqNum") long nextPageSeqNum,
        @Query("nextPageUnixTime") long nextPageUnixTime,
        @Query("size") int size, @Query("id") String id);

    /**
     * 热门ETF推送
     */
    @GET("/quotes-basic-service/api/hot-etf-push")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<HotETFResponse>> getHotETF();

    /**
     * The Java parameter is named market, but it is sent under the query key type; queryFinanceTop
     * passes its own type argument into it. Paging uses nextPageRef and size, as getCapFlowList
     * does.
     */
    @GET("/quotes-derivative-app/api/v1/finance/top")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<FinancialReportResponse>> getFinanceTop(
        @Query("type") String market, @Query("nextPageRef") int nextPageRef,
        @Query("size") int size);

    /**
     * 外资持股列表
     */
    @GET("/quotes-scm/api/v1/outband-investment-holding")
    @Headers({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<UpperLimitWarnResponse>> getOutbandInvestmentHolding(
        @Query("market") String market, @Query("offset") String offset,
        @Query("count") int count);

    /**
     * 个股资金流向排行
     */
    @POST("/quotes-scm/api/v1/capflow-rank")
    @Headers({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<RankByCapitolFlowsResponse>> postRankByCapitalFlows(
        @Body RankByCapitolFlowsRequest request);

    /**
     * 个股成交活跃度
     */
    @POST("/quotes-scm/api/v1/traded-active")
    @Headers({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<RankByTurnOverResponse>> postRankByTurnOver(
        @Body RankByTurnOverRequest request);

    /**
     * 新手引导设置
     */
    @POST("/customer-relationship-server/api/web-guide-writing/v1")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: trade_center"
    })
    Observable<BaseResponse<GuideSettingResponse>> postGuideSetting(
        @Body GuideSettingRequest request);

    /**
     * 猜涨跌股票列表
     */
    @GET("/quotes-marketing/api/v1/app/guess-up-down/stock/list")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<GuessStockDto>> getGuessStockList(
        @Query("offset") int offset,
        @Query("limit") int limit
    );

    /**
     * 按主题的猜涨跌股票列表
     */
    @GET("/quotes-marketing/api/v1/app/guess-up-down/stock/list")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<GuessStockDto>> getGuessStockListByTheme(
        @Query("theme_id") int theme_id,
        @Query("offset") int offset,
        @Query("limit") int limit
    );

    /**
     * 批量获取猜涨跌股票信息
     */
    @POST("/activity-server/api/get-guess-stock-infos/v1")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: trade_center"
    })
    Observable<BaseResponse<GuessStockInfosResponse>> postGuessStockInfos(
        @Body GuessStockInfosRequest request
    );

    /**
     * 提交用户日内猜股
     */
    @POST("/activity-server/api/user-guess-intraday-stock/v1")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: trade_center"
    })
    Observable<BaseResponse> submitIntradayGuess(@Body GuessIntradayStockRequest request);
  }

  /**
   * 大盘资金流向 true: 北向资金，false: 南向资金
   */
  public Observable<BaseResponse<ScmCapitalFlowsResponse>> queryScmCapitalFlow(boolean north) {
    // Maps the flag onto the two direction values: true sends direction=north and false sends
    // direction=south. No single call asks for both.
    String market = north ? "north" : "south";
    return observe(mBaseServices.getScmCapitalFlows(market));
  }

  /**
   * 大盘财务指标
   */
  public Observable<BaseResponse<ScmResponse>> queryScmFinanceInfo(String type) {
    // The type string is forwarded unchanged as the type query value.
    return observe(mBaseServices.getScmFinanceInfo(type));
  }

  /**
   * 交易日查询接口
   */
  public Observable<BaseResponse<TradeDayResponse>> queryTradeDay(TradeDayRequest request) {
    // Unpacks the four request fields into separate query parameters in the order market, day,
    // count, type. The request must not be null because its fields are read directly.
    return observe(mBaseServices.getTradeDay(request.market, request.day, request.count,
        request.type));
  }

  public Observable<BaseResponse<CapitalFlowKlineResponse>> queryCapitalFlowKline(
      CapitalFlowKlineRequest request) {
    // Unlike queryTradeDay, the whole request object is sent as the body, so its field names
    // rather than these arguments decide what reaches the server.
    return observe(mBaseServices.getCapitalFlowKline(request));
  }

  public Observable<BaseResponse<IntradayStockResponse>> queryIntradayStock(
      IntradayStockRequest request) {
    // The request goes out unchanged as the JSON body of a POST.
    return observe(mBaseServices.getIntradayStockInfos(request));
  }

  public Observable<BaseResponse<StockGuessInfo>> queryStockGuessInfo(int market,
      String stockCode) {
    // The caller must pass the int market code the endpoint expects; guessStock is the variant
    // that derives it from a SecuID.
    return observe(mBaseServices.getStockGuessInfo(market, stockCode));
  }

  public Observable<BaseResponse<IntradayStockResponse.StockInfosBean>> guessStock(SecuID secuID) {
    // The SecuID market is converted to an int code by TradeDisplayUtils.getMarketCode and the
    // stock code is sent as is; secuID must not be null.
    return observe(mBaseServices.getGuessStockInfoDetail(
        TradeDisplayUtils.getMarketCode(secuID.getMarket()),
        secuID.getCode()));
  }

  /**
   * 资产分类列表
   */
  public Observable<BaseResponse<AssetListResponse>> queryAssetList(String type, int sort_type,
      int sort_direction) {
    // The snake_case arguments map to the camelCase query keys sortType and sortDirection; both
    // are plain ints passed by position.
    return observe(mBaseServices.getAssetList(type, sort_type, sort_direction));
  }

  /**
   * 资产分类下排名靠前的合约
   */
  public Observable<BaseResponse<AssetWarrantResponse>> queryAssetTop(String type, String market,
      String symbol) {
    // type, market and symbol keep their order as query values for the asset top endpoint.
    return observe(
        mBaseServices.getAssetTop(type, market, symbol));
  }

  /**
   * 标的下排名靠前的牛熊证
   */
  public Observable<BaseResponse<PearBullOutstandingResponse>> queryCBBCTop(String market,
      String symbol, int adType) {
    // adType is forwarded as an int query value next to market and symbol.
    return observe(mBaseServices.getCbbcTop(market, symbol, adType));
  }

  /**
   * 获取资金流向相关Top选手
   */
  public Observable<BaseResponse<FundFlowInResponse>> queryCapFlowInTop(String security_id) {
    // Fixes capflowType to inflow and sends the security_id argument under the derivativeType key.
    // For example, queryCapFlowInTop("X") requests derivativeType=X&capflowType=inflow.
    return observe(mBaseServices.getCapFlowInTop(security_id, "inflow"));
  }

  /**
   * 获取资金流向相关Top选手
   */
  public Observable<BaseResponse<FundFlowOutResponse>> queryCapFlowOutTop(String security_id) {
    // Same path as queryCapFlowInTop, but with capflowType=outflow, and the reply is parsed as
    // FundFlowOutResponse instead.
    return observe(mBaseServices.getCapFlowOutTop(security_id, "outflow"));
  }

  /**
   * 资金流向-获取流入流出资金流向相关Top选手
   */
  public Observable<BaseResponse<FundFlowListResponse>> queryCapFlowList(String security_id,
      String capflow_type,
      int next_ref, int size) {
    // Unlike the two Top methods, capflow_type is the caller's own string here. next_ref becomes
    // the nextPageRef paging cursor and size the page length.
    return observe(
        mBaseServices.getCapFlowList(security_id, capflow_type, next_ref, size));
  }

  /**
   * 窝轮指标看板-窝轮&牛熊证分类
   */
  public Observable<BaseResponse<WarrantAmount>> queryWarrantAmount(String market) {
    // Only the market string is sent; the endpoint path alone separates this from
    // queryWarrantCapflow.
    return observe(mBaseServices.getWarrantAmount(market));
  }

  /**
   * 对应标的窝轮与牛熊证成交额，链接，占比
   */
  public Observable<BaseResponse<WarrantCapflow>> queryWarrantCapflow(String market) {
    // Takes the same single market argument as queryWarrantAmount, but hits the caplfow path and
    // parses a WarrantCapflow.
    return observe(mBaseServices.getWarrantCapflow(market));
  }

  /**
   * 获取窝轮类资金流向相关时间线
   */
  public Observable<BaseResponse<WarrantInflowTimeLine>> queryNetInflowLine() {
    // No argument is sent, so the request carries only the fixed headers from the interface.
    return observe(mBaseServices.getNetInflowTimeline());
  }

  /**
   * 港股窝轮标的窝轮与牛熊证的综合评分
   */
  public Observable<BaseResponse<WarrantScore>> queryWarrantScore(String market, String symbol) {
    // market and symbol go out as separate query values for the score endpoint.
    return observe(mBaseServices.getWarrantScore(market, symbol));
  }

  /**
   * 获取流入流出资金流向相关Top选手
   */
  public Observable<BaseResponse<WarrantInflowRank>> queryNetInflowRank(int sort_direction,
      int page_direction, int sort_rule, int from, int count) {
    // All five arguments are ints passed by position, so swapping sort_direction and
    // page_direction, or from and count, would still compile and silently change the request.
    return observe(
        mBaseServices.getWarrantNetInflowRank(sort_direction, page_direction, sort_rule, from,
            count));
  }

  public Observable<BaseResponse<PbSignalResponse>> queryPbSignalList(String type,
      long nextPageSeqNum, long nextPageUnixTime, int size, String id) {
    // nextPageSeqNum and nextPageUnixTime are both longs passed by position, so their order must
    // match the interface or the cursors are swapped without a compile error.
    return observe(
        mBaseServices.getPbSignalList(type, nextPageSeqNum, nextPageUnixTime, size, id));
  }


  /**
   * 获取财经相关最新数据
   */
  public Observable<BaseResponse<FinancialReportResponse>> queryFinanceTop(String type,
      int nextPageRef, int size) {
    // The type argument lands in the interface parameter named market and is sent under the query
    // key type.
    return observe(mBaseServices.getFinanceTop(type, nextPageRef, size));
  }

  public Observable<BaseResponse<HotETFResponse>> getHotETF() {
    // Shares its name with the interface method and takes no arguments; the result passes through
    // observe like every other call.
    return observe(mBaseServices.getHotETF());
  }

  public Observable<BaseResponse<UpperLimitWarnResponse>> queryRankByUpperLimit(
      UpperLimitWarnRequest param) {
    // Sends the market, offset and count fields of UpperLimitWarnRequest to the
    // outband-investment-holding endpoint. offset travels as a String, count as an int.
    return observe(
        mBaseServices.getOutbandInvestmentHolding(param.market, param.offset,
            param.count));
  }

  public Observable<BaseResponse<RankByCapitolFlowsResponse>> queryRankByFlows(
      RankByCapitolFlowsRequest param) {
    // The whole RankByCapitolFlowsRequest is posted as the body, so its fields define the ranking
    // query.
    return observe(mBaseServices.postRankByCapitalFlows(param));
  }

  public Observable<BaseResponse<RankByTurnOverResponse>> queryRankByTurnOver(
      RankByTurnOverRequest param) {
    // Posts the RankByTurnOverRequest unchanged as the body of the traded-active call.
    return observe(mBaseServices.postRankByTurnOver(param));
  }

  public Observable<BaseResponse<GuideSettingResponse>> queryGuideSetting(
      GuideSettingRequest request) {
    // Posts the guide settings as JSON to the trade_center domain, unlike the two ranking posts
    // above, which are form-urlencoded.
    return observe(mBaseServices.postGuideSetting(request));
  }

  public Observable<BaseResponse<GuessStockDto>> queryGuessStockList(GuessStockListRequest request) {
    // getTheme_id returns a nullable value; null selects the plain list. The null check must come
    // first because the themed call takes an int, and unboxing null would throw a
    // NullPointerException.
    if (request.getTheme_id() == null) {
      return observe(mBaseServices.getGuessStockList(request.getOffset(), request.getLimit()));
    } else {
      // Same path as the plain list, plus theme_id. For example, theme 7 with offset 0 and limit
      // 20 requests theme_id=7&offset=0&limit=20.
      return observe(mBaseServices.getGuessStockListByTheme(request.getTheme_id(),
          request.getOffset(),
          request.getLimit()));
    }
  }

  public Observable<BaseResponse<GuessStockInfosResponse>> batchStockGuessInfo(
      GuessStockInfosRequest request) {
    // Batch lookup: the request is sent as one JSON POST body, not as separate per-stock calls.
    return observe(mBaseServices.postGuessStockInfos(request));
  }

  public Observable<BaseResponse> guessIntradayStock(GuessIntradayStockRequest request) {
    // Declared with raw BaseResponse, so callers get no typed payload beyond BaseResponse itself.
    return observe(mBaseServices.submitIntradayGuess(request));
  }

}
