package com.fentalor.stock.module.push.api;

import com.fentalor.stock.module.push.api.request.FcmTokeRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import config.MessageCenter;

import iiu.phy_2;
import iiu.pyi_2;

import qad.uvh_2;

/**
 * Registers this device's FCM token with the push device-register endpoint.
 */
public class PushLoader extends BaseLoader<PushLoader.PushApi> {

    /**
     * Sends the token and the device id as a JSON body, with MessageCenter's auth header as
     * Authorization.
     */
    public uvh_2<BaseResponse<String>> setFcmToken(String token, String deviceId) {
        return observe(mBaseServices.registerFcmToken(MessageCenter.getInstance().getAuthHeader(), new FcmTokeRequestBody(token, deviceId)));
    }

    interface PushApi {


        @phy_2("/yxpush-deviceregister/api/v1/fcm/operate")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<String>> registerFcmToken(@pyi_2("Authorization") String authToken, @iiu.xhh_2 FcmTokeRequestBody fcmTokeRequestBody);
    }

}
