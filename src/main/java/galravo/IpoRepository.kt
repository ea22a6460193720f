/*
 * Wraps one IPOLoader per repository and passes its two config requests through. IPO configs need
 * no input, while ECM configs wrap the locale in an ECMConfigListRequest. Both return the loader's
 * Observable unchanged, so subscribing and threading stay with the caller.
 */
package galravo

import com.fentalor.stock.module.quote.api.IPOLoader
import com.fentalor.stock.module.quote.api.request.ECMConfigListRequest
import com.fentalor.stock.module.quote.api.response.ECMConfigListResponse
import com.fentalor.stock.module.quote.api.response.IPOConfigListResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.core.Observable

class IpoRepository {
    private val loader: IPOLoader = IPOLoader()
    
    fun fetchIpoConfigs(): Observable<BaseResponse<IPOConfigListResponse>> = loader.getIPOConfigList()
    fun fetchEcmConfigs(locale: Int): Observable<BaseResponse<ECMConfigListResponse>> = loader.getECMConfigList(ECMConfigListRequest(locale))
}
