/*
 * Creates and privately holds one IPOLoader per holder instance.
 */
package galravo

import com.fentalor.stock.module.quote.api.IPOLoader

class IpoLoaderHolder {
    private val loader: IPOLoader = IPOLoader()
}
