/*
 * Requests a short form of a long URL: getShortUrl hands the URL to the Retrofit service method
 * and returns the resulting Observable after passing it through the inherited observe call.
 */
package com.yx.basic.model.http.api.shorturl;

import com.yx.basic.model.http.api.shorturl.response.ShortUrlResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;

public class ShortUrlLoader extends BaseLoader<ShortUrlLoader.ShortUrlService> {

    public Observable<BaseResponse<ShortUrlResponse>> getShortUrl(String url) {
        return observe(mBaseServices.fetchShortUrl(url));
    }

    interface ShortUrlService {
        /**
         * The URL goes out as the query parameter "long"; Retrofit encodes it, so callers pass it
         * unencoded.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-shorturl/api/v1/geturl")
        Observable<BaseResponse<ShortUrlResponse>> fetchShortUrl(@Query("long") String key);
    }
}
