/*
 * Passes only option chain stream results whose isDataSource flag is set, as an RxJava predicate
 * or through checkDataSource.
 */
package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.functions.Predicate

internal object DataSourceCheck : Predicate<OptionChainStream> {
    override fun test(t: OptionChainStream): Boolean {
        return checkDataSource(t)
    }

    fun checkDataSource(stream: OptionChainStream) = stream.isDataSource
}
