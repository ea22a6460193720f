/*
 * Exposes HTTP calls for stock quote pages. The calls cover financial statements and charts,
 * broker lists and history, holding-ratio lists and changes, selling ratios, ETF and valuation
 * data, currency rates, pinned news, warrants, diagnosis scores, announcements, commodities, stock
 * alert rules and the isMonthlyStock check. The nested StockApi interface declares each endpoint
 * with Retrofit annotations. Each public method of NewsHttpLoader calls the matching StockApi
 * method on the inherited mBaseServices and hands the returned Observable to the inherited
 * observe. Most methods forward their arguments unchanged, while a few fill in a fixed page size,
 * a default article id, a comma-joined currency list or a hand-built JSON body. The class declares
 * no fields of its own, so its methods can be called in any order.
 */
package com.fentalor.stock.module.quote.stockquote.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fentalor.stock.module.quote.api.response.GGTHoldChangeResponse;
import com.fentalor.stock.module.quote.api.response.GGTHoldRatioResponse;
import com.fentalor.stock.module.quote.api.response.SellingRatioResponse;
import com.fentalor.stock.module.quote.stockquote.api.bean.StockWiki;
import com.fentalor.stock.module.quote.stockquote.api.request.StockWarningRequestBody;
import com.fentalor.stock.module.quote.stockquote.api.response.BrokerReleaseListResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.CurrencyRatioResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.DiagnoseCountResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.DiagnoseScoreResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicHistoryResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.EtfLearningResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceCashResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceCashTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIncomeResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIncomeTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIndicatorChartResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceLiabilityResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceLiabilityTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.MainbusinessResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.ProfileDetailResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.StockDiagnoseResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.StockNewsStickResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.StockNoticeResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.StockProfileResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.ValuationResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.WarrantProfileResponse;
import com.fentalor.stock.module.trade.api.response.IsMonthlyStockResponse;
import com.yx.basic.model.http.api.stock.remind.request.AddStockRemindRequestBody;
import com.yx.basic.model.http.api.stock.remind.request.DeleteNotifyRequest;
import com.yx.basic.model.http.api.stock.remind.request.ModifyStockRemindRequestBody;
import com.yx.basic.model.http.api.stock.remind.response.StockAllWarningResponse;
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.optstock.api.response.CommodityResponse;
import com.yx.quote.domainmodel.model.Stock;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

import currency.Currency;
import retrofit2.http.Headers;

/**
 * The type argument StockApi is the interface reached through mBaseServices, so every public
 * method below wraps a single call on it.
 */
public  class NewsHttpLoader extends BaseLoader<NewsHttpLoader.StockApi> {

    /**
     * All endpoints send a Domain-Name header with the value quote_info_center, except
     * submitMonthlyStock, which sends trade_center. Each endpoint also declares a JSON
     * Content-Type header, even the GET calls that carry no body. Every return type is an
     * Observable of BaseResponse around a response bean. The exceptions are deleteStockRule and
     * the five rule-writing POSTs, which use Object.
     */
    public interface StockApi {
        /**
         * Takes only a stock query, and queryMainBusiness passes its argument here unchanged.
         */
        @GET("/financial-service/api/v2/main_business")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<MainbusinessResponse>> fetchMainBusiness(@Query("stock") String stock);

        /**
         * Text form of the cash flow statement. The Java parameter type is sent as the periodtype
         * query. Only the three-argument getFinanceCash reaches this endpoint.
         */
        @GET("/financial-service/api/v1/cashflow")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FinanceCashTextResponse>> fetchCashFlowText(@Query("stock") String stock,
                                                                          @Query("quarter") String quarter,
                                                                          @Query("periodtype") String type);

        /**
         * Text income statement, reached only by the three-argument getFinanceIncome, with type
         * sent as periodtype.
         */
        @GET("/financial-service/api/v1/incomestatement")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FinanceIncomeTextResponse>> fetchIncomeStatementText(@Query("stock") String stock,
                                                                                   @Query("quarter") String quarter,
                                                                                   @Query("periodtype") String type);
        /**
         * Text balance sheet, reached only by the three-argument getFinanceLiability, with type
         * sent as periodtype.
         */
        @GET("/financial-service/api/v1/balancesheet")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FinanceLiabilityTextResponse>> fetchBalanceSheetText(@Query("stock") String stock,
                                                                                   @Query("quarter") String quarter,
                                                                                   @Query("periodtype") String type);



        /**
         * The balance, income and cash flow charts below use v2 paths. This chart uses a v1 path
         * and takes only stock and quarter.
         */
        @GET("/financial-service/api/v1/financeindicatorchart")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FinanceIndicatorChartResponse>> fetchFinanceIndicatorChart(@Query("stock") String stock,
                                                                                         @Query("quarter") String quarter);

        /**
         * Chart form of the balance sheet, reached by the two-argument getFinanceLiability, with
         * no periodtype query.
         */
        @GET("/financial-service/api/v2/balancesheetchart")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FinanceLiabilityResponse>> fetchBalanceSheetChart(@Query("stock") String stock,
                                                                                         @Query("quarter") String quarter);

        /**
         * Chart form of the income statement, reached by the two-argument getFinanceIncome.
         */
        @GET("/financial-service/api/v2/incomestatementchart")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FinanceIncomeResponse>> fetchIncomeStatementChart(@Query("stock") String stock,
                                                                                  @Query("quarter") String quarter);

        /**
         * Chart form of cash flow, reached by the two-argument getFinanceCash.
         */
        @GET("/financial-service/api/v2/cashflowchart")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FinanceCashResponse>> fetchCashFlowChart(@Query("stock") String stock,
                                                                         @Query("quarter") String quarter);


        /**
         * The int type is written into the URL as its decimal text, so type 2 is sent as type=2.
         */
        @GET("/quotes-analysis-app/api/v1/broker/list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<EconomicResponse>> fetchBrokerList(@Query("market") String market,
                                                                   @Query("symbol") String symbol
                , @Query("type") int type);

        /**
         * Company profile by stock, used by getStockProfile. It is a different path from
         * stockdetail, which getProfileDetail uses.
         */
        @GET("/news-basicinfo/api/v1/companyprofile")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StockProfileResponse>> fetchCompanyProfile(@Query("stock") String stock);

        /**
         * This path has no leading slash, so Retrofit resolves it against the base URL's path
         * instead of the host root. Paths that start with a slash replace the base path, so keep
         * each path's form as it is when editing.
         */
        @GET("quotes-analysis-app/api/v1/hshkconnratio/change")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<GGTHoldChangeResponse>> fetchGgtRatioChange(@Query("market") String market,
                                                                            @Query("symbol") String stock);


        /**
         * The Java parameter client goes out as brokerCode, and size is a String here.
         * getStockBrokerHistory always sends the size "60".
         */
        @GET("/quotes-analysis-app/api/v1/broker/history")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<EconomicHistoryResponse>> fetchBrokerHistory(@Query("market") String market,
                                                                             @Query("symbol") String symbol,
                                                                             @Query("brokerCode") String client,
                                                                             @Query("nextPageRef") String ref,
                                                                             @Query("size") String size,
                                                                             @Query("direction") String direction);

        /**
         * Pages by nextPageRef and direction. Retrofit leaves out a query parameter whose value is
         * null, so a null ref sends no nextPageRef at all.
         */
        @GET("quotes-analysis-app/api/v1/hshkconnratio/list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<GGTHoldRatioResponse>> fetchGgtHoldRatio(@Query("market") String market,
                                                                         @Query("symbol") String stock,
                                                                         @Query("nextPageRef") String ref,
                                                                         @Query("direction") String direction);


        /**
         * Shares SellingRatioResponse and all four query names with fetchUsSellingRatio below.
         * Only the path differs, and the caller picks one by choosing getSellingRatio or
         * getUsSellingRatio.
         */
        @GET("quotes-analysis-app/api/v1/sellingratio")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<SellingRatioResponse>> fetchSellingRatio(@Query("market") String market,
                                                                         @Query("symbol") String stock,
                                                                         @Query("nextPageRef") String ref,
                                                                         @Query("direction") String direction);

        /**
         * Like fetchSellingRatio above, this path is relative to the base URL because it has no
         * leading slash.
         */
        @GET("quotes-analysis-app/api/v1/ussellingratio")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<SellingRatioResponse>> fetchUsSellingRatio(@Query("market") String market,
                                                                         @Query("symbol") String stock,
                                                                         @Query("nextPageRef") String ref,
                                                                         @Query("direction") String direction);

        /**
         * getEtfLearning fills etf_code from the Stock's id and etf_name from its name.
         */
        @GET("quotes-basic-service/api/v1/etf-tab")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<EtfLearningResponse>> fetchEtfTab(@Query("market") String market,
                                                                  @Query("etf_code") String etfCode,
                                                                  @Query("etf_name") String etfName);


        /**
         * Takes only an int version, which getBrokerList passes through unchanged.
         */
        @GET("/news-configserver/api/v1/query/broker_release_list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<BrokerReleaseListResponse>> fetchBrokerReleaseList(@Query("version") int version);


        /**
         * The query names market, code and item receive getValuationData's short_mkt_code,
         * market_code and secuCode, in that order.
         */
        @GET("/quotes-basic-service/api/v1/value-data")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<ValuationResponse>> fetchValuationData(@Query("market") String market,
                                                                       @Query("code") String code,
                                                                       @Query("item") String item);




        /**
         * currencys is a single string. getCurrencyRatio(List) builds it by joining the currency
         * names with commas.
         */
        @GET("/news-basicinfo/api/v1/currency")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<CurrencyRatioResponse>> fetchCurrency(@Query("currencys") String currencys);

        /**
         * articleId is never sent empty from getStockStickNews, which replaces a null or empty id
         * with "0".
         */
        @GET("/news-relatedwithstock/api/v1/query/stick")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StockNewsStickResponse>> fetchStickNews(@Query("stockKey") String stockKey,
                                                                        @Query("articleId") String articleId,
                                                                        @Query("pageSize") int pageSize);


        /**
         * The query name is stocks, and getWarrantProfile passes its market argument into it.
         */
        @GET("/news-basicinfo/api/v1/hkwarrant")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<WarrantProfileResponse>> fetchHkWarrant(@Query("stocks") String symbols);

        /**
         * Diagnosis score with the StockDiagnoseResponse type. The diagnosescore-app path below
         * takes the same symbol query but returns DiagnoseScoreResponse.
         */
        @GET("/news-stockdiagnosis/api/v1/query/diagnosescore")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StockDiagnoseResponse>> fetchStockDiagnose(@Query("symbol") String symbol);

        @GET("/news-stockdiagnosis/api/v1/query/diagnosescore-app")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<DiagnoseScoreResponse>> fetchDiagnoseScoreApp(@Query("symbol") String symbol);

        /**
         * index and num page the announcements. getStockNotice passes its size argument as num.
         */
        @GET("/news-basicinfo/api/v1/announcementinfo")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StockNoticeResponse>> fetchAnnouncements(@Query("stock") String stock,
                                                                         @Query("type") int type,
                                                                         @Query("index") int index,
                                                                         @Query("num") int num);

        @GET("/news-basicinfo/api/v1/stockdetail")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<ProfileDetailResponse>> fetchStockDetail(@Query("stock") String stock);

        /**
         * Takes no query parameters and sits on a v2 path.
         */
        @GET("/news-stockdiagnosis/api/v2/query/diagnosenumber")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<DiagnoseCountResponse>> fetchDiagnoseCount();

        /**
         * The query name is unique_secu_code, and getStockWiki passes its code argument into it.
         */
        @GET("/quotes-basic-service/api/v2/stock-wiki")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StockWiki>> fetchStockWiki(@Query("unique_secu_code") String stock);

        @GET("/news-basicinfo/api/v1/commodity-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<CommodityResponse>> fetchCommodityList();

        /**
         * Fetches the rules for one stock, keyed by code and market. The getall path below takes
         * no filter.
         */
        @GET("/quotes-stock-alerts-front/api/v1/get/rules")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StockWarningResponse>> fetchStockRules(@Query("stockCode") String stockCode,
                                                                       @Query("stockMarket") String stockMarket);

        @GET("/quotes-stock-alerts-front/api/v1/getall/rules")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StockAllWarningResponse>> fetchAllStockRules();

        /**
         * Deletes rules described by a DeleteNotifyRequest body, and the reply is read as
         * BaseResponse of Object.
         */
        @POST("/quotes-stock-alerts-front/api/v1/del/rules")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> deleteStockRule(@Body DeleteNotifyRequest request);

        /**
         * The price-rule and form-rule updates both take ModifyStockRemindRequestBody and differ
         * only in path.
         */
        @POST("/quotes-stock-alerts-front/api/v1/update/stockntfrule")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> updateStockPriceRule(@Body ModifyStockRemindRequestBody requestBody);

        /**
         * The price-rule and form-rule creates both take AddStockRemindRequestBody and differ only
         * in path.
         */
        @POST("/quotes-stock-alerts-front/api/v1/create/stockntfrule")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> createStockPriceRule(@Body AddStockRemindRequestBody requestBody);

        @POST("/quotes-stock-alerts-front/api/v1/update/stockformrule")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> updateStockFormRule(@Body ModifyStockRemindRequestBody requestBody);

        @POST("/quotes-stock-alerts-front/api/v1/create/stockformrule")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> createStockFormRule(@Body AddStockRemindRequestBody requestBody);

        /**
         * Posts to the same path as createStockPriceRule above but with a StockWarningRequestBody,
         * so two body shapes reach one URL.
         */
        @POST("/quotes-stock-alerts-front/api/v1/create/stockntfrule")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> createStockWarning(@Body StockWarningRequestBody requestBody);

        /**
         * The only endpoint on trade_center. Its body is a prebuilt RequestBody rather than a bean,
         * assembled in isMonthlyStock.
         */
        @POST("/stock-order-server/api/yg-stock-exit/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IsMonthlyStockResponse>> submitMonthlyStock(@Body RequestBody requestBody);
    }

    /**
     * The code argument is sent as unique_secu_code.
     */
    public Observable<BaseResponse<StockWiki>> getStockWiki(String code) {
        return observe(mBaseServices.fetchStockWiki(code));
    }

    public Observable<BaseResponse<MainbusinessResponse>> queryMainBusiness(String stock) {
        return observe(mBaseServices.fetchMainBusiness(stock));
    }

    public Observable<BaseResponse<FinanceIndicatorChartResponse>> getFinanceIndicator(String stock,
                                                                                      String quarter) {
        // Reaches the v1 indicator chart. Unlike the statement getters, this one has no
        // three-argument overload.
        return observe(mBaseServices.fetchFinanceIndicatorChart(stock, quarter));
    }

    /** for stock finance chart balancechart */
    public Observable<BaseResponse<FinanceLiabilityResponse>> getFinanceLiability(String stock,
                                                                                 String quarter) {
        // The argument count picks the endpoint. Two arguments reach the balance sheet chart, and
        // three arguments reach the balance sheet text.
        return observe(mBaseServices.fetchBalanceSheetChart(stock, quarter));
    }

    /** for stock finance chart income */
    public Observable<BaseResponse<FinanceIncomeResponse>> getFinanceIncome(String stock,
                                                                            String quarter) {
        // Two arguments reach the income chart, while the three-argument overload below reaches
        // the income text.
        return observe(mBaseServices.fetchIncomeStatementChart(stock, quarter));
    }

    /** for stock finance chart cash  */
    public Observable<BaseResponse<FinanceCashResponse>> getFinanceCash(String stock,
                                                                        String quarter) {
        // Two arguments reach the cash flow chart, while the three-argument overload below reaches
        // the cash flow text.
        return observe(mBaseServices.fetchCashFlowChart(stock, quarter));
    }

    /** for stock finance text cashflow */
    public Observable<BaseResponse<FinanceCashTextResponse>> getFinanceCash(String stock,
                                                                        String quarter,String type) {
        // type is forwarded as periodtype for the cash flow text.
        return observe(mBaseServices.fetchCashFlowText(stock, quarter,type));
    }

    /** for stock finance text incomestatement */
    public Observable<BaseResponse<FinanceIncomeTextResponse>> getFinanceIncome(String stock,
                                                                            String quarter,String type) {
        // type is forwarded as periodtype for the income statement text.
        return observe(mBaseServices.fetchIncomeStatementText(stock, quarter,type));
    }

    /** for stock finance text balance */
    public Observable<BaseResponse<FinanceLiabilityTextResponse>> getFinanceLiability(String stock,
                                                                                   String quarter,String type) {
        // type is forwarded as periodtype for the balance sheet text.
        return observe(mBaseServices.fetchBalanceSheetText(stock, quarter,type));
    }

    /** for stock brokerList  */
    public Observable<BaseResponse<EconomicResponse>> getStockBrokerList(String market,
                                                                         String symbol,
                                                                         int type) {
        // Sends market, symbol and the int type to broker/list with no changes.
        return observe(mBaseServices.fetchBrokerList(market, symbol, type));
    }

    /** for stock profile detail  */
    public Observable<BaseResponse<StockProfileResponse>> getStockProfile(String stock) {
        // Reads companyprofile, not stockdetail.
        return observe(mBaseServices.fetchCompanyProfile(stock));
    }

    /** for stock hold ratio  */
    public Observable<BaseResponse<GGTHoldChangeResponse>> getGGTRatioChange(String market, String stock) {
        // The second argument, stock, goes out as the symbol query.
        return observe(mBaseServices.fetchGgtRatioChange(market, stock));
    }

    /**
     * for economic history
     * */
    public Observable<BaseResponse<EconomicHistoryResponse>> getStockBrokerHistory(String market,
                                                                                   String symbol,
                                                                                   String brokerCode,
                                                                                   String ref,
                                                                                   String direction) {
        // The page size is always "60", and callers cannot change it. For example, market "HK",
        // symbol "700", brokerCode "B1", ref null and direction "1" send size=60, and nextPageRef
        // is left out because ref is null.
        return observe(mBaseServices.fetchBrokerHistory(market, symbol, brokerCode, ref, "60",direction));
    }

    public Observable<BaseResponse<GGTHoldRatioResponse>> getGGTHoldRatio(String market,
                                                                          String stock,
                                                                          String ref,
                                                                          String direction) {
        // stock is sent as symbol. ref and direction page the list, and a null ref leaves out
        // nextPageRef.
        return observe(mBaseServices.fetchGgtHoldRatio(market, stock, ref, direction));
    }

    /** sell ratio */
    public Observable<BaseResponse<SellingRatioResponse>> getSellingRatio(String market,
                                                                          String stock,
                                                                          String ref,
                                                                          String direction) {
        // Reaches the sellingratio path, with stock sent as symbol.
        return observe(mBaseServices.fetchSellingRatio(market, stock, ref, direction));
    }


    /** sell ratio */
    public Observable<BaseResponse<SellingRatioResponse>> getUsSellingRatio(String market,
                                                                            String stock,
                                                                            String ref,
                                                                            String direction) {
        // Reaches the ussellingratio path with the same query names as getSellingRatio.
        return observe(mBaseServices.fetchUsSellingRatio(market, stock, ref, direction));
    }
    /** etf learning  */
    public Observable<BaseResponse<EtfLearningResponse>> getEtfLearning(Stock stock) {
        // Reads market, id and name from the Stock when called, so a null stock throws
        // NullPointerException before any request is built.
        return observe(mBaseServices.fetchEtfTab(stock.getMarket(), stock.getId(), stock.getName()));
    }

    /** broker release list  */
    public Observable<BaseResponse<BrokerReleaseListResponse>> getBrokerList(int version) {
        // Passes version through unchanged.
        return observe(mBaseServices.fetchBrokerReleaseList(version));
    }

    /** value data  */
    public Observable<BaseResponse<ValuationResponse>> getValuationData(String short_mkt_code,
                                                                        String market_code,
                                                                        String secuCode) {
        // The parameter names do not match the query names. short_mkt_code goes to market,
        // market_code to code and secuCode to item. For example, ("HK", "00700", "pe") sends
        // market=HK, code=00700 and item=pe.
        return observe(mBaseServices.fetchValuationData(short_mkt_code, market_code, secuCode));
    }

    /** currency list  */
    public Observable<BaseResponse<CurrencyRatioResponse>> getCurrencyRatio(List<String> currency) {
        // Joins the list with commas in list order, so ["USD", "HKD"] becomes "USD,HKD" in the
        // currencys query.
        return observe(mBaseServices.fetchCurrency(TextUtils.join(",", currency)));
    }

    /** currency  */
    public Observable<BaseResponse<CurrencyRatioResponse>> getCurrencyRatio() {
        // Builds the list from the names of Currency.USD and Currency.HKD, in that order, and
        // reuses the List overload so the joining is the same.
        return getCurrencyRatio(Arrays.asList(Currency.USD.name(), Currency.HKD.name()));
    }

    public Observable<BaseResponse<StockNewsStickResponse>> getStockStickNews(String id,
                                                                              String birthdayId,
                                                                              int size) {
        // TextUtils.isEmpty is true for both null and "", so both send articleId "0", while any
        // other id such as "a1" is sent as is. id goes to stockKey and size to pageSize.
        return observe(mBaseServices.fetchStickNews(id,
                TextUtils.isEmpty(birthdayId) ? "0" : birthdayId,
                size));
    }

    public Observable<BaseResponse<WarrantProfileResponse>> getWarrantProfile(String market) {
        // The market argument is sent as the stocks query of the hkwarrant endpoint.
        return observe(mBaseServices.fetchHkWarrant(market));
    }

    /** 
     *  股票诊股数据
     * */
    public Observable<BaseResponse<StockDiagnoseResponse>> getStockDiagnose(String symbol) {
        // Reaches diagnosescore, not diagnosescore-app, which getStockDiagnoseScore uses.
        return observe(mBaseServices.fetchStockDiagnose(symbol));
    }

    /** 股票诊股评分 App 数据 */
    public Observable<BaseResponse<DiagnoseScoreResponse>> getStockDiagnoseScore(String symbol) {
        // Reaches diagnosescore-app with the same symbol query as getStockDiagnose.
        return observe(mBaseServices.fetchDiagnoseScoreApp(symbol));
    }

    public Observable<BaseResponse<StockNoticeResponse>> getStockNotice(String stock,
                                                                        int type,
                                                                        int index,
                                                                        int size) {
        // index goes to index and size to num, with type forwarded as an int.
        return observe(mBaseServices.fetchAnnouncements(stock, type, index, size));
    }

    /**
     * 股票详情页数据
     */
    public Observable<BaseResponse<ProfileDetailResponse>> getProfileDetail(String stock) {
        // Reads stockdetail, unlike getStockProfile, which reads companyprofile.
        return observe(mBaseServices.fetchStockDetail(stock));
    }

    /**
     *  统计个股诊股数量
     * */
    public Observable<BaseResponse<DiagnoseCountResponse>> getStockDiagnoseCount() {
        // Takes no arguments and sends no query.
        return observe(mBaseServices.fetchDiagnoseCount());
    }

    /**
     * 获取大宗商品期货数据
     */
    public Observable<BaseResponse<CommodityResponse>> getCommodityList() {
        // Takes no arguments, and the result is typed as CommodityResponse.
        return observe(mBaseServices.fetchCommodityList());
    }

    /**  获取个股预警  */
    public Observable<BaseResponse<StockWarningResponse>> getWarning(String stockCode, String stockMarket) {
        // stockCode and stockMarket keep their names as query keys.
        return observe(mBaseServices.fetchStockRules(stockCode, stockMarket));
    }

    /**  获取全部预警列表  */
    public Observable<BaseResponse<StockAllWarningResponse>> getAllWarnings() {
        // Requests the getall rules path with no filter.
        return observe(mBaseServices.fetchAllStockRules());
    }

    /**  删除预警  */
    public Observable<BaseResponse<Object>> deleteWarning(DeleteNotifyRequest deleteNotifyRequest) {
        // Posts the given request as the body of the del/rules endpoint.
        return observe(mBaseServices.deleteStockRule(deleteNotifyRequest));
    }

    /**  股价预警  */
    public Observable<BaseResponse<Object>> stockPriceWarning(AddStockRemindRequestBody requestBody) {
        // The overloads pick by body type. An AddStockRemindRequestBody creates a price rule, and
        // a ModifyStockRemindRequestBody updates one.
        return observe(mBaseServices.createStockPriceRule(requestBody));
    }

    /**  股价预警修改  */
    public Observable<BaseResponse<Object>> stockPriceWarning(ModifyStockRemindRequestBody requestBody) {
        // Reaches update/stockntfrule, while the Add overload reaches create/stockntfrule.
        return observe(mBaseServices.updateStockPriceRule(requestBody));
    }

    /**  股指预警  */
    public Observable<BaseResponse<Object>> stockFormWarning(AddStockRemindRequestBody requestBody) {
        // Body type again picks the endpoint. Add creates a form rule, and Modify, below, updates
        // one.
        return observe(mBaseServices.createStockFormRule(requestBody));
    }

    /**  股指预警修改  */
    public Observable<BaseResponse<Object>> stockFormWarning(ModifyStockRemindRequestBody requestBody) {
        // Reaches update/stockformrule with the modify body.
        return observe(mBaseServices.updateStockFormRule(requestBody));
    }

    /**  股价预警  */
    public Observable<BaseResponse<Object>> stockWarning(StockWarningRequestBody requestBody) {
        // Posts to the same create/stockntfrule path as
        // stockPriceWarning(AddStockRemindRequestBody), but with a StockWarningRequestBody.
        return observe(mBaseServices.createStockWarning(requestBody));
    }

    /**  判断是否月供股  */
    public Observable<BaseResponse<IsMonthlyStockResponse>> isMonthlyStock(String market, String stockCode) {
        // Builds the body by hand instead of passing a bean. The two fields go into a map, Gson
        // serialises it, and the JSON string is wrapped in RequestBody. Example: market "HK" and
        // stockCode "123" give an object with keys market and stockCode. Key order follows HashMap
        // iteration and is not fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("market", market);
        map.put("stockCode", stockCode);
        // A new Gson with default settings is made on each call, and nothing is kept between
        // calls.
        Gson gson = new Gson();
        String json=gson.toJson(map);
        // This form of RequestBody.create encodes the JSON string with the charset named in the
        // media type, here UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // This is the only method whose call goes to the trade_center endpoint.
        return observe(mBaseServices.submitMonthlyStock(requestBody));
    }
}
