package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only stream results whose isDataSource flag is set.
 */
object DataSourceFilter : Predicate<OptionChainStream> {

    override fun test(t: OptionChainStream): Boolean {
        return t.isDataSource
    }
}
