/*
 * Exposes A-share company data queries as RxJava Observables: announcements, balance sheet, income
 * statement, cash flow, profile, finance indicators and dividend records. Each public method is a
 * one-line delegate that calls the matching method of the inherited mBaseServices, typed by the
 * nested AshareApi Retrofit interface, and wraps it with the inherited observe. Each of the three
 * financial statements comes in a list form backed by a "brief" endpoint and a chart form backed
 * by a "chart" endpoint. The chart and finance-indicator methods also have one-argument overloads
 * that fix the quarter to the literal "4".
 */
package com.yx.basic.model.http.api.ashare;

import com.yx.basic.model.http.api.ashare.response.AShareFinanceCashListResponse;
import com.yx.basic.model.http.api.ashare.response.AShareFinanceIncomeListResponse;
import com.yx.basic.model.http.api.ashare.response.AShareFinanceLiabilityListResponse;
import com.yx.basic.model.http.api.ashare.response.AshareDividendResponse;
import com.yx.basic.model.http.api.ashare.response.AshareFinanceCashChartResponse;
import com.yx.basic.model.http.api.ashare.response.AshareFinanceIncomeChartResponse;
import com.yx.basic.model.http.api.ashare.response.AshareFinanceLiabilityChartResponse;
import com.yx.basic.model.http.api.ashare.response.AshareFinanceResponse;
import com.yx.basic.model.http.api.ashare.response.AshareNoticeResponse;
import com.yx.basic.model.http.api.ashare.response.AshareProfileResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Headers;

//A 股的资本结构 资产负债表等情况
public class AshareHttpLoader extends BaseLoader<AshareHttpLoader.AshareApi> {

    /**
     * 公告通知接口
     */
    public Observable<BaseResponse<AshareNoticeResponse>> getStockNotice(String stock, int type, int index, int num) {
        // Arguments map in order to the stock, type, index and num query parameters. The three
        // ints are always sent, since primitives cannot be null.
        return observe(mBaseServices.getAnnouncement(stock, type, index, num));
    }

    /**
     * 获取 A 股 资产负债表
     */
    public Observable<BaseResponse<AShareFinanceLiabilityListResponse>> getFinanceLiabilityList(String stock, String quarter) {
        // List form of the balance sheet, from the balancesheetbrief endpoint; quarter is passed
        // through unchanged as a string.
        return observe(mBaseServices.getBalanceSheetBrief(stock, quarter));
    }

    /**
     * 获取 A 股 资产负债表
     */
    public Observable<BaseResponse<AshareFinanceLiabilityChartResponse>> getFinanceLiability(String stock, String quarter) {
        // Chart form of the balance sheet, from balancesheetchart. It hits the same endpoint as
        // the one-argument overload, which differs only by supplying quarter "4".
        return observe(mBaseServices.getBalanceSheetChart(stock, quarter));
    }

    /**
     * 获取 A 股 利润表 列表
     */
    public Observable<BaseResponse<AShareFinanceIncomeListResponse>> getFinanceIncomeList(String stock, String quarter) {
        // List form of the income statement, from the incomestatementbrief endpoint.
        return observe(mBaseServices.getIncomeBrief(stock, quarter));
    }

    /**
     * 获取 A 股 利润表
     */
    public Observable<BaseResponse<AshareFinanceIncomeChartResponse>> getFinanceIncome(String stock, String quarter) {
        // Chart form, from incomestatementchart. For example, getFinanceIncome(s, "4") issues the
        // same request as getFinanceIncome(s).
        return observe(mBaseServices.getIncomeChart(stock, quarter));
    }

    /**
     * 获取 A 股现金流量表 列表
     */
    public Observable<BaseResponse<AShareFinanceCashListResponse>> getFinanceCashList(String stock, String quarter) {
        // List form of the cash flow statement, from cashflowbrief.
        return observe(mBaseServices.getCashFlowBrief(stock, quarter));
    }

    /**
     * 获取 A 股现金流量表
     */
    public Observable<BaseResponse<AshareFinanceCashChartResponse>> getFinanceCash(String stock, String quarter) {
        // Chart form, from cashflowchart, with the caller's quarter.
        return observe(mBaseServices.getCashFlowChart(stock, quarter));
    }

    /**
     * 获取 A 股 资产负债表
     */
    public Observable<BaseResponse<AshareFinanceLiabilityChartResponse>> getFinanceLiability(String stock) {
        // Shortcut for getFinanceLiability(stock, "4"): the quarter query parameter is always "4"
        // here.
        return observe(mBaseServices.getBalanceSheetChart(stock,"4"));
    }

    /**
     * 获取 A 股 利润表
     */
    public Observable<BaseResponse<AshareFinanceIncomeChartResponse>> getFinanceIncome(String stock) {
        // Same request as getFinanceIncome(stock, "4").
        return observe(mBaseServices.getIncomeChart(stock,"4"));
    }

    /**
     * 获取 A 股现金流量表
     */
    public Observable<BaseResponse<AshareFinanceCashChartResponse>> getFinanceCash(String stock) {
        // Same request as getFinanceCash(stock, "4").
        return observe(mBaseServices.getCashFlowChart(stock,"4"));
    }


    /**
     * 获取 A 股公司简介
     */
    public Observable<BaseResponse<AshareProfileResponse>> getStockProfile(String stock) {
        // Only the stock code is sent; the profile endpoint takes no quarter.
        return observe(mBaseServices.getCompanyProfile(stock));
    }


    /**
     * Equivalent to getStockFinance(stock, "4").
     */
    @Deprecated
    public Observable<BaseResponse<AshareFinanceResponse>> getStockFinance(String stock) {
        return observe(mBaseServices.getFinanceIndicators(stock, "4"));
    }

    /**
     * Both getStockFinance overloads call getFinanceIndicators, which the interface also marks
     * deprecated.
     */
    public Observable<BaseResponse<AshareFinanceResponse>> getStockFinance(String stock, String quarter) {
        return observe(mBaseServices.getFinanceIndicators(stock, quarter));
    }



    /**
     * 获得派息送股调整
     */
    public Observable<BaseResponse<AshareDividendResponse>> getStockDividend(String stock) {
        // Dividend records are looked up by stock code alone.
        return observe(mBaseServices.getDividendRecord(stock));
    }

    interface AshareApi {
        /**
         * 获得 A 股 公司业绩
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v1/a/incomestatementchart")
        Observable<BaseResponse<AshareFinanceIncomeChartResponse>>
        getIncomeChart(@Query("stock") String stock, @Query("quarter") String quarter);

        /**
         * 获得股票公司简介
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/a/companyprofile")
        Observable<BaseResponse<AshareProfileResponse>> getCompanyProfile(@Query("stock") String stock);


        /**
         * 获得股票财经指标
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/a/financeindicators")
        @Deprecated
        Observable<BaseResponse<AshareFinanceResponse>> getFinanceIndicators(@Query("stock") String stock, @Query("quarter") String quarter);




        /**
         * 获得利润分布
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v1/a/incomestatementbrief")
        Observable<BaseResponse<AShareFinanceIncomeListResponse>> getIncomeBrief(@Query("stock") String stock, @Query("quarter") String quarter);

        /**
         * 获得派息送股调整
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/a/dividendrecord")
        Observable<BaseResponse<AshareDividendResponse>> getDividendRecord(@Query("stock") String stock);

        /**
         * 获得现金分布现金流量表
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v1/a/cashflowbrief")
        Observable<BaseResponse<AShareFinanceCashListResponse>> getCashFlowBrief(@Query("stock") String stock, @Query("quarter") String quarter);

        /**
         * 获得现金分布现金流量表
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v1/a/cashflowchart")
        Observable<BaseResponse<AshareFinanceCashChartResponse>> getCashFlowChart(@Query("stock") String stock, @Query("quarter") String quarter);

        /**
         * 获得资产负债表
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v1/a/balancesheetbrief")
        Observable<BaseResponse<AShareFinanceLiabilityListResponse>> getBalanceSheetBrief(@Query("stock") String stock, @Query("quarter") String quarter);

        /**
         * 获得 A 股 资产负债表
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v1/a/balancesheetchart")
        Observable<BaseResponse<AshareFinanceLiabilityChartResponse>> getBalanceSheetChart(@Query("stock") String stock, @Query("quarter") String quarter);


        /**
         * 获得公告列表
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/a/announcement")
        Observable<BaseResponse<AshareNoticeResponse>> getAnnouncement(@Query("stock") String stock, @Query("type") int type, @Query("index") int index, @Query("num") int num);
    }
}
