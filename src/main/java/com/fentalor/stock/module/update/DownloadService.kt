/*
 * Declares a Retrofit endpoint that streams the body of a file fetched from a full URL as an
 * Observable.
 */
package com.fentalor.stock.module.update

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.http.Url
import retrofit2.http.GET
import retrofit2.http.Streaming
import io.reactivex.rxjava3.core.Observable

@Keep
interface DownloadService {
    @GET
    @Streaming
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>
}
