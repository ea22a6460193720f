/*
 * Issues the ETF profile and composition requests: each public method builds a call from
 * ProfileService and passes it to the inherited observe, returning an Observable of the
 * BaseResponse-wrapped result. Both profile methods hit the same company-profile endpoint with the
 * same "code" query and differ only in the type Gson parses the body into. Composition and
 * composition-change requests are paged through the "start" and "count" queries.
 */
package com.yx.basic.model.http.api.profile;

import com.yx.basic.model.http.api.profile.response.EtfCompositionChangeResponse;
import com.yx.basic.model.http.api.profile.response.EtfCompositionResponse;
import com.yx.basic.model.http.api.profile.response.HkEtfProfileResponse;
import com.yx.basic.model.http.api.profile.response.UsEtfProfileResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Headers;

public class ProfileHttpLoader extends BaseLoader<ProfileHttpLoader.ProfileService> {

    public Observable<BaseResponse<HkEtfProfileResponse>> getHkkEtfProfile(String secuCode) {
        return observe(mBaseServices.queryHkEtfProfile(secuCode));
    }

    /**
     * Uses the same endpoint and query as getHkkEtfProfile; only the target type used to parse the
     * response differs.
     */
    public Observable<BaseResponse<UsEtfProfileResponse>> getUskEtfProfile(String secuCode) {
        return observe(mBaseServices.queryUsEtfProfile(secuCode));
    }


    /**
     * page is sent as the "start" query and pageSize as "count", with no conversion between them.
     */
    public Observable<BaseResponse<EtfCompositionResponse>> queryEtfComposition(String secuCode, int page, int pageSize) {
        return observe(mBaseServices.queryEtfComposition(secuCode, page, pageSize));
    }

    /**
     * asCode is sent under the uniqueSecuCode query name.
     */
    public Observable<BaseResponse<EtfCompositionChangeResponse>> queryEtfCompositionChange(String asCode, int page, int pageSize) {
        return observe(mBaseServices.queryEtfCompositionChange(asCode, page, pageSize));
    }

    public interface ProfileService {

        /**
         * Every endpoint in this interface sends the header Domain-Name: quote_info_center along
         * with its path.
         */
        @GET("/quotes-basic-service/api/v1/company-profile")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<HkEtfProfileResponse>> queryHkEtfProfile(@Query("code") String code);

        @GET("/quotes-basic-service/api/v1/company-profile")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<UsEtfProfileResponse>> queryUsEtfProfile(@Query("code") String code);

        @GET("/quotes-basic-service/api/v1/getelement")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<EtfCompositionResponse>> queryEtfComposition(@Query("uniqueSecuCode")String uniqueSecuCode,@Query("start")int start, @Query("count")int end);

        @GET("/quotes-basic-service/api/v1/getelementchange")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<EtfCompositionChangeResponse>> queryEtfCompositionChange(@Query("uniqueSecuCode")String uniqueSecuCode, @Query("start")int start, @Query("count")int end);

    }
}
