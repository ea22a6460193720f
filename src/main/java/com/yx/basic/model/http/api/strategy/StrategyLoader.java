/*
 * Loads strategy data through the Retrofit interface StrategyApi, and most methods simply pass the
 * service call through the inherited observe helper. The home page call builds its own chain
 * instead. A successful reply is saved as JSON to one cache file. A failed reply or a stream error
 * is answered from that file when it can be read, and the result is marked as coming from the
 * cache. The cache path field is the only state shared by the writing and the reading.
 */
package com.yx.basic.model.http.api.strategy;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.model.http.api.strategy.response.CacheableResponse;
import com.yx.basic.model.http.api.strategy.response.ColumnResponse;
import com.yx.basic.model.http.api.strategy.response.ReturnRateResponse;
import com.yx.basic.model.http.api.strategy.response.StrategyCarouselResponse;
import com.yx.basic.model.http.api.strategy.response.StrategyHomeResponse;
import com.yx.basic.model.http.api.strategy.response.StrategySubscribeResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.RxTransformers;
import com.yx.basic.utils.log.Logger2;

import app.util.FileUtil;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;

public class StrategyLoader extends BaseLoader<StrategyLoader.StrategyApi> {

    /**
     * 缓存
     */
    public static final String CACHE_STRATEGY = "CACHE_STRATEGY.json";
    private static final String TAG = "StrategyLoader";
    /**
     * Built once per instance from AppGlobal.cacheDir. The same file is written by
     * listStrategyHomeV4 and read back by listStrategyCache, so it holds only the last successful
     * home reply.
     */
    private        String         mStrategyCachePath = AppGlobal.cacheDir + File.separator + CACHE_STRATEGY;

    /**
     * Reads the whole cache file and parses it into classOfT. Empty content gives null, and any
     * exception from reading or parsing is logged and also ends in null, so callers only need to
     * check for null.
     */
    private <T extends CacheableResponse> T listStrategyCache(Class<T> classOfT) {
        T responseInCache = null;
        try {
            String content = FileUtil.readFile(mStrategyCachePath);
            if (TextUtils.isEmpty(content)) {
                return null;
            } else {
                responseInCache = new Gson().fromJson(content, classOfT);
            }
        } catch (Exception e) {
            Logger2.e(TAG, e);
        }
        return responseInCache;
    }

    /**
     * 专栏列表
     */
    public Observable<BaseResponse<ColumnResponse>> getColumnList() {
        return observe(mBaseServices.getColumnList());
    }

    /**
     * 收益率列表
     */
    public Observable<BaseResponse<ReturnRateResponse>> getReturnRatelist(int strategyId, int strategyType) {
        // The point_count query is fixed at 50 here; callers choose only the strategy id and type.
        return observe(mBaseServices.getReturnRateList(strategyId, strategyType, 50));
    }

    /**
     * 我订阅的策略
     */
    public Observable<BaseResponse<StrategySubscribeResponse>> getSubscribeStrategy() {
        return observe(mBaseServices.getMySubscribe());
    }

    /**
     * 是否有金融计划
     */
    public Observable<BaseResponse<Boolean>> hasFinancePlan() {
        return observe(mBaseServices.hasFinancePlan());
    }

    public Observable<BaseResponse<StrategyCarouselResponse>> listStrategyCarousel(int userAuth){
        return observe(mBaseServices.getCarousel(userAuth));
    }

    public Observable<BaseResponse<StrategyHomeResponse>> listStrategyHomeV4(int userAuth){
        // Uses mBaseServices directly rather than observe, so the cache steps below run first and
        // RxTransformers.ioMainTransformer is applied last.
        return mBaseServices.getHomepage(userAuth)
                .doOnNext(listStrategyHomeResponseBaseResponse -> {
                    StrategyHomeResponse data = listStrategyHomeResponseBaseResponse.getData();
                    // Only a successful reply overwrites the cache, and this runs before map, so a
                    // failed reply can never replace good cached data.
                    if (listStrategyHomeResponseBaseResponse.isSuccess()) {
                        FileUtil.writeFile(new Gson().toJson(data), mStrategyCachePath);
                    }
                })
                .map(listStrategytHomeResponseBaseResponse -> {
                    // For a failed reply, swap in the cached data with code 0 and fromCache set;
                    // with no usable cache the failed reply passes through unchanged.
                    if (!listStrategytHomeResponseBaseResponse.isSuccess()) {
                        StrategyHomeResponse responseInCache = listStrategyCache(StrategyHomeResponse.class);
                        if (responseInCache != null) {
                            responseInCache.setFromCache(true);
                            listStrategytHomeResponseBaseResponse.setCode(0);
                            listStrategytHomeResponseBaseResponse.setData(responseInCache);
                        }
                    }
                    return listStrategytHomeResponseBaseResponse;
                })
                .onErrorReturn(throwable -> {
                            // Any error reaching this point is turned into a new response, whether
                            // it comes from the request or from an earlier step such as the cache
                            // write. The response carries cached data with code 0 when the file
                            // parses, otherwise code -1 with no data, so subscribers get a
                            // response item instead of an error.
                            StrategyHomeResponse responseInCache = listStrategyCache(StrategyHomeResponse.class);
                            BaseResponse<StrategyHomeResponse> responseBaseResponse = new BaseResponse<>();
                            if (responseInCache != null) {
                                responseInCache.setFromCache(true);
                                responseBaseResponse.setCode(0);
                                responseBaseResponse.setData(responseInCache);
                            }else{
                                responseBaseResponse.setCode(-1);
                            }
                            return responseBaseResponse;
                        }
                )
                .compose(RxTransformers.ioMainTransformer());
    }

    /**
     * 合并策略
     */
    public Observable<BaseResponse<Object>> mergeSubscribeStrategy(String fUid) {
        // Wraps the uid in a MergeStrategyReq so Retrofit sends it as the request body under
        // from_uid.
        MergeStrategyReq req = new MergeStrategyReq();
        req.setfUid(fUid);
        return observe(mBaseServices.mergeSubscribe(req));
    }

    /**
     * Retrofit service definitions, and every endpoint sends the header Domain-Name:
     * quote_info_center. All but mergeSubscribe are GETs that take any inputs as query parameters,
     * and mergeSubscribe alone posts a JSON body.
     */
    interface StrategyApi {

        /**
         * 专栏列表v3
         */
        @GET("/news-strategyserver/api/v3/query/columnlist")
        @Headers({
                "Content-Type: application/x-www-form-urlencoded",
                "Domain-Name: quote_info_center"
        })
        Observable<BaseResponse<ColumnResponse>> getColumnList();

        /**
         * 策略 收益率列表
         */
        @GET("/zt-strategy-apiserver/api/v1/comm/returnratelist")
        @Headers({
                "Content-Type: application/x-www-form-urlencoded",
                "Domain-Name: quote_info_center"
        })
        Observable<BaseResponse<ReturnRateResponse>> getReturnRateList(@Query("strategy_id") int strategyId, @Query("strategy_type") int strategyType, @Query("point_count") int pointCount);

        /**
         * 我订阅的策略
         */
        @GET("/news-strategyserver/api/v3/query/mysubscribe")
        @Headers({
                "Content-Type: application/x-www-form-urlencoded",
                "Domain-Name: quote_info_center"
        })
        Observable<BaseResponse<StrategySubscribeResponse>> getMySubscribe();


        /**
         * 是否有金融计划
         */
        @GET("/zt-strategy-apiserver/api/v1/personal-finance/has-finance-plan")
        @Headers({
                "Content-Type: application/x-www-form-urlencoded",
                "Domain-Name: quote_info_center"
        })
        Observable<BaseResponse<Boolean>> hasFinancePlan();

        @GET("/news-strategyserver/api/v1/query/carousel")
        @Headers({
                "Content-Type: application/x-www-form-urlencoded",
                "Domain-Name: quote_info_center"
        })
        Observable<BaseResponse<StrategyCarouselResponse>> getCarousel(@Query("user_auth")int userAuth);

        /**
         * The home endpoint that listStrategyHomeV4 wraps with the cache logic; user_auth is
         * passed through unchanged from the caller.
         */
        @GET("/zt-strategy-apiserver/api/v1/home/homepage_unite")
        @Headers({
                "Content-Type: application/x-www-form-urlencoded",
                "Domain-Name: quote_info_center"
        })
        Observable<BaseResponse<StrategyHomeResponse>> getHomepage(@Query("user_auth")int userAuth);

        /**
         * 订阅合并
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/zt-strategy-apiserver/api/v1/comm/merge-subscribe")
        Observable<BaseResponse<Object>> mergeSubscribe(@Body MergeStrategyReq req);
    }
}
