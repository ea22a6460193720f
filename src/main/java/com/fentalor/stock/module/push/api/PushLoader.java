/*
 * Registers the device's FCM token with the push backend. setFcmToken builds the JSON body from
 * the token and device id, adds MessageCenter's auth header and wraps the Retrofit call through
 * BaseLoader.observe. The request is sent only when a caller subscribes.
 */
package com.fentalor.stock.module.push.api;

import com.fentalor.stock.module.push.api.request.FcmTokeRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import config.MessageCenter;

import retrofit2.http.POST;
import retrofit2.http.Header;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Headers;
import retrofit2.http.Body;

public class PushLoader extends BaseLoader<PushLoader.PushApi> {

    public Observable<BaseResponse<String>> setFcmToken(String token, String deviceId) {
        return observe(mBaseServices.registerFcmToken(MessageCenter.getInstance().getAuthHeader(), new FcmTokeRequestBody(token, deviceId)));
    }

    interface PushApi {


        @POST("/yxpush-deviceregister/api/v1/fcm/operate")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<String>> registerFcmToken(@Header("Authorization") String authToken, @Body FcmTokeRequestBody fcmTokeRequestBody);
    }

}
