/*
 * Posts client logs to the config manager. uploadLogJson sends a batch of ELK records, and
 * uploadLogPath sends where an uploaded log archive can be fetched. Each method wraps the matching
 * LogService call in the base loader's observe and returns the reply envelope, whose data is typed
 * as Object and not read here.
 */
package com.yx.basic.utils.log;

import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import io.reactivex.rxjava3.core.Observable;

/**
 * Uploads of client logs: a batch of ELK records, or the address of an uploaded log archive.
 */
public class LogLoader extends BaseLoader<LogLoader.LogService> {

    public Observable<BaseResponse<Object>> uploadLogJson(ElkLogRequest request) {
        return observe(mBaseServices.uploadLogJson(request));
    }

    public Observable<BaseResponse<Object>> uploadLogPath(LogPathRequest request) {
        return observe(mBaseServices.uploadLogPath(request));
    }

    /**
     * Both endpoints post JSON with the same Domain-Name header that CosManager's credential call
     * uses.
     */
    interface LogService {
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        @POST("/config-manager/api/upload-elk-log/v1")
        Observable<BaseResponse<Object>> uploadLogJson(@Body ElkLogRequest request);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        @POST("/config-manager/api/upload-log-path/v1")
        Observable<BaseResponse<Object>> uploadLogPath(@Body LogPathRequest request);
    }
}
