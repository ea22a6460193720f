/*
 * Declares the Retrofit calls for quote search and search recommendations, and routes each through
 * the inherited observe wrapper around mBaseServices. search posts a SearchRequest as a JSON body
 * and returns a QuoteHttpResponse, while recommend is a GET with no body wrapped in BaseResponse.
 */
package com.fentalor.stock.module.quote.search.api

import androidx.annotation.Keep
import com.yx.basic.model.http.engine.base.BaseLoader
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

class SearchLoader : BaseLoader<SearchLoader.SearchService>(){
    /**
     * Keeps the interface and its annotations from being removed or renamed by shrinking, because
     * Retrofit reads them at runtime.
     */
    @Keep
    interface SearchService{

        @Headers(value = ["Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"])
        @POST("/quotes-search/api/v1/search")
        fun search(@Body request: SearchRequest): Observable<QuoteHttpResponse<SearchResponse>>

        @Headers(value = ["Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"])
        @GET("/quotes-search/api/v1/recommend")
        fun recommend(): Observable<BaseResponse<RecommendResponse>>
    }

    fun search(request: SearchRequest): Observable<QuoteHttpResponse<SearchResponse>> = observe(mBaseServices.search(request))

    fun recommend(): Observable<BaseResponse<RecommendResponse>> = observe(mBaseServices.recommend())

}
