/*
 * Fetches selected news for one stock: getStockMarqueeNews forwards its three arguments to the
 * Retrofit GET and returns the Observable through the inherited observe call.
 */
package com.yx.basic.model.http.api.stock.news;

import com.yx.basic.model.http.api.stock.news.response.StockMarqueeNewsResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;

public class StockNewsLoader extends BaseLoader<StockNewsLoader.StockNewsService> {
    /**
     * The market argument is sent as the "stock" query parameter and recommend as
     * "recommend_type"; the Java parameter names differ from the query keys, and only the keys
     * reach the server.
     */
    public Observable<BaseResponse<StockMarqueeNewsResponse>> getStockMarqueeNews(int limit, String market, int recommend) {
        return observe(mBaseServices.fetchMarqueeNews(limit, market, recommend));
    }

    interface StockNewsService {

        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        @GET("/news-relatedwithstock/api/v1/query/selected")
        Observable<BaseResponse<StockMarqueeNewsResponse>> fetchMarqueeNews(@Query("limit") int limit,
                                                                       @Query("stock") String code,
                                                                       @Query("recommend_type") int recommendType);
    }
}
