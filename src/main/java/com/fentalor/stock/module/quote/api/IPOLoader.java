/*
 * Wraps a set of IPO, ECM, news, banner and configuration HTTP endpoints as RxJava Observables.
 * Each public method builds the request, calls the matching method on the inherited mBaseServices
 * proxy, and returns the result of passing that call through observe(). Most methods put their
 * arguments into a map and serialize it with Gson into a JSON RequestBody. The others hand a typed
 * request object or plain query values straight to the service interface. IPOService at the bottom
 * declares each path, verb and Domain-Name header, and the loader methods are the only callers
 * shown.
 */
package com.fentalor.stock.module.quote.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fentalor.stock.module.quote.api.bean.ApplyIpoResult;
import com.fentalor.stock.module.quote.api.bean.CancelEcmResult;
import com.fentalor.stock.module.quote.api.bean.CaptitalAccountInfo;
import com.fentalor.stock.module.quote.api.bean.ECMRecordInfo;
import com.fentalor.stock.module.quote.api.bean.EcmInfo;
import com.fentalor.stock.module.quote.api.bean.EcmRewardBean;
import com.fentalor.stock.module.quote.api.bean.IPO;
import com.fentalor.stock.module.quote.api.bean.IpoInfo;
import com.fentalor.stock.module.quote.api.bean.IpoRecordInfo;
import com.fentalor.stock.module.quote.api.bean.ModifyIpoResult;
import com.fentalor.stock.module.quote.api.request.AddFocusCoundRequestBody;
import com.fentalor.stock.module.quote.api.request.ECMConfigListRequest;
import com.fentalor.stock.module.quote.api.request.GroupBuyRequest;
import com.fentalor.stock.module.quote.api.request.IPOListRequest;
import com.fentalor.stock.module.quote.api.response.BannerResponse;
import com.fentalor.stock.module.quote.api.response.ECMConfigListResponse;
import com.fentalor.stock.module.quote.api.response.EcmApplyResponse;
import com.fentalor.stock.module.quote.api.response.EcmRecordListResponse;
import com.fentalor.stock.module.quote.api.response.ExitEcmResponse;
import com.fentalor.stock.module.quote.api.response.GroupBuyResponse;
import com.fentalor.stock.module.quote.api.response.HkStockNewsResponse;
import com.fentalor.stock.module.quote.api.response.IPOConfigListResponse;
import com.fentalor.stock.module.quote.api.response.IPOListResponse;
import com.fentalor.stock.module.quote.api.response.IPOStatisticsResponse;
import com.fentalor.stock.module.quote.api.response.IpoGreyResponse;
import com.fentalor.stock.module.quote.api.response.NewStockCommentsResponse;
import com.fentalor.stock.module.quote.api.response.NewStockRecommendResponse;
import com.fentalor.stock.module.quote.api.response.SubIPOListResponse;
import com.fentalor.stock.module.quote.api.response.SubscribeRecordListResponse;
import com.fentalor.stock.module.quote.api.response.WaitingIPOListResponse;
import com.fentalor.stock.module.trade.api.response.ConfigListResponse;
import com.yx.basic.model.http.api.ipo.response.IpoDelivered;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.optstock.api.response.IPOCenterResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

/**
 * Declares no fields of its own; every method creates a new Gson and a new RequestBody per call,
 * so calls share nothing here beyond the inherited mBaseServices, whose type is fixed to
 * IPOService by the generic argument.
 */
public class IPOLoader extends BaseLoader<IPOLoader.IPOService> {
    /**
     * Unlike the map-based methods, the typed request object is handed to Retrofit as is, so its
     * JSON shape comes from the object's own fields rather than from keys built here; the response
     * carries no typed data.
     */
    public Observable<BaseResponse> addFocusedCount(AddFocusCoundRequestBody body) {
        return observe(mBaseServices.addFocusedCount(body));
    }

    /**
     * The caller chooses every key, so this method adds nothing and checks nothing; a null map
     * becomes the JSON text null, since Gson serializes a null object that way.
     */
    public Observable<BaseResponse<ApplyIpoResult>> applyIpo(Map<String, String> map) {
        // Because the map holds only strings, every JSON value in the body is a string, for
        // example {"ipoId":"123"} rather than a number; the media type's utf-8 charset is what
        // OkHttp uses to encode the text.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.applyIpo(requestBody));
    }

    /**
     * Same map-to-JSON pattern as applyIpo, but the service path ends in a slash, which Retrofit
     * keeps, so the final URL ends with "/".
     */
    public Observable<BaseResponse<CaptitalAccountInfo>> fetchCapitalAccountInfo(Map<String, String> map) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.fetchCapitalAccountInfo(requestBody));
    }

    /**
     * The page number travels as the show_page query parameter of a GET, not in a body.
     */
    public Observable<BaseResponse<BannerResponse>> getBanner(int page) {
        return observe(mBaseServices.getBanner(page));
    }

    /**
     * Sent as the market query parameter; Retrofit leaves a null query value out of the URL
     * entirely.
     */
    public Observable<BaseResponse<List<IpoDelivered>>> getDeliveredList(String market) {
        return observe(mBaseServices.getDeliveredList(market));
    }

    /**
     * Typed request object, serialized by Retrofit's converter, not by the Gson instance used
     * elsewhere in this class.
     */
    public Observable<BaseResponse<ECMConfigListResponse>> getECMConfigList(ECMConfigListRequest request) {
        return observe(mBaseServices.getEcmConfigList(request));
    }

    /**
     * The raw Map type lets this method put any value type; here the int is turned into a string,
     * so exchangeType 2 is sent as {"exchangeType":"2"}.
     */
    public Observable<BaseResponse<ExitEcmResponse>> getEcmExist(int exchangeType) {
        Map map = new HashMap<>();
        map.put("exchangeType", "" + exchangeType);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getEcmExist(requestBody));
    }

    /**
     * Gson drops map entries whose value is null by default, so a null ipoId sends the body {}
     * rather than {"ipoId":null}.
     */
    public Observable<BaseResponse<EcmInfo>> getEcmOrderInfo(String ipoId) {
        Map map = new HashMap<>();
        map.put("ipoId", ipoId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getEcmOrderInfo(requestBody));
    }

    /**
     * Maps to the service's getEcmDetail, which posts to ecm-detail/v1; the method names differ
     * but there is no other step between them.
     */
    public Observable<BaseResponse<ECMRecordInfo>> getEcmRecordInfo(String applyId) {
        Map map = new HashMap<>();
        map.put("applyId", applyId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getEcmDetail(requestBody));
    }

    /**
     * Every number is sent as a string and orderDirection is always "0"; pageNum 1 and pageSize 20
     * produce keys pageNum "1", pageSize "20", orderDirection "0", in whatever order HashMap
     * iteration gives.
     */
    public Observable<BaseResponse<EcmRecordListResponse>> getEcmRecordList(int pageNum, int pageSize) {
        Map map = new HashMap<>();
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        map.put("orderDirection", "0");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getEcmRecordList(requestBody));
    }

    /**
     * String concatenation of a double uses Double.toString, so 5000 becomes "5000.0" and 12000000
     * becomes "1.2E7"; the amount is not formatted any other way before sending.
     */
    public Observable<BaseResponse<EcmRewardBean>> getEcmReward(double applyAmount, int moneyType, String stockCode) {
        Map map = new HashMap<>();
        map.put("applyAmount", "" + applyAmount);
        map.put("moneyType", "" + moneyType);
        map.put("stockCode", stockCode);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getEcmReward(requestBody));
    }

    public Observable<BaseResponse<IPOConfigListResponse>> getIPOConfigList() {
        return observe(mBaseServices.getIpoConfigList());
    }

    /**
     * Posts to intel-trade/api/ipo-info/v1; the request fields come entirely from the caller's
     * map.
     */
    public Observable<BaseResponse<IpoInfo>> getIPOInfo(Map<String, String> map) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getIpoInfo(requestBody));
    }

    /**
     * Shares the intel-trade ipo-list/v1 path with getSubIpoList and getWaitingIpoList, but only
     * this one sends a typed IPOListRequest and receives a bare list of IPO items.
     */
    public Observable<BaseResponse<List<IPO>>> getIPOList(IPOListRequest request) {
        return observe(mBaseServices.getIpoList(request));
    }

    /**
     * Despite the record-info name, the service posts to jy-ipo-server ipo-list/v2, a different
     * server path from the intel-trade ipo-list/v1 used by the list methods.
     */
    public Observable<BaseResponse<IpoRecordInfo>> getIPORecordInfo(Map<String, String> map) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getIpoRecordInfo(requestBody));
    }

    /**
     * Posts the caller's map to iporecord-list/v2 and yields a SubscribeRecordListResponse.
     */
    public Observable<BaseResponse<SubscribeRecordListResponse>> getIPORecordList(Map<String, String> map) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getIpoRecordList(requestBody));
    }

    /**
     * Posts ipo-todycount/v2 with an empty body; queryIpoCenter calls v3 of the same path with
     * exchangeType as a query value.
     */
    @Deprecated
    public Observable<BaseResponse<IPOStatisticsResponse>> getIpoTodayCount() {
        return observe(mBaseServices.getIpoTodayCount());
    }

    public Observable<BaseResponse<NewStockRecommendResponse>> getNewStockRecommend() {
        return observe(mBaseServices.getNewStockRecommend());
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes "0", while a value such as
     * "12345" passes through unchanged; all four values go out as GET query parameters.
     */
    public Observable<BaseResponse<HkStockNewsResponse>> getNewsList(String stock, String lastTime, int pageSize, int lang) {
        // an empty last time means loading from the start
        String lastTimeValue = TextUtils.isEmpty(lastTime) ? "0" : lastTime;
        return observe(mBaseServices.getNewsList(stock, lastTimeValue, pageSize, lang));
    }

    public Observable<BaseResponse<SubIPOListResponse>> getSubIpoList(Map<String, String> map) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getSubIpoList(requestBody));
    }

    /**
     * The list is stored as a map value, so Gson writes it as a JSON array: ["a","b"] gives
     * {"serviceIdList":["a","b"]}, an empty list gives [], and a null list drops the key.
     */
    public Observable<BaseResponse<ConfigListResponse>> getSystemConfigList(List<String> list) {
        Map map = new HashMap<>();
        map.put("serviceIdList", list);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getSystemConfigList(requestBody));
    }

    /**
     * exchangeType goes into a JSON body as a string here, while queryIpoCenter sends the same
     * kind of value as an int query parameter.
     */
    public Observable<BaseResponse<IPOListResponse>> getTopIpoList(int exchangeType) {
        Map map = new HashMap<>();
        map.put("exchangeType", "" + exchangeType);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getTopIpoList(requestBody));
    }

    /**
     * Posts the caller's map to the same ipo-list/v1 path as getSubIpoList and getIpoList, but
     * reads the result as WaitingIPOListResponse.
     */
    public Observable<BaseResponse<WaitingIPOListResponse>> getWaitingIpoList(Map<String, String> map) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.getWaitingIpoList(requestBody));
    }

    /**
     * cash is added only when it is non-null and non-empty; actionType 1, applyId "A1", quantity
     * 500 and cash "" send only actionType "1", applyId "A1" and applyQuantity "500", with no cash
     * key at all.
     */
    public Observable<BaseResponse<ModifyIpoResult>> modifyIpo(int actionType, String applyId, int applyQuantity, String cash) {
        Map map = new HashMap<>();
        map.put("actionType", "" + actionType);
        map.put("applyId", applyId);
        map.put("applyQuantity", "" + applyQuantity);
        if (!TextUtils.isEmpty(cash)) {
            map.put("cash", cash);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.modifyIpo(requestBody));
    }

    /**
     * Sends only applyId; a null applyId gives an empty JSON object, as Gson drops null map
     * values.
     */
    public Observable<BaseResponse<CancelEcmResult>> postCancelEcm(String applyId) {
        Map map = new HashMap<>();
        map.put("applyId", applyId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.postCancelEcm(requestBody));
    }

    /**
     * The amount and quantity strings are sent exactly as the caller formatted them; prepayRate is
     * always "1", and the boolean is sent as the string "true" or "false".
     */
    public Observable<BaseResponse<EcmApplyResponse>> postEcmApply(String applyAmount, String applyQuantity, String ecmId,
            String custSignature, String applyType, boolean inputPwd, int subscripSelect) {
        Map map = new HashMap<>();
        map.put("applyAmount", applyAmount);
        map.put("applyQuantity", applyQuantity);
        map.put("applyType", applyType);
        map.put("custSignature", custSignature);
        map.put("ecmId", ecmId);
        map.put("inputPwd", "" + inputPwd);
        map.put("prepayRate", "1");
        map.put("subscripSelect", "" + subscripSelect);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.postEcmApply(requestBody));
    }

    /**
     * Builds the same body as postEcmApply except that applyId replaces ecmId and applyType is
     * absent; prepayRate is likewise fixed at "1", and the result is read as CancelEcmResult.
     */
    public Observable<BaseResponse<CancelEcmResult>> postEcmModify(String applyId, String applyAmount, String applyQuantity,
            String custSignature, boolean inputPwd, int subscripSelect) {
        Map map = new HashMap<>();
        map.put("applyId", applyId);
        map.put("applyAmount", applyAmount);
        map.put("applyQuantity", applyQuantity);
        map.put("custSignature", custSignature);
        map.put("inputPwd", "" + inputPwd);
        map.put("prepayRate", "1");
        map.put("subscripSelect", "" + subscripSelect);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return observe(mBaseServices.postEcmModify(requestBody));
    }

    public Observable<BaseResponse<GroupBuyResponse>> queryGroupBuyInfo(GroupBuyRequest request) {
        return observe(mBaseServices.queryGroupBuyInfo(request));
    }

    /**
     * exchangeType goes into the URL query of a POST with no body, unlike getTopIpoList.
     */
    public Observable<BaseResponse<IPOCenterResponse>> queryIPOCenter(int exchangeType) {
        return observe(mBaseServices.queryIpoCenter(exchangeType));
    }

    public Observable<BaseResponse<IpoGreyResponse>> queryIpoGrey() {
        return observe(mBaseServices.queryIpoGrey());
    }

    /**
     * All stock ids go out as the single stock_ids query value, in whatever joined form the caller
     * built.
     */
    public Observable<BaseResponse<NewStockCommentsResponse>> queryNewStockComments(String stockIds) {
        return observe(mBaseServices.queryStockComments(stockIds));
    }

    // HTTP service declarations for the IPO and ECM endpoints
    interface IPOService {
        /**
         * Every declaration here sends a JSON Content-Type header and a Domain-Name header whose
         * value is trade_center, trade_center_inner or quote_info_center; the loader methods add
         * no further headers.
         */
        @POST("/jy-ipo-server/api/modify-ipo/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ModifyIpoResult>> modifyIpo(
                @Body RequestBody body);

        @POST("/jy-ipo-server/api/ecm-record/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<EcmRecordListResponse>> getEcmRecordList(
                @Body RequestBody body);

        /**
         * Returns one IpoRecordInfo from the jy-ipo-server ipo-list/v2 path, which is not the
         * intel-trade ipo-list/v1 path used by the three list methods.
         */
        @POST("/jy-ipo-server/api/ipo-list/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IpoRecordInfo>> getIpoRecordInfo(
                @Body RequestBody body);

        @POST("/jy-ipo-server/api/ecm-modify/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CancelEcmResult>> postEcmModify(
                @Body RequestBody body);

        /**
         * A GET with no body still carries the JSON Content-Type header; its only input is the
         * stock_ids query.
         */
        @GET("/zt-stock-discussion-apiserver/api/v3/query-post-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<NewStockCommentsResponse>> queryStockComments(
                @Query("stock_ids") String stockIds);

        /**
         * The same ipo-list/v1 path is also declared by getWaitingIpoList and getIpoList, each
         * with its own response type. The server tells them apart only by the request body, so
         * callers must send the body fields that match the response type they expect.
         */
        @POST("/intel-trade/api/ipo-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<SubIPOListResponse>> getSubIpoList(
                @Body RequestBody body);

        @POST("/jy-ipo-server/api/ecm-detail/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ECMRecordInfo>> getEcmDetail(
                @Body RequestBody body);

        /**
         * No body is declared, so this POST goes out with an empty body. getIpoTodayCount and
         * queryIpoGrey behave the same way.
         */
        @POST("/jy-ipo-server/api/ipo-config-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IPOConfigListResponse>> getIpoConfigList();

        @POST("/jy-ipo-server/api/ecm-order-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<EcmInfo>> getEcmOrderInfo(
                @Body RequestBody body);

        @POST("/jy-ipo-server/api/apply-ipo/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ApplyIpoResult>> applyIpo(
                @Body RequestBody body);

        /**
         * This path has no leading slash, so Retrofit resolves it relative to the base URL's path
         * instead of from the host root as the other paths here do.
         */
        @POST("customer-relationship-server/api/ecm-compensation-reward/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<EcmRewardBean>> getEcmReward(
                @Body RequestBody body);

        /**
         * The response is a raw BaseResponse, so callers get the wrapper with no typed data field.
         */
        @POST("/jy-ipo-server/api/add-focus/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse> addFocusedCount(
                @Body AddFocusCoundRequestBody body);

        @POST("/jy-ipo-server/api/top-ipo-list/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IPOListResponse>> getTopIpoList(
                @Body RequestBody body);

        @POST("/jy-ipo-server/api/iporecord-list/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<SubscribeRecordListResponse>> getIpoRecordList(
                @Body RequestBody body);

        /**
         * A GET with no parameters; the response is read as NewStockRecommendResponse.
         */
        @GET("/news-configserver/api/v1/query/recommend")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<NewStockRecommendResponse>> getNewStockRecommend();

        @POST("/intel-trade/api/ipo-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IpoInfo>> getIpoInfo(
                @Body RequestBody body);

        /**
         * Takes the typed ECMConfigListRequest directly, so the loader does no map building for
         * this call.
         */
        @POST("/jy-ipo-server/api/ecm-config-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ECMConfigListResponse>> getEcmConfigList(
                @Body ECMConfigListRequest body);

        /**
         * lastTime is declared as a String so the loader can send "0" in place of an empty value;
         * pageSize and lang are sent as ints.
         */
        @GET("/news-relatedwithstock/api/v1/query/individualbylang")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<HkStockNewsResponse>> getNewsList(
                @Query("stock") String stock, @Query("lastTime") String lastTime,
                @Query("pageSize") int pageSize, @Query("lang") int lang);

        @POST("/jy-ipo-server/api/exist-ecm/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ExitEcmResponse>> getEcmExist(
                @Body RequestBody body);

        @POST("/intel-trade/api/ipo-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<WaitingIPOListResponse>> getWaitingIpoList(
                @Body RequestBody body);

        /**
         * The only declaration that uses the trade_center_inner Domain-Name value.
         */
        @POST("/config-manager/api/get-app-system/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<ConfigListResponse>> getSystemConfigList(
                @Body RequestBody body);

        @POST("/jy-ipo-server/api/ipo-todycount/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IPOStatisticsResponse>> getIpoTodayCount();

        @POST("/jy-ipo-server/api/ecm-apply/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<EcmApplyResponse>> postEcmApply(
                @Body RequestBody body);

        @POST("/intel-trade/api/query-ipo-grey/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IpoGreyResponse>> queryIpoGrey();

        /**
         * The int page argument is sent under the query name show_page.
         */
        @GET("/news-configserver/api/v1/query/banner_advertisement")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<BannerResponse>> getBanner(
                @Query("show_page") int page);

        @POST("/jy-ipo-server/api/ecm-cancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CancelEcmResult>> postCancelEcm(
                @Body RequestBody body);

        /**
         * The response type is a bare list wrapped in BaseResponse, not a response object with its
         * own fields.
         */
        @POST("/intel-trade/api/ipo-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<IPO>>> getIpoList(
                @Body IPOListRequest body);

        /**
         * A POST to the group server that uses the quote_info_center Domain-Name value rather than
         * trade_center.
         */
        @POST("/zt-group-apiserver/api/v1/group/batchGet-user-group-info")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<GroupBuyResponse>> queryGroupBuyInfo(
                @Body GroupBuyRequest body);

        /**
         * Returns the list of IpoDelivered items directly inside BaseResponse, keyed by the market
         * query value.
         */
        @GET("/quotes-basic-service/api/v1/ipo/ready-offering-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<List<IpoDelivered>>> getDeliveredList(
                @Query("market") String market);

        /**
         * The trailing slash is part of the declared path and appears in the request URL.
         */
        @POST("/stock-capital-server/api/hs-account-info/v1/")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CaptitalAccountInfo>> fetchCapitalAccountInfo(
                @Body RequestBody requestBody);

        /**
         * This POST has no body. exchangeType travels in the URL query string, not in a JSON body
         * as in getTopIpoList.
         */
        @POST("/jy-ipo-server/api/ipo-todycount/v3")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IPOCenterResponse>> queryIpoCenter(
                @Query("exchangeType") int exchangeType);
    }
}
