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

import ejk.hpr_2;
import ejk.kkb_2;

import iiu.phy_2;
import iiu.pqv_2;
import iiu.xhh_2;
import iiu.zl_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qad.uvh_2;

import currency.Currency;

/**
 * Loader for quote, news, finance and stock-alert endpoints. Each public method forwards its
 * arguments to one StockApi method and passes the result through observe() inherited from
 * BaseLoader. Callers therefore get back the same wrapped type the interface method declares.
 */
public  class NewsHttpLoader extends BaseLoader<NewsHttpLoader.StockApi> {

    /**
     * Endpoint declarations. Every method sends a JSON content type and a Domain-Name header. All
     * of them use quote_info_center except submitMonthlyStock, which uses trade_center, so moving
     * a method to another service group means changing that header as well.
     */
    public interface StockApi {
        @pqv_2("/financial-service/api/v2/main_business")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<MainbusinessResponse>> fetchMainBusiness(@zl_2("stock") String stock);

        /**
         * Text variant of the cash flow statement. Unlike fetchCashFlowChart, which takes only
         * stock and quarter, it also takes periodtype.
         */
        @pqv_2("/financial-service/api/v1/cashflow")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<FinanceCashTextResponse>> fetchCashFlowText(@zl_2("stock") String stock,
                                                                          @zl_2("quarter") String quarter,
                                                                          @zl_2("periodtype") String type);

        @pqv_2("/financial-service/api/v1/incomestatement")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<FinanceIncomeTextResponse>> fetchIncomeStatementText(@zl_2("stock") String stock,
                                                                                   @zl_2("quarter") String quarter,
                                                                                   @zl_2("periodtype") String type);
        @pqv_2("/financial-service/api/v1/balancesheet")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<FinanceLiabilityTextResponse>> fetchBalanceSheetText(@zl_2("stock") String stock,
                                                                                   @zl_2("quarter") String quarter,
                                                                                   @zl_2("periodtype") String type);



        /**
         * Takes only stock and quarter, with no period type. It has no text counterpart in this
         * interface.
         */
        @pqv_2("/financial-service/api/v1/financeindicatorchart")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<FinanceIndicatorChartResponse>> fetchFinanceIndicatorChart(@zl_2("stock") String stock,
                                                                                         @zl_2("quarter") String quarter);

        @pqv_2("/financial-service/api/v2/balancesheetchart")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<FinanceLiabilityResponse>> fetchBalanceSheetChart(@zl_2("stock") String stock,
                                                                                         @zl_2("quarter") String quarter);

        @pqv_2("/financial-service/api/v2/incomestatementchart")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<FinanceIncomeResponse>> fetchIncomeStatementChart(@zl_2("stock") String stock,
                                                                                  @zl_2("quarter") String quarter);

        @pqv_2("/financial-service/api/v2/cashflowchart")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<FinanceCashResponse>> fetchCashFlowChart(@zl_2("stock") String stock,
                                                                         @zl_2("quarter") String quarter);


        /**
         * type is sent as an int, while most other fields in this interface are strings.
         */
        @pqv_2("/quotes-analysis-app/api/v1/broker/list")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<EconomicResponse>> fetchBrokerList(@zl_2("market") String market,
                                                                   @zl_2("symbol") String symbol
                , @zl_2("type") int type);

        @pqv_2("/news-basicinfo/api/v1/companyprofile")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<StockProfileResponse>> fetchCompanyProfile(@zl_2("stock") String stock);

        @pqv_2("quotes-analysis-app/api/v1/hshkconnratio/change")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<GGTHoldChangeResponse>> fetchGgtRatioChange(@zl_2("market") String market,
                                                                            @zl_2("symbol") String stock);


        /**
         * The Java parameter client fills the brokerCode field. size is a string, and the only
         * caller in this class fixes it at "60".
         */
        @pqv_2("/quotes-analysis-app/api/v1/broker/history")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<EconomicHistoryResponse>> fetchBrokerHistory(@zl_2("market") String market,
                                                                             @zl_2("symbol") String symbol,
                                                                             @zl_2("brokerCode") String client,
                                                                             @zl_2("nextPageRef") String ref,
                                                                             @zl_2("size") String size,
                                                                             @zl_2("direction") String direction);

        /**
         * Pages with nextPageRef and direction but has no size field, unlike fetchBrokerHistory.
         */
        @pqv_2("quotes-analysis-app/api/v1/hshkconnratio/list")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<GGTHoldRatioResponse>> fetchGgtHoldRatio(@zl_2("market") String market,
                                                                         @zl_2("symbol") String stock,
                                                                         @zl_2("nextPageRef") String ref,
                                                                         @zl_2("direction") String direction);


        @pqv_2("quotes-analysis-app/api/v1/sellingratio")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<SellingRatioResponse>> fetchSellingRatio(@zl_2("market") String market,
                                                                         @zl_2("symbol") String stock,
                                                                         @zl_2("nextPageRef") String ref,
                                                                         @zl_2("direction") String direction);

        /**
         * Same parameters and response type as fetchSellingRatio. Only the path differs, so the
         * caller's choice of method is what picks the data set.
         */
        @pqv_2("quotes-analysis-app/api/v1/ussellingratio")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<SellingRatioResponse>> fetchUsSellingRatio(@zl_2("market") String market,
                                                                         @zl_2("symbol") String stock,
                                                                         @zl_2("nextPageRef") String ref,
                                                                         @zl_2("direction") String direction);

        @pqv_2("quotes-basic-service/api/v1/etf-tab")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<EtfLearningResponse>> fetchEtfTab(@zl_2("market") String market,
                                                                  @zl_2("etf_code") String etfCode,
                                                                  @zl_2("etf_name") String etfName);


        /**
         * version is the only input, and getBrokerList passes it through unchanged.
         */
        @pqv_2("/news-configserver/api/v1/query/broker_release_list")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<BrokerReleaseListResponse>> fetchBrokerReleaseList(@zl_2("version") int version);


        @pqv_2("/quotes-basic-service/api/v1/value-data")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<ValuationResponse>> fetchValuationData(@zl_2("market") String market,
                                                                       @zl_2("code") String code,
                                                                       @zl_2("item") String item);




        /**
         * currencys takes one comma-separated string, built by getCurrencyRatio(List).
         */
        @pqv_2("/news-basicinfo/api/v1/currency")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<CurrencyRatioResponse>> fetchCurrency(@zl_2("currencys") String currencys);

        @pqv_2("/news-relatedwithstock/api/v1/query/stick")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<StockNewsStickResponse>> fetchStickNews(@zl_2("stockKey") String stockKey,
                                                                        @zl_2("articleId") String articleId,
                                                                        @zl_2("pageSize") int pageSize);


        /**
         * The field is named stocks even though this parameter is symbols and the caller's
         * parameter is market.
         */
        @pqv_2("/news-basicinfo/api/v1/hkwarrant")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<WarrantProfileResponse>> fetchHkWarrant(@zl_2("stocks") String symbols);

        @pqv_2("/news-stockdiagnosis/api/v1/query/diagnosescore")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<StockDiagnoseResponse>> fetchStockDiagnose(@zl_2("symbol") String symbol);

        @pqv_2("/news-stockdiagnosis/api/v1/query/diagnosescore-app")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<DiagnoseScoreResponse>> fetchDiagnoseScoreApp(@zl_2("symbol") String symbol);

        @pqv_2("/news-basicinfo/api/v1/announcementinfo")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<StockNoticeResponse>> fetchAnnouncements(@zl_2("stock") String stock,
                                                                         @zl_2("type") int type,
                                                                         @zl_2("index") int index,
                                                                         @zl_2("num") int num);

        @pqv_2("/news-basicinfo/api/v1/stockdetail")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<ProfileDetailResponse>> fetchStockDetail(@zl_2("stock") String stock);

        /**
         * Takes no arguments, so the response cannot be narrowed to one stock here.
         */
        @pqv_2("/news-stockdiagnosis/api/v2/query/diagnosenumber")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<DiagnoseCountResponse>> fetchDiagnoseCount();

        /**
         * The stock is identified by unique_secu_code, not by market plus symbol as in the broker
         * and ratio endpoints.
         */
        @pqv_2("/quotes-basic-service/api/v2/stock-wiki")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<StockWiki>> fetchStockWiki(@zl_2("unique_secu_code") String stock);

        @pqv_2("/news-basicinfo/api/v1/commodity-list")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<CommodityResponse>> fetchCommodityList();

        /**
         * Fetches rules for one stock. fetchAllStockRules below returns them for every stock, with
         * its own response type.
         */
        @pqv_2("/quotes-stock-alerts-front/api/v1/get/rules")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<StockWarningResponse>> fetchStockRules(@zl_2("stockCode") String stockCode,
                                                                       @zl_2("stockMarket") String stockMarket);

        @pqv_2("/quotes-stock-alerts-front/api/v1/getall/rules")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<StockAllWarningResponse>> fetchAllStockRules();

        /**
         * Delete, update and create calls for rules send a request object as the body rather than
         * separate named fields.
         */
        @phy_2("/quotes-stock-alerts-front/api/v1/del/rules")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<Object>> deleteStockRule(@xhh_2 DeleteNotifyRequest request);

        @phy_2("/quotes-stock-alerts-front/api/v1/update/stockntfrule")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<Object>> updateStockPriceRule(@xhh_2 ModifyStockRemindRequestBody requestBody);

        /**
         * Same path as createStockWarning. Any change to this path has to be weighed for both
         * methods.
         */
        @phy_2("/quotes-stock-alerts-front/api/v1/create/stockntfrule")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<Object>> createStockPriceRule(@xhh_2 AddStockRemindRequestBody requestBody);

        /**
         * Form rules use their own update and create paths, but reuse the request body types of
         * the price rules.
         */
        @phy_2("/quotes-stock-alerts-front/api/v1/update/stockformrule")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<Object>> updateStockFormRule(@xhh_2 ModifyStockRemindRequestBody requestBody);

        @phy_2("/quotes-stock-alerts-front/api/v1/create/stockformrule")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<Object>> createStockFormRule(@xhh_2 AddStockRemindRequestBody requestBody);

        /**
         * Same path as createStockPriceRule, but with a StockWarningRequestBody as the body. Two
         * Java methods reach one endpoint with different body types.
         */
        @phy_2("/quotes-stock-alerts-front/api/v1/create/stockntfrule")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<Object>> createStockWarning(@xhh_2 StockWarningRequestBody requestBody);

        /**
         * The only endpoint on trade_center. Its body is a prebuilt hpr_2 rather than a bean,
         * assembled in isMonthlyStock.
         */
        @phy_2("/stock-order-server/api/yg-stock-exit/v1")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        uvh_2<BaseResponse<IsMonthlyStockResponse>> submitMonthlyStock(@xhh_2 hpr_2 requestBody);
    }

    /**
     * code is sent as unique_secu_code.
     */
    public uvh_2<BaseResponse<StockWiki>> getStockWiki(String code) {
        return observe(mBaseServices.fetchStockWiki(code));
    }

    public uvh_2<BaseResponse<MainbusinessResponse>> queryMainBusiness(String stock) {
        return observe(mBaseServices.fetchMainBusiness(stock));
    }

    public uvh_2<BaseResponse<FinanceIndicatorChartResponse>> getFinanceIndicator(String stock,
                                                                                      String quarter) {
        return observe(mBaseServices.fetchFinanceIndicatorChart(stock, quarter));
    }

    /** for stock finance chart balancechart */
    public uvh_2<BaseResponse<FinanceLiabilityResponse>> getFinanceLiability(String stock,
                                                                                 String quarter) {
        return observe(mBaseServices.fetchBalanceSheetChart(stock, quarter));
    }

    /** for stock finance chart income */
    public uvh_2<BaseResponse<FinanceIncomeResponse>> getFinanceIncome(String stock,
                                                                            String quarter) {
        return observe(mBaseServices.fetchIncomeStatementChart(stock, quarter));
    }

    /** for stock finance chart cash  */
    public uvh_2<BaseResponse<FinanceCashResponse>> getFinanceCash(String stock,
                                                                        String quarter) {
        // This two-argument overload hits the chart endpoint. The three-argument getFinanceCash
        // with a type goes to the text endpoint instead.
        return observe(mBaseServices.fetchCashFlowChart(stock, quarter));
    }

    /** for stock finance text cashflow */
    public uvh_2<BaseResponse<FinanceCashTextResponse>> getFinanceCash(String stock,
                                                                        String quarter,String type) {
        // The extra type argument is the only thing that routes this call to the text endpoint.
        // Dropping it resolves to the chart overload above, which returns a different response
        // type.
        return observe(mBaseServices.fetchCashFlowText(stock, quarter,type));
    }

    /** for stock finance text incomestatement */
    public uvh_2<BaseResponse<FinanceIncomeTextResponse>> getFinanceIncome(String stock,
                                                                            String quarter,String type) {
        // Overloads getFinanceIncome by argument count. With type it hits incomestatement, without
        // it incomestatementchart.
        return observe(mBaseServices.fetchIncomeStatementText(stock, quarter,type));
    }

    /** for stock finance text balance */
    public uvh_2<BaseResponse<FinanceLiabilityTextResponse>> getFinanceLiability(String stock,
                                                                                   String quarter,String type) {
        // Overloads getFinanceLiability by argument count. With type it hits balancesheet, without
        // it balancesheetchart.
        return observe(mBaseServices.fetchBalanceSheetText(stock, quarter,type));
    }

    /** for stock brokerList  */
    public uvh_2<BaseResponse<EconomicResponse>> getStockBrokerList(String market,
                                                                         String symbol,
                                                                         int type) {
        return observe(mBaseServices.fetchBrokerList(market, symbol, type));
    }

    /** for stock profile detail  */
    public uvh_2<BaseResponse<StockProfileResponse>> getStockProfile(String stock) {
        return observe(mBaseServices.fetchCompanyProfile(stock));
    }

    /** for stock hold ratio  */
    public uvh_2<BaseResponse<GGTHoldChangeResponse>> getGGTRatioChange(String market, String stock) {
        return observe(mBaseServices.fetchGgtRatioChange(market, stock));
    }

    /**
     * for economic history
     * */
    public uvh_2<BaseResponse<EconomicHistoryResponse>> getStockBrokerHistory(String market,
                                                                                   String symbol,
                                                                                   String brokerCode,
                                                                                   String ref,
                                                                                   String direction) {
        // Page size is fixed at "60" here and callers cannot change it. ref and direction are the
        // only paging inputs they control.
        return observe(mBaseServices.fetchBrokerHistory(market, symbol, brokerCode, ref, "60",direction));
    }

    /**
     * Passes all four arguments through in order. There is no size field for this endpoint.
     */
    public uvh_2<BaseResponse<GGTHoldRatioResponse>> getGGTHoldRatio(String market,
                                                                          String stock,
                                                                          String ref,
                                                                          String direction) {
        return observe(mBaseServices.fetchGgtHoldRatio(market, stock, ref, direction));
    }

    /** sell ratio */
    public uvh_2<BaseResponse<SellingRatioResponse>> getSellingRatio(String market,
                                                                          String stock,
                                                                          String ref,
                                                                          String direction) {
        // Shares parameters and response type with getUsSellingRatio. Callers pick the endpoint by
        // calling one method or the other.
        return observe(mBaseServices.fetchSellingRatio(market, stock, ref, direction));
    }


    /** sell ratio */
    public uvh_2<BaseResponse<SellingRatioResponse>> getUsSellingRatio(String market,
                                                                            String stock,
                                                                            String ref,
                                                                            String direction) {
        return observe(mBaseServices.fetchUsSellingRatio(market, stock, ref, direction));
    }
    /** etf learning  */
    public uvh_2<BaseResponse<EtfLearningResponse>> getEtfLearning(Stock stock) {
        // stock must not be null. Its market, id and name fill market, etf_code and etf_name
        // respectively.
        return observe(mBaseServices.fetchEtfTab(stock.getMarket(), stock.getId(), stock.getName()));
    }

    /** broker release list  */
    public uvh_2<BaseResponse<BrokerReleaseListResponse>> getBrokerList(int version) {
        // Despite its name, this reaches broker_release_list, not the broker/list endpoint used by
        // getStockBrokerList.
        return observe(mBaseServices.fetchBrokerReleaseList(version));
    }

    /** value data  */
    public uvh_2<BaseResponse<ValuationResponse>> getValuationData(String short_mkt_code,
                                                                        String market_code,
                                                                        String secuCode) {
        // Arguments pass by position, not by name: short_mkt_code goes to market, market_code to
        // code, and secuCode to item.
        return observe(mBaseServices.fetchValuationData(short_mkt_code, market_code, secuCode));
    }

    /** currency list  */
    public uvh_2<BaseResponse<CurrencyRatioResponse>> getCurrencyRatio(List<String> currency) {
        // Joins with commas and no spaces, keeping list order. For example, [USD, HKD] becomes
        // "USD,HKD".
        return observe(mBaseServices.fetchCurrency(TextUtils.join(",", currency)));
    }

    /** currency  */
    public uvh_2<BaseResponse<CurrencyRatioResponse>> getCurrencyRatio() {
        // The default request covers USD then HKD, using the enum constant names as the currency
        // codes.
        return getCurrencyRatio(Arrays.asList(Currency.USD.name(), Currency.HKD.name()));
    }

    public uvh_2<BaseResponse<StockNewsStickResponse>> getStockStickNews(String id,
                                                                              String birthdayId,
                                                                              int size) {
        // A null or empty birthdayId is sent as "0". Any other value is passed as given, and size
        // goes to pageSize.
        return observe(mBaseServices.fetchStickNews(id,
                TextUtils.isEmpty(birthdayId) ? "0" : birthdayId,
                size));
    }

    public uvh_2<BaseResponse<WarrantProfileResponse>> getWarrantProfile(String market) {
        // The argument named market is sent in the stocks field.
        return observe(mBaseServices.fetchHkWarrant(market));
    }

    /** 
     *  股票诊股数据
     * */
    public uvh_2<BaseResponse<StockDiagnoseResponse>> getStockDiagnose(String symbol) {
        // Hits diagnosescore. getStockDiagnoseScore uses the separate diagnosescore-app endpoint,
        // which has its own response type.
        return observe(mBaseServices.fetchStockDiagnose(symbol));
    }

    /** 股票诊股评分 App 数据 */
    public uvh_2<BaseResponse<DiagnoseScoreResponse>> getStockDiagnoseScore(String symbol) {
        return observe(mBaseServices.fetchDiagnoseScoreApp(symbol));
    }

    public uvh_2<BaseResponse<StockNoticeResponse>> getStockNotice(String stock,
                                                                        int type,
                                                                        int index,
                                                                        int size) {
        // size is sent as the num field, while type and index pass through unchanged.
        return observe(mBaseServices.fetchAnnouncements(stock, type, index, size));
    }

    /**
     * 股票详情页数据
     */
    public uvh_2<BaseResponse<ProfileDetailResponse>> getProfileDetail(String stock) {
        return observe(mBaseServices.fetchStockDetail(stock));
    }

    /**
     *  统计个股诊股数量
     * */
    public uvh_2<BaseResponse<DiagnoseCountResponse>> getStockDiagnoseCount() {
        return observe(mBaseServices.fetchDiagnoseCount());
    }

    /**
     * 获取大宗商品期货数据
     */
    public uvh_2<BaseResponse<CommodityResponse>> getCommodityList() {
        return observe(mBaseServices.fetchCommodityList());
    }

    /**  获取个股预警  */
    public uvh_2<BaseResponse<StockWarningResponse>> getWarning(String stockCode, String stockMarket) {
        // stockCode and stockMarket map to fields of the same names. Note the order is code first,
        // then market.
        return observe(mBaseServices.fetchStockRules(stockCode, stockMarket));
    }

    /**  获取全部预警列表  */
    public uvh_2<BaseResponse<StockAllWarningResponse>> getAllWarnings() {
        return observe(mBaseServices.fetchAllStockRules());
    }

    /**  删除预警  */
    public uvh_2<BaseResponse<Object>> deleteWarning(DeleteNotifyRequest deleteNotifyRequest) {
        // The request object is sent whole as the body, with no checks made here.
        return observe(mBaseServices.deleteStockRule(deleteNotifyRequest));
    }

    /**  股价预警  */
    public uvh_2<BaseResponse<Object>> stockPriceWarning(AddStockRemindRequestBody requestBody) {
        // Overloaded on body type. An AddStockRemindRequestBody creates a price rule, and a
        // ModifyStockRemindRequestBody (next method) updates one. Changing the argument's declared
        // type changes which endpoint is called.
        return observe(mBaseServices.createStockPriceRule(requestBody));
    }

    /**  股价预警修改  */
    public uvh_2<BaseResponse<Object>> stockPriceWarning(ModifyStockRemindRequestBody requestBody) {
        return observe(mBaseServices.updateStockPriceRule(requestBody));
    }

    /**  股指预警  */
    public uvh_2<BaseResponse<Object>> stockFormWarning(AddStockRemindRequestBody requestBody) {
        // Same overload pattern as stockPriceWarning, but on the form-rule paths.
        return observe(mBaseServices.createStockFormRule(requestBody));
    }

    /**  股指预警修改  */
    public uvh_2<BaseResponse<Object>> stockFormWarning(ModifyStockRemindRequestBody requestBody) {
        return observe(mBaseServices.updateStockFormRule(requestBody));
    }

    /**  股价预警  */
    public uvh_2<BaseResponse<Object>> stockWarning(StockWarningRequestBody requestBody) {
        // Posts to the same create path as stockPriceWarning(AddStockRemindRequestBody), only with
        // a different body type.
        return observe(mBaseServices.createStockWarning(requestBody));
    }

    /**  判断是否月供股  */
    public uvh_2<BaseResponse<IsMonthlyStockResponse>> isMonthlyStock(String market, String stockCode) {
        // Builds the body by hand instead of passing a bean. The two fields go into a map, Gson
        // serialises it, and the JSON string is wrapped in hpr_2. Example: market "HK" and
        // stockCode "123" give an object with keys market and stockCode. Key order follows HashMap
        // iteration and is not fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("market", market);
        map.put("stockCode", stockCode);
        // A new Gson is created on each call, so nothing is shared between calls.
        Gson gson = new Gson();
        String json=gson.toJson(map);
        // This media type string matches the Content-Type header declared on submitMonthlyStock.
        // Keep the two in step if either changes.
        hpr_2 requestBody = hpr_2.create(kkb_2.qwh("application/json; charset=utf-8"), json);
        return observe(mBaseServices.submitMonthlyStock(requestBody));
    }
}
