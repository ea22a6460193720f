package com.fentalor.stock.module.update.api;

import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseUnSafeLoader;

import iiu.pqv_2;
import iiu.zl_2;

import qad.uvh_2;

public class UpdateLoader extends BaseUnSafeLoader<UpdateLoader.UpdateService> {
    interface UpdateService {
        @pqv_2("/config-manager/api/check-app-update/v1")
        @iiu.uvh_2({
                "Content-Type: application/json; charset=utf-8",
                "Domain-Name: trade_center_inner",
        })
        uvh_2<BaseResponse<CheckUpdateResponse>> checkAppUpdate(@zl_2("channel") String channel);
    }

    /**
     * Wraps the service call with the base loader's observe. The channel string is passed straight
     * through as the "channel" parameter.
     */
    public uvh_2<BaseResponse<CheckUpdateResponse>> checkAppUpdate(String channel) {
        return observe(mBaseServices.checkAppUpdate(channel));
    }
}
