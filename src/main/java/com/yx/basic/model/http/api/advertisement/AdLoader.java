/*
 * Exposes the advertisement and coupon-banner queries as RxJava Observables. Each public method
 * calls the matching method of the inherited mBaseServices, typed by the nested AdApi interface,
 * and passes the result through the inherited observe wrapper.
 */
package com.yx.basic.model.http.api.advertisement;

import com.yx.basic.model.http.api.advertisement.response.CouponReponse;
import com.yx.basic.model.http.api.advertisement.response.OtherAdResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Headers;

public class AdLoader extends BaseLoader<AdLoader.AdApi> {


    /**
     * 查询其他的广告数据
     */
    public Observable<BaseResponse<OtherAdResponse>> getOtherAdvertisement(int page) {
        // page is sent as the show_page query parameter.
        return observe(mBaseServices.queryOtherAdvertisement(page));
    }


    /**
     * 查询优惠活动
     */
    public Observable<BaseResponse<CouponReponse>> queryCoupon() {
        return observe(mBaseServices.getCouponBanner());
    }



    /**
     * Retrofit endpoint definitions: both are GET calls with no body, and each request carries its
     * own Content-Type and Domain-Name headers from the annotations.
     */
    interface AdApi {

        /**
         * 查询优惠活动
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @GET("/product-server/api/get-coupon-banner/v1")
        Observable<BaseResponse<CouponReponse>> getCouponBanner();



        /**
         * 查询其他广告
         */
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/news-configserver/api/v1/query/other_advertisement")
        Observable<BaseResponse<OtherAdResponse>> queryOtherAdvertisement(@Query("show_page") int page);

    }
}
