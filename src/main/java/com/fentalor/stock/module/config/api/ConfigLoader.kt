/*
 * Declares Retrofit endpoints for system configuration, protocol info, organization info, the VA
 * ETF list, advertising banner and splash screen, GTD expiry date and the navigation function
 * list, and exposes each through a one-line method. Each public method calls the matching
 * ConfigService method on mBaseServices and passes the resulting Observable to observe from
 * BaseLoader. Every request carries a Domain-Name header, trade_center for all but
 * listBrokerFunctions, which uses trade_center_inner.
 */
package com.fentalor.stock.module.config.api

import com.google.gson.JsonObject
import com.fentalor.stock.module.config.bean.OrganizationInfoResponseV2
import com.fentalor.stock.module.config.bean.ProtocolResponse
import com.fentalor.stock.module.trade.api.response.GTDExpireDayResponse
import com.fentalor.stock.module.trade.api.response.SystemConfigOtherResponse
import com.fentalor.stock.module.trade.api.response.SystemConfigResponse
import com.fentalor.stock.module.trade.api.response.VADerivativeResponse
import com.yx.basic.model.http.api.user.request.NavigationConfigRequestBody
import com.yx.basic.model.http.api.user.response.AdvertisementData
import com.yx.basic.model.http.engine.base.BaseLoader
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

class ConfigLoader : BaseLoader<ConfigLoader.ConfigService>() {

    /**
     * 查询系统配置信息
     */
    fun requestSystemConfig(serviceId: String) =
        observe(mBaseServices.getAppSystemInfo(serviceId))

    /**
     * The JSON body is built as a map with fixed pageNum 1, pageSize 10 and queryType 1, and the
     * single serviceId wrapped in an array for serviceIdList.
     */
    fun requestSystemConfigOther(serviceId: String) = observe(mBaseServices
        .queryAppSystem(mapOf("pageNum" to 1, "pageSize" to 10, "queryType" to 1, "serviceIdList" to arrayOf(serviceId))))

    fun requestProtocolInfo(serviceCode: String) =
        observe(mBaseServices.selectProtocolInfo(serviceCode))

    /**
     * Goes to the same endpoint as requestSystemConfig with a fixed serviceId, but the response is
     * parsed as OrganizationInfoResponseV2.
     */
    fun requestOrganizationInfoV2() = observe(mBaseServices.getOrganizationInfo("CorNa"))

    fun queryVADerivative() = observe(mBaseServices.queryAllVaEtf())
    fun queryBanner(showPage: Int) = observe(mBaseServices.queryAdvertisingBanner(showPage))
    fun querySplashImg() = observe(mBaseServices.querySplashScreen())

    // 查询GTD过期时间
    fun queryGTDExpireDay() = observe(mBaseServices.queryGtdExpireDate(Any()))

    // 查询导航可配置功能
    fun navigationConfig() =
        observe(mBaseServices.listBrokerFunctions(NavigationConfigRequestBody(null, null)))

    interface ConfigService {

        @POST("/intel-trade/api/config/get-app-system-info/v2")
        @Headers(
            "Content-Type: application/x-www-form-urlencoded",
            "Domain-Name: trade_center"
        )
        // Same path and headers as getAppSystemInfo; only the declared response type differs.
        fun getOrganizationInfo(
            @Query("serviceId") serviceId: String
        ): Observable<BaseResponse<OrganizationInfoResponseV2>>

        /**
         * 查询系统配置信息
         */
        @POST("/intel-trade/api/config/get-app-system-info/v2")
        @Headers(
            "Content-Type: application/x-www-form-urlencoded",
            "Domain-Name: trade_center"
        )
        fun getAppSystemInfo(
            @Query("serviceId") serviceId: String
        ): Observable<BaseResponse<SystemConfigResponse>>

        @POST("/intel-trade/api/config/get-app-system/v1")
        @Headers("Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center")
        fun queryAppSystem(@Body body: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<List<SystemConfigOtherResponse>>>

        /**
         * 隐私 ，协议查询
         */
        @POST("/intel-trade/api/config/select-protocol-info/v1")
        @Headers("Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center")
        fun selectProtocolInfo(@Query("serviceCode") serviceCode: String): Observable<BaseResponse<ProtocolResponse>>

        /**
         * 可配置功能列表
         */
        @POST("/broker/api/list-broker-function")
        @Headers("Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner")
        fun listBrokerFunctions(@Body body: NavigationConfigRequestBody): Observable<BaseResponse<JsonObject>>

        @GET("/statement-server/api/query-all-vaetf/v1")
        @Headers(
            "Content-Type: application/x-www-form-urlencoded",
            "Domain-Name: trade_center"
        )
        fun queryAllVaEtf(): Observable<BaseResponse<List<VADerivativeResponse>>>

        @GET("/intel-trade/api/message-ad/get-advertising-banner/v1")
        @Headers(
            "Content-Type: application/x-www-form-urlencoded",
            "Domain-Name: trade_center"
        )
        // showPage becomes a query parameter, e.g. queryBanner(2) requests the banner path with
        // showPage=2.
        fun queryAdvertisingBanner(@Query("showPage") showPage: Int): Observable<BaseResponse<AdvertisementData>>

        @GET("/intel-trade/api/message-ad/get-advertising-splash-screen/v1")
        @Headers(
            "Content-Type: application/x-www-form-urlencoded",
            "Domain-Name: trade_center"
        )
        fun querySplashScreen(): Observable<BaseResponse<AdvertisementData>>

        @POST("/intel-trade/api/order/stock-order-queryGtdDate/v1")
        @Headers("Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center")
        fun queryGtdExpireDate(
            @Body
            body: Any?
        ): Observable<BaseResponse<GTDExpireDayResponse>>
    }

}
