package com.yx.basic.model.http.api.option;

import com.yx.basic.model.http.api.option.request.OptionProfitLossRequest;
import com.yx.basic.model.http.api.option.response.OptionCalculatorResp;
import com.yx.basic.model.http.api.option.response.OptionProfitLossResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Headers;

/**
 * Loader for the option profit/loss and calculator endpoints. Each method forwards its arguments
 * to OptionAnalyzeService and passes the call through observe.
 */
public class OptionAnalyzeHttpLoader extends BaseLoader<OptionAnalyzeHttpLoader.OptionAnalyzeService> {
    /**
     * 期权-盈亏分析
     *
     * @param request 参数 请求对象
     * @return 响应对象
     */
    public Observable<BaseResponse<OptionProfitLossResponse>> queryOptionProfitLoss(OptionProfitLossRequest request) {
        // The whole request object is sent as the body, as JSON per the header on
        // queryOptionProfitLoss.
        return observe(mBaseServices.queryOptionProfitLoss(request));
    }

    /**
     * 期权 计算器
     *
     * @param strikePrice       行权价
     * @param spotPrice         现价
     * @param impliedVolatility 波动率
     * @param riskFreeRate      无风险利率
     * @param callFlag          true为call false为put
     * @param dayToExpire       到期天数
     * @param american          true为 美式
     * @return 响应对象
     */
    public Observable<BaseResponse<OptionCalculatorResp>> requestOptionCal(long strikePrice, long spotPrice,
                                                                           double impliedVolatility, double riskFreeRate, boolean callFlag, long dayToExpire, boolean american) {
        // Arguments are forwarded in declared order. Swapping the two long prices or the two
        // booleans would still compile but would fill the wrong fields.
        return observe(mBaseServices
                .queryOptionCalculator(strikePrice, spotPrice, impliedVolatility, riskFreeRate, callFlag, dayToExpire, american));
    }

    public interface OptionAnalyzeService {
        /**
         * 期权-盈亏分析
         *
         * @param request 参数 请求对象
         * @return 响应对象
         */
        @POST("/quotes-analysis-app/api/v1/option/profitloss")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptionProfitLossResponse>> queryOptionProfitLoss(@Body OptionProfitLossRequest request);


        /**
         * Each parameter goes out under the snake_case key in its annotation, with a
         * form-urlencoded content type rather than the JSON used by the profit/loss call.
         */
        @GET("/quotes-dataservice-app/api/v1/optioncalculator")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptionCalculatorResp>> queryOptionCalculator(
                @Query("strike_price") long strikePrice,
                @Query("spot_price") long spotPrice,
                @Query("implied_volatility") double impliedVolatility,
                @Query("risk_free_interest_rate") double riskFreeRate,
                @Query("call_flag") boolean callFlag,
                @Query("to_expire_days") long dayToExpire,
                @Query("american_style") boolean american
        );
    }
}
