/*
 * Declares one Retrofit call, a JSON POST to the close-tip path. closeEventTip exposes that call
 * by passing the service's Observable through BaseLoader's observe.
 */
package com.yx.basic.model.http.api.event;

import com.yx.basic.model.http.api.event.request.EventCLoseRequest;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import io.reactivex.rxjava3.core.Observable;

/**
 * Stock event reminders.
 */
public class EventLoader extends BaseLoader<EventLoader.EventService> {

    /**
     * Stops showing the event's tip on the stock page.
     */
    public Observable<BaseResponse<Object>> closeEventTip(EventCLoseRequest request) {
        // The result's data type is Object, so callers only use the response status, not any
        // payload.
        return observe(mBaseServices.closeEventTip(request));
    }

    interface EventService {
        /**
         * The request object is sent as the JSON body, which matches the Content-Type header; the
         * Domain-Name header goes with every call.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/news-eventreminder/api/v1/close-tip")
        Observable<BaseResponse<Object>> closeEventTip(@Body EventCLoseRequest request);
    }
}
