/*
 * Declares the monitor HTTP endpoints as a Retrofit interface and exposes one public method per
 * endpoint. Each method calls the matching `MonitorService` method on the inherited
 * `mBaseServices` and passes the result through the inherited `observe`, returning an `Observable`
 * of `BaseResponse`. Push and signal settings are read with GET and written with POST, and the
 * signal list is fetched with POST and a JSON body. Index and industry stock counts are fetched
 * with version numbers sent as query parameters. Every endpoint sends the same JSON content type
 * and `Domain-Name: quote_info_center` header, including the `/news-basicinfo` paths.
 */
package com.fentalor.stock.module.quote.monitor.api;

import com.fentalor.stock.module.quote.monitor.api.request.MonitorPushSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorSignalSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.request.SignalListRequestBody;
import com.fentalor.stock.module.quote.monitor.api.response.IndexListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.IndusTryListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSettingListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSignalSettingListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.SignalListResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Headers;

import io.reactivex.rxjava3.core.Observable;

public class MonitorLoader extends BaseLoader<MonitorLoader.MonitorService> {

    /**
     * Retrofit builds the implementation from these annotations. The path and header strings must
     * match the server exactly, since nothing else here checks them.
     */
    interface MonitorService {
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-smart/api/v2/push/settinglist")
        Observable<BaseResponse<PushSettingListResponse>> getPushSettingList();

        /**
         * Returns a raw `BaseResponse` with no type argument, so callers get no typed payload back
         * from a settings write.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/quotes-smart/api/v2/signal/setting")
        Observable<BaseResponse> postSignalSetting(@Body MonitorSignalSettingRequestBody requestBody);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/quotes-smart/api/v2/signal/list")
        Observable<BaseResponse<SignalListResponse>> getSignalList(@Body SignalListRequestBody requestBody);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/quotes-smart/api/v2/push/setting")
        Observable<BaseResponse> postPushSetting(@Body MonitorPushSettingRequestBody requestBody);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-smart/api/v2/signal/settinglist")
        Observable<BaseResponse<PushSignalSettingListResponse>> getSignalSettingList();

        /**
         * `version` goes out as the integer query parameter `version`, e.g. 3 gives `?version=3`.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/indexstocknum")
        Observable<BaseResponse<IndexListResponse>> getIndexStockNum(
                @Query("version") int version
        );

        /**
         * Each market's version is sent as its own query parameter, in the order `version_a`,
         * `version_hk`, `version_us`.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/industrycategory/stocknum")
        Observable<BaseResponse<IndusTryListResponse>> getIndustryStockNum(
                @Query("version_a") int versionA,
                @Query("version_hk") int versionHk,
                @Query("version_us") int versionUs
        );

    }

    /**
     * The service call and the `observe` wrapping are both built on each call, so each call
     * returns a new `Observable` for its own request.
     */
    public Observable<BaseResponse<PushSettingListResponse>> getPushSettingList() {
        return observe(mBaseServices.getPushSettingList());
    }

    public Observable<BaseResponse<SignalListResponse>> getSignalList(SignalListRequestBody requestBody) {
        return observe(mBaseServices.getSignalList(requestBody));
    }

    public Observable<BaseResponse<PushSignalSettingListResponse>> getSignalSettingList() {
        return observe(mBaseServices.getSignalSettingList());
    }

    public Observable<BaseResponse> postPushSetting(MonitorPushSettingRequestBody requestBody) {
        return observe(mBaseServices.postPushSetting(requestBody));
    }

    public Observable<BaseResponse> postSignalSetting(MonitorSignalSettingRequestBody requestBody) {
        return observe(mBaseServices.postSignalSetting(requestBody));
    }



    /**
     * Exposed as `getIndexList` but calls the `getIndexStockNum` endpoint, passing `version`
     * through unchanged.
     */
    public Observable<BaseResponse<IndexListResponse>> getIndexList(
            int version
    ) {
        return observe(mBaseServices.getIndexStockNum(version));
    }

    /**
     * The argument order here must stay aligned with the A, HK and US order of
     * `getIndustryStockNum`, because all three are plain ints and a swap would still compile.
     */
    public Observable<BaseResponse<IndusTryListResponse>> getIndusTryList(
            int versionA,
            int versionHk,
            int versionUs
    ) {
        return observe(mBaseServices.getIndustryStockNum(versionA, versionHk, versionUs));
    }
}
