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

import http.BodyParam;
import http.GetRequest;
import http.PostRequest;
import http.QueryParam;
import http.RequestHeaders;

import reactive.RxStream;

/**
 * Network calls for monitor push and signal settings, the signal list, and index and industry
 * stock counts. Each public method wraps the matching service call with observe.
 */
public class MonitorLoader extends BaseLoader<MonitorLoader.MonitorService> {

    /**
     * Every endpoint here carries the same two headers, a JSON content type and Domain-Name
     * quote_info_center, including the news-basicinfo paths.
     */
    interface MonitorService {
        @RequestHeaders({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GetRequest("/quotes-smart/api/v2/push/settinglist")
        RxStream<BaseResponse<PushSettingListResponse>> getPushSettingList2();

        @RequestHeaders({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @PostRequest("/quotes-smart/api/v2/signal/setting")
        RxStream<BaseResponse> postSignalSetting2(@BodyParam MonitorSignalSettingRequestBody requestBody);

        @RequestHeaders({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @PostRequest("/quotes-smart/api/v2/signal/list")
        RxStream<BaseResponse<SignalListResponse>> getSignalList2(@BodyParam SignalListRequestBody requestBody);

        @RequestHeaders({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @PostRequest("/quotes-smart/api/v2/push/setting")
        RxStream<BaseResponse> postPushSetting2(@BodyParam MonitorPushSettingRequestBody requestBody);

        @RequestHeaders({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GetRequest("/quotes-smart/api/v2/signal/settinglist")
        RxStream<BaseResponse<PushSignalSettingListResponse>> getSignalSettingList2();

        /**
         * Returns the index stock counts for the given version number.
         */
        @RequestHeaders({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GetRequest("/news-basicinfo/api/v1/indexstocknum")
        RxStream<BaseResponse<IndexListResponse>> getIndexStockNum(
                @QueryParam("version") int version
        );

        /**
         * Takes one version number per market, sent as version_a, version_hk and version_us in
         * that order. getIndusTryList passes its arguments straight through in the same order.
         */
        @RequestHeaders({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GetRequest("/news-basicinfo/api/v1/industrycategory/stocknum")
        RxStream<BaseResponse<IndusTryListResponse>> getIndustryStockNum(
                @QueryParam("version_a") int versionA,
                @QueryParam("version_hk") int versionHk,
                @QueryParam("version_us") int versionUs
        );

    }

    /**
     * The public methods drop the service's "2" suffix; the request paths themselves are v2 or v1
     * as annotated.
     */
    public RxStream<BaseResponse<PushSettingListResponse>> getPushSettingList() {
        return observe(mBaseServices.getPushSettingList2());
    }

    public RxStream<BaseResponse<SignalListResponse>> getSignalList(SignalListRequestBody requestBody) {
        return observe(mBaseServices.getSignalList2(requestBody));
    }

    public RxStream<BaseResponse<PushSignalSettingListResponse>> getSignalSettingList() {
        return observe(mBaseServices.getSignalSettingList2());
    }

    public RxStream<BaseResponse> postPushSetting(MonitorPushSettingRequestBody requestBody) {
        return observe(mBaseServices.postPushSetting2(requestBody));
    }

    public RxStream<BaseResponse> postSignalSetting(MonitorSignalSettingRequestBody requestBody) {
        return observe(mBaseServices.postSignalSetting2(requestBody));
    }



    public RxStream<BaseResponse<IndexListResponse>> getIndexList(
            int version
    ) {
        return observe(mBaseServices.getIndexStockNum(version));
    }

    public RxStream<BaseResponse<IndusTryListResponse>> getIndusTryList(
            int versionA,
            int versionHk,
            int versionUs
    ) {
        return observe(mBaseServices.getIndustryStockNum(versionA, versionHk, versionUs));
    }
}
