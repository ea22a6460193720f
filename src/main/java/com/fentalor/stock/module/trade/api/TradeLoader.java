/*
 * Wraps the trading, order, asset, statement and currency-exchange HTTP endpoints for the app.
 * TradeApi declares them as Retrofit methods that return RxJava Observables. Each public method of
 * the lazily created TradeLoader singleton builds or adjusts a request and passes the chosen call
 * through the inherited observe. Many methods convert a market code to a name with
 * MarketTypeChecker.toMarketName, pick a stock or crypto endpoint with isCryptoMarket, and map
 * returned items back with toMarketCode. Several write into the request object they receive. The
 * two smart-order list methods add a blocking second lookup that fills in highest prices.
 */
package com.fentalor.stock.module.trade.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.trade.NumberFormatKt;

import app.util.CommonUtils;
import app.util.DateUtil;

import com.fentalor.stock.cryptos.GetStockMarkBitReq;
import com.fentalor.stock.cryptos.GetStockMarkBitResp;
import com.fentalor.stock.cryptos.MortgageRateReq;
import com.fentalor.stock.cryptos.MortgageRateResp;
import com.fentalor.stock.module.trade.api.request.AssetsRequest;
import com.fentalor.stock.module.trade.api.request.BatchCancelRequest;
import com.fentalor.stock.module.trade.api.request.CancelOrderReq;
import com.fentalor.stock.module.trade.api.request.CheckRiskTipsReq;
import com.fentalor.stock.module.trade.api.request.ConditionTradeOrderRequest;
import com.fentalor.stock.module.trade.api.request.CurrentExchangeRequest;
import com.fentalor.stock.module.trade.api.request.EndOrderModifyLanguRequest;
import com.fentalor.stock.module.trade.api.request.EndOrderRecordRequest;
import com.fentalor.stock.module.trade.api.request.EntrustConditionOrderRequest;
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.trade.api.request.FundAllocateInfoRequest;
import com.fentalor.stock.module.trade.api.request.HoldRequest;
import com.fentalor.stock.module.trade.api.request.InEffectConditionOrderRequest;
import com.fentalor.stock.module.trade.api.request.InitCurrencyExchangeRequest;
import com.fentalor.stock.module.trade.api.request.MarginRatioReq;
import com.fentalor.stock.module.trade.api.request.ModifiedRangeRequest;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.fentalor.stock.module.trade.api.request.OrderDetailRequest;
import com.fentalor.stock.module.trade.api.request.PaymentRequest;
import com.fentalor.stock.module.trade.api.request.QueryConditionInfoReq;
import com.fentalor.stock.module.trade.api.request.SmartTradeOrderRequest;
import com.fentalor.stock.module.trade.api.request.SystemConfigRequest;
import com.fentalor.stock.module.trade.api.request.TodayOrderRequest;
import com.fentalor.stock.module.trade.api.request.TradeOrderRequest;
import com.fentalor.stock.module.trade.api.request.TradeQuantityRequest;
import com.fentalor.stock.module.trade.api.request.UpdateTradeFundPwdRequest;
import com.fentalor.stock.module.trade.api.response.AccountAssetsResponse;
import com.fentalor.stock.module.trade.api.response.ApplyAllocateResponse;
import com.fentalor.stock.module.trade.api.response.AssetsResponse;
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse;
import com.fentalor.stock.module.trade.api.response.CurrencyEnumResp;
import com.fentalor.stock.module.trade.api.response.DailyMarginStockResp;
import com.fentalor.stock.module.trade.api.response.EndOrderLanguageResp;
import com.fentalor.stock.module.trade.api.response.EndOrderRecordResp;
import com.fentalor.stock.module.trade.api.response.ExchangeRateResp;
import com.fentalor.stock.module.trade.api.response.FundAllocateInfoResponse;
import com.fentalor.stock.module.trade.api.response.HoldInfo;
import com.fentalor.stock.module.trade.api.response.HoldResponse;
import com.fentalor.stock.module.trade.api.response.InitCurrencyExchangeResponse;
import com.fentalor.stock.module.trade.api.response.MarginRatio;
import com.fentalor.stock.module.trade.api.response.MarginRatioResp;
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse;
import com.fentalor.stock.module.trade.api.response.OrderDetailResponse;
import com.fentalor.stock.module.trade.api.response.PaymentResponse;
import com.fentalor.stock.module.trade.api.response.PriceGapTableResponse;
import com.fentalor.stock.module.trade.api.response.QueryConditionInfoResp;
import com.fentalor.stock.module.trade.api.response.QueryNeedShowTipsResp;
import com.fentalor.stock.module.trade.api.response.ReminderResponse;
import com.fentalor.stock.module.trade.api.response.RiskLevelResponse;
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse;
import com.fentalor.stock.module.trade.api.response.SpreadTableResponse;
import com.fentalor.stock.module.trade.api.response.SystemConfigResponse;
import com.fentalor.stock.module.trade.api.response.TodayOrderDealResp;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;
import com.fentalor.stock.module.trade.api.response.TradeOrderResponse;
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse;
import com.fentalor.stock.utils.MarketTypeChecker;
import com.yx.basic.model.http.api.user.request.ApplyAllocateRequest;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import network.DownloadedFile;

import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.PUT;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.rxjava3.core.Observable;

/**
 * Every public method reaches the network through mBaseServices, the BaseLoader field that the
 * type argument fixes to TradeApi, and returns what the inherited observe produces, often with a
 * map that rewrites market fields. Work done before observe runs when the method is called, such
 * as parsing, switching or writing into the request. The map lambdas run only when a response is
 * emitted.
 */
public class TradeLoader extends BaseLoader<TradeLoader.TradeApi> {

    /**
     * Retrofit endpoint declarations. Each method pairs a path with a Content-Type header and a
     * Domain-Name header whose value is trade_center, trade_center_inner or quote_info_center.
     * Stock and crypto variants of one operation usually share request and response types, so the
     * loader can choose between them with a single isCryptoMarket test. Calls that create or
     * replace orders also take a long, which is sent as the X-Request-Id header.
     */
    interface TradeApi {

        /**
         * Both password endpoints use PUT with the same UpdateTradeFundPwdRequest body.
         * updateTradeFundPwd calls this one and updateFundAccountPwd calls the -direct variant
         * below.
         */
        @PUT("/intel-trade/api/account/update-trade-password/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> updateTradePassword(@Body UpdateTradeFundPwdRequest request);

        @PUT("/intel-trade/api/account/update-trade-password-direct/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> updateTradePasswordDirect(@Body UpdateTradeFundPwdRequest request);

        /**
         * Stock counterpart of queryCryptoMaxQty. getTradeQuantity chooses between the two after
         * converting the request's market to a name.
         */
        @POST("/intel-trade/api/order/stock-order-max-qty/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<TradeQuantityResponse>> queryStockMaxQty(@Body TradeQuantityRequest request);

        /**
         * 查询今日成交接口
         */
        @POST("/intel-trade/api/order/stock-order-today-business/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<TodayOrderDealResp>>> queryStockTodayBusiness(@Body TodayOrderRequest request);

        /**
         * 港美股查询今日委托列表
         */
        @POST("/intel-trade/api/order/stock-order-today-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<TodayOrderListBean>>> queryStockTodayList(@Body TodayOrderRequest request);

        /**
         * 数字货币查询今日委托
         */
        @POST("/intel-trade/api/crypto/crypto-order-today-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<TodayOrderListBean>>> queryCryptoTodayList(@Body TodayOrderRequest request);
        /**
         * 查询价差参考表
         */
        @GET("/quotes-dataservice-app/api/v2-1/spreadtable")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<SpreadTableResponse>> querySpreadTable(@Query("market") String market);

        /**
         * 查询价差参考表（旧版）
         */
        @GET("/quotes-dataservice-app/api/v2/spreadtable")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<PriceGapTableResponse>> queryPriceGapTable(@Query("market") String market);


        /**
         * 查询系统配置
         */
        @POST("/config-manager/api/get-app-system-jy/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<SystemConfigResponse>> getAppSystemConfig(@Body SystemConfigRequest request);

        /**
         * 用户撤单
         */
        @POST("/intel-trade/api/order/stock-order-cancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> cancelStockOrder(@Body CancelOrderReq request);

        /**
         * 查询风险等级
         */
        @POST("/stock-order-server/api/user-risk-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<RiskLevelResponse>> queryUserRiskInfo(@Body Object params);

        /**
         * 检查风险提示
         */
        @POST("/statement-server/api/check-risk-tips/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse> checkRiskTips(@Body CheckRiskTipsReq request);


        /**
         * The stock and crypto replace-max endpoints take the same ModifiedRangeRequest and return
         * ModifyRangeResponse. queryModifiedRange picks one from its market argument.
         */
        @POST("/intel-trade/api/order/stock-order-replace-max/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ModifyRangeResponse>> queryStockReplaceMax(@Body ModifiedRangeRequest request);

        @POST("/intel-trade/api/crypto/crypto-order-replace-max/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ModifyRangeResponse>> queryCryptoReplaceMax(@Body ModifiedRangeRequest request);

        /**
         * The X-Request-Id value is the long the caller passes to modifyOrder, sent unchanged as a
         * header next to the ModifyOrderRequest body.
         */
        @POST("/intel-trade/api/order/stock-order-replace/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> replaceStockOrder(@Header("X-Request-Id") long requestId, @Body ModifyOrderRequest request);

        /**
         * 查询是否需要显示提示
         */
        @GET("/statement-server/api/query-need-show-tips/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<QueryNeedShowTipsResp>> queryNeedShowTips();


        /**
         * ======================================
         * 数字货币
         * =====================================
         */

        // 撤单
        @POST("/intel-trade/api/crypto/crypto-order-cancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> cancelCryptoOrder(@Body CancelOrderReq request);
        // 改单
        @POST("/intel-trade/api/crypto/crypto-order-replace/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> replaceCryptoOrder(@Header("X-Request-Id") long requestId, @Body ModifyOrderRequest request);
        // 创建订单
        @POST("/intel-trade/api/crypto/crypto-order-create/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> createCryptoOrder(@Header("X-Request-Id") long requestId, @Body EntrustOrderRequest request);

        // 查询数字货币最大可买数量
        @POST("/intel-trade/api/crypto/crypto-order-max-qty/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<TradeQuantityResponse>> queryCryptoMaxQty(@Body TradeQuantityRequest request);

        /**
         * 账户资产及持仓
         */
        @POST("/intel-trade/api/app-bizAssetAndHolInfo/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<AccountAssetsResponse>> queryAssetAndHolding(@Body AssetsRequest params);

        /**
         * 数字货币持仓
         */
        @POST("/intel-trade/api/crypto/app-bizAssetAndHolInfo/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<AccountAssetsResponse>> queryCryptoAssetAndHolding(@Body AssetsRequest params);

        /**
         * 股票下单
         */
        @POST("/intel-trade/api/order/stock-order-create/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> createStockOrder(@Header("X-Request-Id") long requestId, @Body EntrustOrderRequest request);

        /**
         * 查询币币订单详情
         */
        @POST("/intel-trade/api/crypto/crypto-query-order-detail/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<OrderDetailResponse>> queryCryptoOrderDetail(@Body OrderDetailRequest request);

        /**
         * 股票订单详情
         */
        @POST("/intel-trade/api/order/query-order-detail/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<OrderDetailResponse>> queryOrderDetail(@Body OrderDetailRequest request);

        // 初始化现金提转页面数据
        @POST("/intel-trade/api/cash-transfer/init-cash-transfer-page/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<FundAllocateInfoResponse>> initCashTransferPage(@Body FundAllocateInfoRequest request);

        /**
         * 自定义条件单列表查询
         */
        @POST("/intel-trade/api/order/custom-smart-order-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<SmartOrderResponse>> queryCustomSmartOrderList(@Body Map<String, Object> request);


        /**
         * 查询条件单列表
         */
        @POST("/intel-trade/api/order/smart-order-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ConditionOrderResponse>> querySmartOrders(@Body ConditionTradeOrderRequest request);

        /**
         * 查询生效条件单列表
         */
        @POST("/intel-trade/api/order/in-effect-smart-order-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<ConditionOrderResponse.ConditionOrderBean>>> queryInEffectSmartOrders(@Body InEffectConditionOrderRequest request);

        /**
         * 查询自定义条件单列表
         */
        @POST("/intel-trade/api/order/custom-smart-order-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<SmartOrderResponse>> queryCustomSmartOrders(@Body SmartTradeOrderRequest request);

        /**
         * 创建自定义条件单
         */
        @POST("/intel-trade/api/order/custom-smart-order-create/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> createCustomSmartOrder(@Header("X-Request-Id") long requestId, @Body EntrustConditionOrderRequest request);

        // 创建条件单
        @POST("/intel-trade/api/order/smart-order-create/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> createSmartOrder(@Header("X-Request-Id") long requestId, @Body EntrustConditionOrderRequest request);

        // 自定义智能单修改
        @POST("/intel-trade/api/order/custom-smart-order-replace/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> replaceCustomSmartOrder(@Header("X-Request-Id") long requestId, @Body EntrustConditionOrderRequest request);


        /**
         * Takes a CancelOrderReq, unlike the custom-smart-order cancel endpoint further down,
         * which takes a one-entry map. cancelConditionOrder calls this one and cancelSmartOrder
         * calls the other.
         */
        @POST("/intel-trade/api/order/smart-order-cancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> cancelSmartOrder2(@Body CancelOrderReq request);

        /** 获取股票标记位 */
        @POST("/order-center-sg/api/order/get-stock-mark-bit/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<GetStockMarkBitResp>> getStockMarkBit(@Body GetStockMarkBitReq req);

        /** 批量撤单 */
        @POST("/intel-trade/api/order/stock-order-batchCancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> batchCancelStockOrders(@Body BatchCancelRequest req);

        // 补款支付
        @POST("/payment-server/api/payment-order-by-supplement/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<PaymentResponse>> payOrderBySupplement(@Body PaymentRequest req);

        // 查询日内股票列表
        @POST("/intel-trade/api/intraday/get_intraday-stock-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<DailyMarginStockResp>>> queryIntradayStockList();

        // 当日融资融券收市时间
        @POST("/intel-trade/api/intraday/get_intraday-close-time/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<String>> getIntradayCloseTime();

        /**
         * Along with the system config call, one of the endpoints sent on trade_center_inner.
         * sceneType goes out as a query parameter.
         */
        @GET("/config-manager/api/kindly-reminder-select/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<ReminderResponse>> queryKindlyReminder(@Query("sceneType") int sceneType);

        /**
         * 查询条件单信息
         */
        @POST("/quotes-smart-order-front/api/v1/querycondinfo")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<QueryConditionInfoResp>> queryConditionInfo(@Body QueryConditionInfoReq req);

        /**
         * 查询抵押率
         */
        @POST("/asset-center-sg/api/app-config-configMortgageRate/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<MortgageRateResp>> queryMortgageRate(@Body MortgageRateReq req);


        /** 股票持仓 */
        @POST("/intel-trade/api/app-stockHoldAsset/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<AssetsResponse>> queryStockHoldAsset(@Body AssetsRequest req);

        /** 数字货币持仓 */
        @POST("/intel-trade/api/crypto/app-cryptoHoldAsset/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<AssetsResponse>> queryCryptoHoldAsset(@Body AssetsRequest req);

        /** 初始化兑汇页面 */
        @POST("/intel-trade/api/exchange-apply/init-currency-exchange-page/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<InitCurrencyExchangeResponse>> initCurrencyExchangePage(@Body InitCurrencyExchangeRequest request);

        /** 申请兑汇*/
        @POST("/intel-trade/api/exchange-apply/apply/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> applyCurrencyExchange(@Body CurrentExchangeRequest request);

        /** 单笔持仓查询 */
        @POST("/stock-order-server/api/stock-holding-single/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<HoldResponse>> queryStockHoldingSingle(@Body HoldRequest request);

        /** 保证金比例查询 */
        @POST("/intel-trade/api/stock-listBasicInfo/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<MarginRatioResp>> queryMarginRatio(@Body MarginRatioReq req);


        /** 查询兑汇汇率 */
        @POST("/intel-trade/api/exchangeRate/query-exchange-rate/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<ExchangeRateResp>>> queryExchangeRate(@Body Object request);

        /** 获取币种枚举 */
        @POST("/intel-trade/api/config/get-enum-currency/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CurrencyEnumResp>> fetchCurrencyEnum();

        /** 股票查询全部订单 */
        @POST("/intel-trade/api/order/query-all-order")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<TradeOrderResponse>> queryAllOrders(@Body TradeOrderRequest request);

        /** 数字货币查询全部订单 */
        @POST("/intel-trade/api/crypto/crypto-query-all-order")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<TradeOrderResponse>> queryCryptoAllOrders(@Body TradeOrderRequest request);

        /** 获取用户配置（账单语言） */
        @POST("/intel-trade/api/user/get-user-config/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<EndOrderLanguageResp>> getUserConfig();

        /** 修改账单语言 */
        @POST("/intel-trade/api/user/modify-statement-config/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> modifyStatementConfig(@Body EndOrderModifyLanguRequest request);

        /** 获取用户账单列表 */
        @POST("/intel-trade/api/statement/list-user-statement")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<EndOrderRecordResp>> listUserStatements(@Body EndOrderRecordRequest request);

        /** 下载账单 */
        @GET("/intel-trade/api/statement/export-user-statement/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<DownloadedFile> exportUserStatement(@Query("statementId") String statementId);


        /** 智能单撤单 */
        @POST("/intel-trade/api/order/custom-smart-order-cancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> cancelCustomSmartOrder(@Body Map<String, String> request);

        /** 申请资金调拨 */
        @POST("/intel-trade/api/cash-transfer/apply/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ApplyAllocateResponse>> applyFundAllocate(@Body ApplyAllocateRequest request);


    }

    /**
     * volatile makes the write in get visible to other threads only once the constructor has
     * finished. The unlocked first check in get relies on this; without it a thread could read a
     * non-null reference to an object whose construction it cannot yet see.
     */
    private static volatile TradeLoader mInstance;

    /**
     * Private, so get is the only way to obtain an instance.
     */
    private TradeLoader() {

    }

    /**
     * Creates the single shared loader lazily with double-checked locking. The outer null test
     * skips the lock on every call after creation. The inner test runs while holding the class
     * lock and stops two threads that both saw null from each building an instance.
     */
    public static TradeLoader get() {
        if (mInstance == null) {
            synchronized (TradeLoader.class) {
                if (mInstance == null) {
                    mInstance = new TradeLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * 查询可买/可卖数量
     */
    public Observable<BaseResponse<TradeQuantityResponse>> getTradeQuantity(TradeQuantityRequest request) {
        // The converted name is written back into the caller's request before either call, so the
        // body carries the name and the caller's object keeps it afterwards. The crypto test also
        // uses the converted name.
        String market = MarketTypeChecker.toMarketName(request.getMarket());
        request.setMarket(market);
        if (MarketTypeChecker.instance.isCryptoMarket(market)) {
            return observe(mBaseServices.queryCryptoMaxQty(request));
        }
        return observe(mBaseServices.queryStockMaxQty(request));
    }

    /**
     * 创建订单
     */
    public Observable<BaseResponse<Object>> entrustOrder(long requestID, EntrustOrderRequest request) {
        // Same conversion and write-back as getTradeQuantity. The caller's request object is
        // changed at call time, even if the returned Observable is never subscribed.
        String market = MarketTypeChecker.toMarketName(request.getMarket());
        request.setMarket(market);
        if (MarketTypeChecker.instance.isCryptoMarket(market)) {
            // Both create calls forward requestID as the X-Request-Id header.
            return observe(mBaseServices.createCryptoOrder(requestID, request));
        }
        return observe(mBaseServices.createStockOrder(requestID, request));

    }

    public Observable<BaseResponse<Object>> modifyEndOrderLangu(int language) {
        // Wraps the bare language value in a fresh request; no other field is set.
        EndOrderModifyLanguRequest request = new EndOrderModifyLanguRequest();
        request.setLanguage(language);
        return observe(mBaseServices.modifyStatementConfig(request));
    }

    /**
     * 修改订单
     */
    public Observable<BaseResponse<Object>> modifyOrder(long requestID, String market, ModifyOrderRequest request) {

        // Here the market is tested as the caller passed it, with no toMarketName step. The
        // ModifyOrderRequest is forwarded untouched, and the market argument is not copied into
        // the body.
        if (MarketTypeChecker.instance.isCryptoMarket(market)) {
            return observe(mBaseServices.replaceCryptoOrder(requestID, request));
        }
        return observe(mBaseServices.replaceStockOrder(requestID, request));
    }

    /**
     * 获取今日成交
     */
    public Observable<BaseResponse<List<TodayOrderDealResp>>> queryTodayOrderDeal(String market) {
        // Only the stock today-business endpoint is called, whatever the market. The converted
        // name goes into a new TodayOrderRequest, so the caller's string is not changed.
        String par = MarketTypeChecker.toMarketName(market);
        // The map returns each response as received, so items keep the market values the server
        // sent. queryTodayOrderRecord, by contrast, converts them to codes.
        return observe(mBaseServices.queryStockTodayBusiness(new TodayOrderRequest(par))).map(response -> {
            return response;
        });
    }

    /**
     * 获取今日委托
     */
    public Observable<BaseResponse<List<TodayOrderListBean>>> queryTodayOrderRecord(String market) {
        // The body gets the converted name par, while the crypto test below uses the raw market
        // argument, as cancelOrder and queryModifiedRange do.
        String par = MarketTypeChecker.toMarketName(market);
        Observable<BaseResponse<List<TodayOrderListBean>>> observable;
        if (MarketTypeChecker.instance.isCryptoMarket(market)) {
            observable = mBaseServices.queryCryptoTodayList(new TodayOrderRequest(par));
        } else {
            observable = mBaseServices.queryStockTodayList(new TodayOrderRequest(par));
        }

        // A response with null data passes through. Otherwise each order's market is rewritten in
        // place with toMarketCode, so the list comes back with codes rather than the names used in
        // the request. An empty list passes through unchanged.
        return observe(observable).map(response -> {
            if (response.getData() == null) return response;
            for (TodayOrderListBean todayOrderListBean : response.getData()) {
                todayOrderListBean.market = MarketTypeChecker.toMarketCode(todayOrderListBean.market);
            }
            return response;
        });

    }

    /**
     * 查询价差参考表
     */
    @Deprecated
    public Observable<BaseResponse<PriceGapTableResponse>> queryPriceGapTable(String market) {
        // Older price-gap table on the v2 path, returning PriceGapTableResponse. The market string
        // is sent as the market query parameter without conversion.
        return observe(mBaseServices.queryPriceGapTable(market));
    }

    /**
     * 查询价差参考表
     */
    public Observable<BaseResponse<SpreadTableResponse>> queryPriceGapTableV2(String market) {
        // Newer table on the v2-1 path with its own SpreadTableResponse type. Like the deprecated
        // method, it sends market as given.
        return observe(mBaseServices.querySpreadTable(market));
    }

    /**
     * 查询appSystemConfig
     */
    public Observable<BaseResponse<SystemConfigResponse>> getAppSystemConfig(SystemConfigRequest request) {
        // Passes the request through to the config endpoint on trade_center_inner, exactly as the
        // caller built it.
        return observe(mBaseServices.getAppSystemConfig(request));
    }

    /**
     * 撤单
     */
    public Observable<BaseResponse<Object>> cancelOrder(String market, String orderID) {
        // orderID is wrapped in a new CancelOrderReq for either endpoint; only the path differs
        // between crypto and stock.
        if (MarketTypeChecker.instance.isCryptoMarket(market)) {
            return observe(mBaseServices.cancelCryptoOrder(new CancelOrderReq(orderID)));
        }
        return observe(mBaseServices.cancelStockOrder(new CancelOrderReq(orderID)));
    }

    /**
     * 查询账单语言
     */
    public Observable<BaseResponse<EndOrderLanguageResp>> queryEndOrderLangu() {
        // POST with no body. modifyEndOrderLangu is the matching setter.
        return observe(mBaseServices.getUserConfig());
    }

    /**
     * 获取风险等级
     */
    public Observable<BaseResponse<RiskLevelResponse>> queryRiskLevel() {
        // Sends a new empty Object as the body, so no fields are posted. queryCurrencyExchangeRate
        // does the same.
        return observe(mBaseServices.queryUserRiskInfo(new Object()));
    }

    /**
     * 查询是否需要显示提示
     */
    public Observable<BaseResponse<QueryNeedShowTipsResp>> queryNeedShowTips() {
        return observe(mBaseServices.queryNeedShowTips());
    }

    /**
     * 检查风险提示
     */
    public Observable<BaseResponse> checkRiskTips(boolean isPositiveUpdate) {
        // The flag goes into CheckRiskTipsReq. The result is a raw BaseResponse with no typed
        // payload, so callers get only its code and message.
        return observe(mBaseServices.checkRiskTips(new CheckRiskTipsReq(isPositiveUpdate)));
    }

    /**
     * 查询最大可修改订单范围
     */
    public Observable<BaseResponse<ModifyRangeResponse>> queryModifiedRange(String market, ModifiedRangeRequest request) {
        // The market is tested as passed, and the request is sent unchanged to whichever
        // replace-max endpoint matches.
        if (MarketTypeChecker.instance.isCryptoMarket(market)) {
            return observe(mBaseServices.queryCryptoReplaceMax(request));
        }

        return observe(mBaseServices.queryStockReplaceMax(request));


    }

    /**
     * 补款支付
     */
    public Observable<BaseResponse<PaymentResponse>> paymentrderBySupplement(PaymentRequest req) {
        // Passes the request through to the payment server's supplement endpoint.
        return observe(mBaseServices.payOrderBySupplement(req));
    }

    /**
     * 查询账户持仓
     * @param market  account、国家码
     */
    public Observable<BaseResponse<AccountAssetsResponse>> queryAccountAssets(String market) {
        // mark starts as the converted name but is forced to CN when the raw argument equals hs in
        // any letter case. So both HS and hs send CN, whatever toMarketName returns for them. The
        // name goes in the second AssetsRequest slot with the first left null, the reverse of
        // queryAssets.
        String mark = MarketTypeChecker.toMarketName(market);

        if ("hs".equalsIgnoreCase(market)) {
            mark = "CN";
        }

        // The crypto test uses the raw market. When data and its hold list are present, the
        // caller's original market string is stored on the response with setMarketLocal, and each
        // hold's market is converted to a code. If the hold list is null, neither step happens and
        // marketLocal stays unset.
        return observe(MarketTypeChecker.instance.isCryptoMarket(market) ? mBaseServices.queryCryptoAssetAndHolding(new AssetsRequest(null,mark)) : mBaseServices.queryAssetAndHolding(new AssetsRequest(null,mark))).map(response -> {
            if(response.getData() != null && response.getData().getHoldInfos() != null){
                response.getData().setMarketLocal(market);
                for (HoldInfo holdInfoBean : response.getData().getHoldInfos()) {
                    holdInfoBean.setMarket(MarketTypeChecker.toMarketCode(holdInfoBean.getMarket()));
                }
            }
            return response;
        });
    }

    /**
     * 查询保证金比例
     */
    public Observable<BaseResponse<MarginRatioResp>> queryStockMarginRatio(@NonNull  List<String> uniqueCodes,@NonNull String market) {
        // The market is upper-cased before sending, so hk and HK produce the same request; a null
        // market would throw on toUpperCase before any call is made. The map is attached to the
        // service call inside observe. On success it converts each returned ratio's market to a
        // code.
        return observe(mBaseServices.queryMarginRatio(new MarginRatioReq(uniqueCodes,market.toUpperCase())).map(response -> {
            if(response.isSuccess()){
                for (MarginRatio marginRatio : response.getData().getList()) {
                    marginRatio.setMarket(MarketTypeChecker.toMarketCode(marginRatio.getMarket()));
                }
            }
            return response;
        }));
    }

    /**
     * 条件单创建
     */
    public Observable<BaseResponse<Object>> entrustConditionOrder(long requestId, EntrustOrderRequest request) {
        // Copies the flat order fields into a new EntrustConditionOrderRequest for the
        // smart-order-create endpoint. The caller's request is only read, not changed, though its
        // market is converted to a name for the new body.
        double conditionPrice = request.getConditionPrice();
        String conditionType = request.getConditionType();
        double entrustPrice = request.getEntrustPrice();
        String entrustProp = request.getEntrustProp();
        long entrustQty = 0;
        try {
            // Any quantity that Long.parseLong rejects is caught and sent as 0 rather than failing
            // the call. Examples are null, "1.5", "abc" or a value beyond the long range.
            entrustQty = Long.parseLong(request.getEntrustQty());
        } catch (Exception e) {
            entrustQty = 0;
        }
        String entrustSide = request.getEntrustSide();
        String mark = MarketTypeChecker.toMarketName(request.getMarket());
        String symbol = request.getSymbol();
        String orderExpiryDate = request.getOrderExpiryDate();
        String orderValidity = request.getOrderValidity();
        double limitPrice = 0.0;
        // For condition types 33 and 43 the three prices are rearranged. The stop-surplus price
        // becomes the entrust price, the stop-loss price becomes the condition price, and the
        // original entrust price moves to limitPrice. Example: entrust 10.0, stop surplus 12.0 and
        // stop loss 8.0 with type 33 give condition 8.0, entrust 12.0 and limit 10.0. Every other
        // type keeps limitPrice at 0.0, which is then sent as null.
        if ("33".equals(conditionType) || "43".equals(conditionType)) {
            entrustPrice = request.getStopSurplusPrice();
            conditionPrice = request.getStopLossPrice();
            limitPrice = request.getEntrustPrice();
        }
        // Each price equal to 0.0 is passed as null instead, so a zero price is never sent;
        // nonzero prices go through boxed as Double. The arguments are positional, so two slots of
        // the same type can be swapped without a compile error; keep the order matching the
        // constructor.
        EntrustConditionOrderRequest entrustConditionOrderRequest = new EntrustConditionOrderRequest(
                (conditionPrice == 0.0 ? null : conditionPrice),
                conditionType,
                null,
                null,
                (entrustPrice == 0.0 ? null : entrustPrice),
                entrustProp,
                entrustQty,
                entrustSide,
                null,
                mark,
                null,
                orderExpiryDate,
                orderValidity,
                null,
                (limitPrice == 0.0 ? null : limitPrice),
                symbol,
                null,
                null
        );
        // Goes to the plain smart-order-create endpoint, not the custom one used by
        // entrustSmartOrder, with requestId as the X-Request-Id header.
        return this.observe(mBaseServices.createSmartOrder(requestId, entrustConditionOrderRequest));
    }

    /**
     * 创建条件单智能单
     */
    public Observable<BaseResponse<Object>> entrustSmartOrder(long requestID, EntrustOrderRequest request) {
        // The condition price is turned into a string by NumberFormatKt.formatScaled with 3 and 4,
        // then parsed back, so the double sent is whatever that string reads as. If the string is
        // not a plain number, Double.parseDouble throws NumberFormatException here, at call time,
        // before any Observable exists.
        double conditionPrice = Double.parseDouble(NumberFormatKt.formatScaled(request.getConditionPrice(), 3, 4));
        String entrustProp = request.getEntrustProp();
        String smartTriggerPrice = request.getSmartTriggerPrice();
        int smartTriggerPriceType =request.getSmartTriggerPriceType();
        double entrustPrice = request.getEntrustPrice();
        long entrustQty = 0;
        try {
            // Same lenient quantity parse as entrustConditionOrder: anything unparsable becomes 0.
            entrustQty = Long.parseLong(request.getEntrustQty());
        } catch (Exception e) {
            entrustQty = 0;
        }
        String entrustSide = request.getEntrustSide();

        String orderValidity = request.getOrderValidity();
        String mark = MarketTypeChecker.toMarketName(request.getMarket());
        String symbol = request.getSymbol();
        String smartEntrustPriceType = request.getSmartEntrustPriceType();
        String marketPrice = request.getMarketPrice();
        String smartOrderId = request.getSmartOrderId();
        String tradePeriod = request.getTradePeriod();
        // Unlike entrustConditionOrder, conditionPrice is sent even when it is 0.0, and only
        // entrustPrice is nulled at zero. smartOrderId and tradePeriod fill the final slots.
        EntrustConditionOrderRequest entrustConditionOrderRequest = new EntrustConditionOrderRequest(
                conditionPrice,
                entrustProp,
                smartTriggerPrice,
                smartTriggerPriceType,
                (entrustPrice == 0.0 ? null : entrustPrice),
                null,
                entrustQty,
                entrustSide,
                orderValidity,
                mark,
                marketPrice,
                null,
                null,
                smartEntrustPriceType,
                null,
                symbol,
                smartOrderId,
                tradePeriod
        );
        //新建
        if(TextUtils.isEmpty(smartOrderId)){
            // TextUtils.isEmpty treats null and an empty id alike, so either creates a new custom
            // smart order. Any other id replaces that order instead. Both paths send the same
            // X-Request-Id and body.
            return observe(mBaseServices.createCustomSmartOrder(requestID, entrustConditionOrderRequest));
        }else{
        //修改
            return observe(mBaseServices.replaceCustomSmartOrder(requestID, entrustConditionOrderRequest));
        }
    }

    /**
     * 智能单撤单
     */
    public Observable<BaseResponse<Object>> cancelSmartOrder(String id) {
        // The id travels as the single entry of a map body under the key id, posted to the
        // custom-smart-order cancel endpoint. cancelConditionOrder uses a different endpoint and
        // request type.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        return observe(mBaseServices.cancelCustomSmartOrder(map));
    }

    /**
     * 批量撤单
     */
    public Observable<BaseResponse<Object>> orderBatchCancel(List<String> orderIds) {
        // There is no crypto branch: the id list goes straight into BatchCancelRequest for the
        // stock batch-cancel endpoint.
        BatchCancelRequest request = new BatchCancelRequest(orderIds);
        return observe(mBaseServices.batchCancelStockOrders(request));
    }

    /**
     * 查询所有订单
     */
    public Observable<BaseResponse<TradeOrderResponse>> queryAllOrderRecord(TradeOrderRequest request) {
        // The caller's request.query.market is overwritten with the converted name, and the crypto
        // choice is then made on that name, so the body and the branch see the same value.
        request.query.market = MarketTypeChecker.toMarketName(request.query.market);
        return this.observe(MarketTypeChecker.instance.isCryptoMarket(request.query.market) ? mBaseServices.queryCryptoAllOrders(request) : mBaseServices.queryAllOrders(request)).map(response -> {
            // A null payload or list is returned as is. Otherwise every order's market is turned
            // back into a code in place.
            if(response.getData() == null || response.getData().list == null)return response;
            for (TradeOrderResponse.ListBean listBean : response.getData().list) {
                listBean.market = MarketTypeChecker.toMarketCode(listBean.market);
            }
            return response;
        });
    }

    /**
     * 查询全部条件单记录
     */
    public Observable<BaseResponse<ConditionOrderResponse>> queryAllConditionOrderRecord(ConditionTradeOrderRequest request) {
        // Writes the converted name into the caller's query before sending. One endpoint serves
        // all markets, so no crypto test is made.
        request.getQuery().setMarket(MarketTypeChecker.toMarketName(request.getQuery().getMarket()));
        return this.observe(mBaseServices.querySmartOrders(request)).map(response -> {
            // Null data or a null list passes through. Otherwise each returned condition order
            // gets its market back as a code.
            if(response.getData() == null || response.getData().getList() == null)return response;
            for (ConditionOrderResponse.ConditionOrderBean conditionOrderBean : response.getData().getList()) {
                conditionOrderBean.setMarket(MarketTypeChecker.toMarketCode(conditionOrderBean.getMarket()));
            }
            return response;
        });
    }

    /**
     * 查询单一订单,股票与数字货币接口不同
     */
    public Observable<BaseResponse<OrderDetailResponse>> queryOrderDetail(String market, String orderID) {
        // The market picks the endpoint as passed. Both variants send the order id in a new
        // OrderDetailRequest.
        return observe(MarketTypeChecker.instance.isCryptoMarket(market) ? mBaseServices.queryCryptoOrderDetail(new OrderDetailRequest(orderID)) : mBaseServices.queryOrderDetail(new OrderDetailRequest(orderID))).map(response -> {
            if (response.getData()==null)return response;
            // The parent market is converted first, so the copy below gives each detail row the
            // code rather than the server's value. Each row also takes the parent's cryptoSymBol
            // and currency, overwriting whatever the row held.
            response.getData().market = MarketTypeChecker.toMarketCode(response.getData().market);
            for (OrderDetailResponse.ListBean listBean : response.getData().detailList) {
                listBean.market = response.getData().market;
                listBean.cryptoSymBol = response.getData().cryptoSymBol;
                listBean.currency = response.getData().currency;
            }
            return response;
        });
    }


    /**
     * 请求资金调拨页面数据
     *
     * @param currency 币种
     */
    public Observable<BaseResponse<FundAllocateInfoResponse>> requestFundAllocateInfo(String currency) {
        // CNY -> 0, USD -> 1, 其余 -> 2
        int type;
        // Maps the currency to the request type: CNY gives 0, USD gives 1, and HKD or anything
        // else gives 2, so EUR also yields 2. A switch on a null String throws
        // NullPointerException, so a null currency fails at call time.
        switch (currency){
            case "CNY":
                type = 0;
                break;
            case "USD":
                type = 1;
                break;
            case "HKD":
                type = 2;
                break;
            default:
                type = 2;
                break;
        }
        // Only the numeric type is sent; the currency string itself does not reach the server.
        return observe(mBaseServices.initCashTransferPage(new FundAllocateInfoRequest(type)));
    }

    /**
     * 申请资金调拨
     */
    public Observable<BaseResponse<ApplyAllocateResponse>> applyFundAllocate(ApplyAllocateRequest request) {
        // CNY -> 0, USD -> 1, 其余 -> 2
        String currencyLocal = request.getCurrencyLocal();
        // Same mapping as requestFundAllocateInfo, written into the caller's request as moneyType.
        // A null currencyLocal throws NullPointerException from the switch.
        switch (currencyLocal){
            case "CNY":
                request.setMoneyType(0);
                break;
            case "USD":
                request.setMoneyType(1);
                break;
            case "HKD":
                request.setMoneyType(2);
                break;
            default:
                request.setMoneyType(2);
                break;
        }
        // currencyLocal is blanked once it has been turned into moneyType, so the posted body
        // carries the number rather than the code. The caller's object keeps the blanked value.
        // Passing the same request again therefore matches no case and falls to the default,
        // giving 2 even if it started as CNY.
        request.setCurrencyLocal("");
        return observe(mBaseServices.applyFundAllocate(request));
    }

    public Observable<BaseResponse<HoldResponse>> queryHoldRecordSingle(HoldRequest request) {
        // Passes the request through as the caller built it.
        return this.observe(mBaseServices.queryStockHoldingSingle(request));
    }

    /**
     * 查询资金持仓
     */
    public Observable<BaseResponse<AssetsResponse>> queryAssets(String market) {
        // market goes into the first AssetsRequest slot with the second null, the reverse of
        // queryAccountAssets. It is not converted to a name first.
        return observe(mBaseServices.queryStockHoldAsset(new AssetsRequest(market,null))).map(response -> {
                    if (response.getData() != null && response.getData().getHoldAssetRespVOS() != null) {
                        // Whenever the payload and its hold-asset list are present, the response's
                        // exchange-rate map goes to AssetsResponse.Companion.saveExchangeRateMap
                        // before the markets are rewritten. isSuccess is not consulted, so any
                        // present payload is used whatever the code.
                        AssetsResponse.Companion.saveExchangeRateMap(response.getData().getExchangeRateMap());
                        List<AssetsResponse.HoldAssetItem> holdAssetRespList = response.getData().getHoldAssetRespVOS();
                        for (AssetsResponse.HoldAssetItem resp : holdAssetRespList) {
                            // Hold asset groups with a null hold list are skipped. Every hold in
                            // the other groups has its market converted to a code in place.
                            if (resp.getHoldInfos() != null) {
                                for (HoldInfo holdInfo : resp.getHoldInfos()) {
                                    holdInfo.setMarket(MarketTypeChecker.toMarketCode(holdInfo.getMarket()));
                                }
                            }
                        }
                    }
                    return response;
                });
    }

    public Observable<BaseResponse<AssetsResponse>> queryAssetsCrypto(String account) {
        // Same handling as queryAssets, but on the crypto hold-asset endpoint, with the account
        // string in the first AssetsRequest slot. It also passes this response's map to
        // saveExchangeRateMap.
        return observe(mBaseServices.queryCryptoHoldAsset(new AssetsRequest(account, null))).map(response -> {
            if (response.getData() != null && response.getData().getHoldAssetRespVOS() != null) {
                AssetsResponse.Companion.saveExchangeRateMap(response.getData().getExchangeRateMap());
                List<AssetsResponse.HoldAssetItem> holdAssetRespList = response.getData().getHoldAssetRespVOS();
                for (AssetsResponse.HoldAssetItem resp : holdAssetRespList) {
                    if (resp.getHoldInfos() != null) {
                        for (HoldInfo holdInfo : resp.getHoldInfos()) {
                            holdInfo.setMarket(MarketTypeChecker.toMarketCode(holdInfo.getMarket()));
                        }
                    }
                }
            }
            return response;
        });
    }


    /**
     * 获取抵押率
     */
    public Observable<BaseResponse<MortgageRateResp>> queryMortgageRate(MortgageRateReq req) {
        // Passes the request through unchanged.
        return this.observe(mBaseServices.queryMortgageRate(req));
    }

    /**
     * 初始化兑汇页面
     */
    public Observable<BaseResponse<InitCurrencyExchangeResponse>> initCurrencyExchange(String source_currency, String target_currency, String fundAccount) {
        // Builds a fresh request from the three strings; none of them is checked or converted
        // here.
        InitCurrencyExchangeRequest request = new InitCurrencyExchangeRequest();
        request.setSourceCurrency(source_currency);
        request.setTargetCurrency(target_currency);
        request.setFundAccount(fundAccount);
        return this.observe(mBaseServices.initCurrencyExchangePage(request));
    }

    /**
     * 兑汇申请
     */
    public Observable<BaseResponse<Object>> applyCurrencyExchange(double amount,String sourceMoneyType,String targetMoneyType,String fundAccount) {
        CurrentExchangeRequest request = new CurrentExchangeRequest();
        // The amount is turned into a string by CommonUtils.formatPlain, with 2 as its first
        // argument, before it is set. Both currency types and the fund account are copied as
        // given.
        request.setSourceAmount(CommonUtils.formatPlain(2,amount));
        request.setSourceMoneyType(sourceMoneyType);
        request.setTargetMoneyType(targetMoneyType);
        request.setFundAccount(fundAccount);
        return this.observe(mBaseServices.applyCurrencyExchange(request));
    }

    /**
     * 请求条件单数据
     */
    public Observable<BaseResponse<List<ConditionOrderResponse.ConditionOrderBean>>> requestInEffectConditionOrder(String market) {

        // The market is passed to InEffectConditionOrderRequest without toMarketName, while each
        // returned order's market is converted to a code. Null data passes through.
        return observe(mBaseServices.queryInEffectSmartOrders(new InEffectConditionOrderRequest(market))).map(response -> {

            if (response.getData() == null) return response;
            for (ConditionOrderResponse.ConditionOrderBean listBean : response.getData()) {
                listBean.setMarket(MarketTypeChecker.toMarketCode(listBean.getMarket()));
            }
            return response;
        });
    }

    /**
     * 请求智能单数据
     */
    public Observable<BaseResponse<List<SmartOrderResponse.SmartOrderBean>>> requestInEffectSmartOrder(String market) {
        // Builds the list query as a raw map: first page, page size 200, total count requested and
        // descending create_time order. It also carries the converted market name and the literal
        // values 7 for dateFlag and 0 for status. Paging values are strings, while
        // containsTotalCount is a boolean. Only this first page is requested, so orders past the
        // 200th are not returned by this method.
        Map map = new HashMap<String, Object>();
        map.put("pageNum", "1");
        map.put("pageSize", "200");
        map.put("containsTotalCount", true);
        map.put("orderBy", "create_time desc");
        map.put("market", MarketTypeChecker.toMarketName(market));
        map.put("dateFlag", "7");
        map.put("status", "0");

        Observable<BaseResponse<SmartOrderResponse>> source = mBaseServices.queryCustomSmartOrderList(map);
        // Both maps sit inside the source handed to observe, unlike queryAllSmartOrderRecord,
        // where the maps follow observe.
        return observe(source.map(response -> {
            // Repackages the paged SmartOrderResponse as a BaseResponse holding only the list.
            // Code and message are always copied, but data is set only when the call succeeded and
            // the list is non-null. Callers therefore see null data for a failed call or a missing
            // list. Markets are converted to codes in the same pass.
            BaseResponse<List<SmartOrderResponse.SmartOrderBean>> baseResponse = new BaseResponse<>();
            baseResponse.setCode(response.getCode());
            baseResponse.setMsg(response.getMsg());
            if (response.getData()==null || response.getData().getList()== null) return baseResponse;
            if (response.isSuccess()){
                List<SmartOrderResponse.SmartOrderBean> list = response.getData().getList();
                for (SmartOrderResponse.SmartOrderBean listBean : list) {
                    listBean.setMarket(MarketTypeChecker.toMarketCode(listBean.getMarket()));
                }
                baseResponse.setData(list);
            }
            return baseResponse;
        }).map(response -> {
            // Skips the enrichment when the first step left no data or the call failed.
            List<SmartOrderResponse.SmartOrderBean> data = response.getData();
            if (data == null || !response.isSuccess()) {
                return response;
            }
            //查询条件单信息以获取最高价格
            ArrayList<String> list = new ArrayList<>();
            // Collects the quote condition ids of orders whose condition type is 13; only those
            // are looked up. If none qualify, the list is returned without a second request.
            for (SmartOrderResponse.SmartOrderBean smartOrderBean : data) {
                if (smartOrderBean.getConditionType().equals("13")) {
                    list.add(smartOrderBean.getQuoteCondId());
                }
            }
            if (list.isEmpty()) {
                return response;
            }
            QueryConditionInfoReq req = new QueryConditionInfoReq();
            req.setSyncIdList(list);
            // The lookup runs synchronously inside map through blockingFirst, so the thread
            // carrying this stream waits for queryConditionInfo to finish. Any error is turned
            // into a response with code -1 and no data, so the data null check below skips the
            // merge and the order list is still returned.
            BaseResponse<QueryConditionInfoResp> condInfoResponse = mBaseServices.queryConditionInfo(req).onErrorReturn(throwable -> {
                BaseResponse<QueryConditionInfoResp> baseResponse = new BaseResponse<>();
                baseResponse.setCode(-1);
                return baseResponse;
            }).blockingFirst();
            QueryConditionInfoResp condInfo = condInfoResponse.getData();
            // Only a successful lookup with a non-null info list drives the merge. Any other
            // outcome leaves highestPrice untouched on every order.
            if (condInfoResponse.isSuccess() && condInfo != null) {
                List<QueryConditionInfoResp.CondInfoListDTO> condInfoList = condInfo.getCondInfoList();
                if (condInfoList != null) {
                    for (QueryConditionInfoResp.CondInfoListDTO condInfoListDTO : condInfoList) {
                        for (SmartOrderResponse.SmartOrderBean smartOrderBean : data) {
                            // Matches each order's quote condition id against the info's sync id
                            // with Objects.equals, which tolerates null on either side. Every
                            // matching order is updated. If two infos carry the same sync id, the
                            // later one in the list wins. The work grows with infos times orders.
                            if (Objects.equals(smartOrderBean.getQuoteCondId(), condInfoListDTO.getSyncId())) {
                                smartOrderBean.setHighestPrice(condInfoListDTO.getHighestPrice());
                            }
                        }
                    }
                }
            }
            return response;
        }));
    }

    public Observable<BaseResponse<List<ExchangeRateResp>>> queryCurrencyExchangeRate() {
        // Posts an empty Object as the body, like queryRiskLevel; the result is a list of rates.
        return this.observe(mBaseServices.queryExchangeRate(new Object()));
    }

    public Observable<BaseResponse<EndOrderRecordResp>> getEndOrderRecord(int recordType, int statementType, int containType, int pageNum,int pageSize, long startTime, long endTime) {
        // Always asks for a total count and passes the caller's page number and size through.
        EndOrderRecordRequest request = new EndOrderRecordRequest();
        EndOrderRecordRequest.Query query = new EndOrderRecordRequest.Query();
        request.setContainsTotalCount(true);
        request.setPageNum(pageNum);
        request.setPageSize(pageSize);
        request.setQuery(query);
        // If either bound is 0, the preset containType is sent as timeScope and no dates are set;
        // for example, startTime 0 with any endTime uses the preset. Otherwise both
        // epoch-millisecond values are wrapped in java.sql.Date and formatted as yyyy-MM-dd by
        // DateUtil.formatDateLocalized, and timeScope is left unset.
        if(startTime == 0 || endTime == 0){
            query.setTimeScope(containType);
        }else{
            query.setStartDate(DateUtil.formatDateLocalized(new Date(startTime),"yyyy-MM-dd"));
            query.setEndDate(DateUtil.formatDateLocalized(new Date(endTime),"yyyy-MM-dd"));
        }

        // The statement type is set on both paths.
        query.setStatementType(statementType);
        return observe(mBaseServices.listUserStatements(request));
    }

    public Observable<DownloadedFile> downloadEndOrderByFtp(String statementId) {
        // Returns DownloadedFile directly rather than a BaseResponse. The statement id goes as a
        // query parameter on a GET.
        return observe(mBaseServices.exportUserStatement(statementId));
    }

    public Observable<BaseResponse<ReminderResponse>> getKindlyReminder(int sceneType) {
        // sceneType is sent unchanged as a query parameter.
        return observe(mBaseServices.queryKindlyReminder(sceneType));
    }


    public Observable<BaseResponse<Object>> updateTradeFundPwd(UpdateTradeFundPwdRequest req){
        // Uses the non-direct PUT endpoint. updateFundAccountPwd below sends the same request type
        // to the -direct one.
        return observe(mBaseServices.updateTradePassword(req));
    }

    /**
     * 直接修改交易密码
     */
    public Observable<BaseResponse<Object>> updateFundAccountPwd(UpdateTradeFundPwdRequest req){
        return observe(mBaseServices.updateTradePasswordDirect(req));
    }

    /**
     * 获取股票标记位
     */
    public Observable<BaseResponse<GetStockMarkBitResp>> getStockMarkBit(GetStockMarkBitReq req){
        return observe(mBaseServices.getStockMarkBit(req));
    }

    /**
     * 获取币种枚举
     */
    public Observable<BaseResponse<CurrencyEnumResp>> getCurrencyEnum() {
        // POST with no body.
        return observe(mBaseServices.fetchCurrencyEnum());
    }

     /**
     * 查询当日可融资融券列表
     */
    public Observable<BaseResponse<List<DailyMarginStockResp>>> queryDailyMarginStockList() {
        // POST with no body. Item markets are returned as the server sent them, with no code
        // conversion.
        return observe(mBaseServices.queryIntradayStockList());
    }

    /**
     * 当日融资融券收市时间
     */
    public Observable<BaseResponse<String>> queryDailyMarginTradeTime() {
        // The close time arrives as a bare String payload.
        return observe(mBaseServices.getIntradayCloseTime());
    }

    /**
     * 查询条件单信息
     */
    public Observable<BaseResponse<QueryConditionInfoResp>> queryConditionInfo(List<String> syncIdList){
        // Non-blocking public form of the lookup that requestInEffectSmartOrder and
        // queryAllSmartOrderRecord run through blockingFirst. No onErrorReturn is attached here.
        QueryConditionInfoReq req = new QueryConditionInfoReq();
        req.setSyncIdList(syncIdList);
        return this.observe(mBaseServices.queryConditionInfo(req));
    }

    /**
     * 条件单撤单
     */
    public Observable<BaseResponse<Object>> cancelConditionOrder(String conditionActionNo){
        // conditionActionNo goes into a CancelOrderReq, the same type used for plain order ids,
        // and is posted to smart-order-cancel.
        CancelOrderReq req = new CancelOrderReq(conditionActionNo);
        return observe(mBaseServices.cancelSmartOrder2(req));
    }

    /**
     * 查询所有条件单记录
     */
    public Observable<BaseResponse<SmartOrderResponse>> queryAllSmartOrderRecord(SmartTradeOrderRequest request) {
        // Replaces the caller's market list with a new list of converted names in the same order;
        // the original list object itself is not modified.
        ArrayList<String> list = new ArrayList<>();
        for (String s : request.getMarketList()) {
            list.add(MarketTypeChecker.toMarketName(s));
        }
        request.setMarketList(list);
        // Unlike requestInEffectSmartOrder, this returns the paged SmartOrderResponse as is. It
        // converts markets to codes even when the call reports failure, as long as data and a list
        // are present.
        return observe(mBaseServices.queryCustomSmartOrders(request)).map(response -> {

            if (response.getData() == null || response.getData().getList() == null) return response;
            for (SmartOrderResponse.SmartOrderBean smartOrderBean : response.getData().getList()) {
                smartOrderBean.setMarket(MarketTypeChecker.toMarketCode(smartOrderBean.getMarket()));
            }

            return response;
        }).map(response -> {
            // Same highest-price enrichment as requestInEffectSmartOrder, applied after observe.
            // It runs only when data, a list and success are all present, and only for orders of
            // condition type 13.
            if (response.getData() == null) {
                return response;
            }
            List<SmartOrderResponse.SmartOrderBean> orders = response.getData().getList();
            if (orders == null || !response.isSuccess()) {
                return response;
            }
            //查询条件单信息以获取最高价格
            ArrayList<String> conditionIds = new ArrayList<>();
            for (SmartOrderResponse.SmartOrderBean smartOrderBean : orders) {
                if (smartOrderBean.getConditionType().equals("13")) {
                    conditionIds.add(smartOrderBean.getQuoteCondId());
                }
            }
            if (conditionIds.isEmpty()) {
                return response;
            }
            QueryConditionInfoReq req = new QueryConditionInfoReq();
            req.setSyncIdList(conditionIds);
            // Blocks until the lookup returns. A failure is reduced to a code -1 response just as
            // in requestInEffectSmartOrder, so the order page is still emitted.
            BaseResponse<QueryConditionInfoResp> condInfoResponse = mBaseServices.queryConditionInfo(req).onErrorReturn(throwable -> {
                BaseResponse<QueryConditionInfoResp> baseResponse = new BaseResponse<>();
                baseResponse.setCode(-1);
                return baseResponse;
            }).blockingFirst();
            QueryConditionInfoResp condInfo = condInfoResponse.getData();
            if (condInfoResponse.isSuccess() && condInfo != null) {
                List<QueryConditionInfoResp.CondInfoListDTO> condInfoList = condInfo.getCondInfoList();
                if (condInfoList != null) {
                    for (QueryConditionInfoResp.CondInfoListDTO condInfoListDTO : condInfoList) {
                        for (SmartOrderResponse.SmartOrderBean smartOrderBean : orders) {
                            if (Objects.equals(smartOrderBean.getQuoteCondId(), condInfoListDTO.getSyncId())) {
                                // Each matching order receives the info's highest price; orders
                                // without a match keep the value they already had.
                                smartOrderBean.setHighestPrice(condInfoListDTO.getHighestPrice());
                            }
                        }
                    }
                }
            }
            return response;
        });
    }
}
