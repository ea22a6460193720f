/*
 * Fetches and saves a user's stock groups and pages of hot stocks over Retrofit, wrapping each
 * call as an RxJava Observable through BaseLoader.observe. All three calls subscribe on the io
 * scheduler. Only the hot-stock query also delivers its results on the Android main thread.
 * updateStock converts its request to JSON itself before posting it.
 */
package com.fentalor.stock.module.quote.api;

import com.fentalor.stock.module.quote.api.request.UpdateOptGroupRequest;
import com.fentalor.stock.module.quote.api.response.HotStockResponse;
import com.fentalor.stock.module.quote.api.response.OptStockGroupResponse;
import com.fentalor.stock.module.quote.api.response.UpdateOptGroupResponse;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.Headers;
import retrofit2.http.Body;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class OptionalStockLoader extends BaseLoader<OptionalStockLoader.OptionalStockApi> {

  /**
   * updateOptStockGroup takes a raw RequestBody, so the caller, not a Retrofit converter, decides
   * how the group update is serialized.
   */
  interface OptionalStockApi {

    @GET("/quotes-selfstock/api/v2/getgroup")
    @Headers({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<OptStockGroupResponse>> getOptStockGroup(@Query("version") int version);

    @GET("/quotes-selfstock/api/v2/switch")
    @Headers({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<HotStockResponse>> getHotStock(@Query("page") int page);

    @POST("/quotes-selfstock/api/v2/setgroup")
    @Headers({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    Observable<BaseResponse<UpdateOptGroupResponse>> updateOptStockGroup(
        @Body RequestBody optStockGroupRequest
    );
  }

  public Observable<BaseResponse<HotStockResponse>> queryHotStock(int page) {
    // This is the only method here that adds observeOn(mainThread), so its subscribers run on the
    // UI thread.
    return observe(mBaseServices.getHotStock(page))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<BaseResponse<OptStockGroupResponse>> queryOptStock(int version) {
    // Adds subscribeOn(io) but no observeOn, so a caller that touches views must switch threads
    // itself.
    return observe(mBaseServices.getOptStockGroup(version)).subscribeOn(Schedulers.io());
  }

  public Observable<BaseResponse<UpdateOptGroupResponse>> updateStock(
      UpdateOptGroupRequest updateOptGroupRequest) {

    // The media type given to the body matches the Content-Type header on updateOptStockGroup, so
    // keep the two strings in step. The request is converted here because the interface takes an
    // RequestBody body rather than UpdateOptGroupRequest.
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        SingleManager.getGson().toJson(updateOptGroupRequest));

    // As in queryOptStock, only subscribeOn(io) is applied; the thread that delivers the result is
    // left to the caller.
    return observe(mBaseServices.updateOptStockGroup(body))
        .subscribeOn(Schedulers.io());
  }
}
