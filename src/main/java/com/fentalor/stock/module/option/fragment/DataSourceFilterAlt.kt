/*
 * Passes only option chain stream events whose isDataSource flag is set, as an RxJava predicate.
 */
package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.functions.Predicate

object DataSourceFilterAlt : Predicate<OptionChainStream> {

    override fun test(t: OptionChainStream): Boolean {
        return t.isDataSource
    }

}
