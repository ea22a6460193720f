/*
 * Declares the Retrofit endpoint that checks for an app update by channel and exposes it as an
 * Observable passed through the base loader's observe.
 */
package com.fentalor.stock.module.update.api;

import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseUnSafeLoader;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Headers;

public class UpdateLoader extends BaseUnSafeLoader<UpdateLoader.UpdateService> {
    interface UpdateService {
        @GET("/config-manager/api/check-app-update/v1")
        @Headers({
                "Content-Type: application/json; charset=utf-8",
                "Domain-Name: trade_center_inner",
        })
        Observable<BaseResponse<CheckUpdateResponse>> checkAppUpdate(@Query("channel") String channel);
    }

    public Observable<BaseResponse<CheckUpdateResponse>> checkAppUpdate(String channel) {
        // mBaseServices is the UpdateService instance provided by BaseUnSafeLoader.
        return observe(mBaseServices.checkAppUpdate(channel));
    }
}
