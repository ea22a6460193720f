package com.yx.basic.model.http.api.profile;

import com.yx.basic.model.http.api.profile.response.EtfCompositionChangeResponse;
import com.yx.basic.model.http.api.profile.response.EtfCompositionResponse;
import com.yx.basic.model.http.api.profile.response.HkEtfProfileResponse;
import com.yx.basic.model.http.api.profile.response.UsEtfProfileResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import iiu.pqv_2;
import iiu.zl_2;

import qad.uvh_2;

/**
 * Loader for ETF profile and composition queries, all sent with the quote_info_center domain
 * header.
 */
public class ProfileHttpLoader extends BaseLoader<ProfileHttpLoader.ProfileService> {

    public uvh_2<BaseResponse<HkEtfProfileResponse>> getHkkEtfProfile(String secuCode) {
        return observe(mBaseServices.queryHkEtfProfile(secuCode));
    }

    public uvh_2<BaseResponse<UsEtfProfileResponse>> getUskEtfProfile(String secuCode) {
        return observe(mBaseServices.queryUsEtfProfile(secuCode));
    }


    /**
     * page is forwarded unchanged as "start" and pageSize as "count". No conversion from page
     * number to offset happens here.
     */
    public uvh_2<BaseResponse<EtfCompositionResponse>> queryEtfComposition(String secuCode, int page, int pageSize) {
        return observe(mBaseServices.queryEtfComposition2(secuCode, page, pageSize));
    }

    public uvh_2<BaseResponse<EtfCompositionChangeResponse>> queryEtfCompositionChange(String asCode, int page, int pageSize) {
        return observe(mBaseServices.queryEtfCompositionChange2(asCode, page, pageSize));
    }

    public interface ProfileService {

        /**
         * The Hong Kong and US variants call the same company-profile path with the same "code"
         * parameter. Only the response type they are parsed into differs.
         */
        @pqv_2("/quotes-basic-service/api/v1/company-profile")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<HkEtfProfileResponse>> queryHkEtfProfile(@zl_2("code") String code);

        @pqv_2("/quotes-basic-service/api/v1/company-profile")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<UsEtfProfileResponse>> queryUsEtfProfile(@zl_2("code") String code);

        /**
         * The last parameter is named end but is sent as "count", so callers must pass a size, not
         * an end index.
         */
        @pqv_2("/quotes-basic-service/api/v1/getelement")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<EtfCompositionResponse>> queryEtfComposition2(@zl_2("uniqueSecuCode")String uniqueSecuCode,@zl_2("start")int start, @zl_2("count")int end);

        @pqv_2("/quotes-basic-service/api/v1/getelementchange")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<EtfCompositionChangeResponse>> queryEtfCompositionChange2(@zl_2("uniqueSecuCode")String uniqueSecuCode, @zl_2("start")int start, @zl_2("count")int end);

    }
}
