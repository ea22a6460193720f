package com.yx.basic.model.http.api.advertisement;

import com.yx.basic.model.http.api.advertisement.response.CouponReponse;
import com.yx.basic.model.http.api.advertisement.response.OtherAdResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import iiu.pqv_2;
import iiu.zl_2;

import qad.uvh_2;

/**
 * Each public method wraps the matching AdApi call with observe, adding nothing else.
 */
public class AdLoader extends BaseLoader<AdLoader.AdApi> {


    /**
     * 查询其他的广告数据
     */
    public uvh_2<BaseResponse<OtherAdResponse>> getOtherAdvertisement(int page) {
        // page is sent unchanged under the name "show_page".
        return observe(mBaseServices.queryOtherAdvertisement(page));
    }


    /**
     * 查询优惠活动
     */
    public uvh_2<BaseResponse<CouponReponse>> queryCoupon() {
        return observe(mBaseServices.getCouponBanner());
    }



    /**
     * The two endpoints differ in Content-Type, form-urlencoded against JSON, and in their
     * Domain-Name values.
     */
    interface AdApi {

        /**
         * 查询优惠活动
         */
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @pqv_2("/product-server/api/get-coupon-banner/v1")
        uvh_2<BaseResponse<CouponReponse>> getCouponBanner();



        /**
         * 查询其他广告
         */
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @pqv_2("/news-configserver/api/v1/query/other_advertisement")
        uvh_2<BaseResponse<OtherAdResponse>> queryOtherAdvertisement(@zl_2("show_page") int page);

    }
}
