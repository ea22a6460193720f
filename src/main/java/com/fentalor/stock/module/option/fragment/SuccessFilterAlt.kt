/*
 * Passes only option chain stream events whose isSuccessed flag is set, as an RxJava predicate.
 */
package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.functions.Predicate

object SuccessFilterAlt : Predicate<OptionChainStream> {

    override fun test(t: OptionChainStream): Boolean {
        return t.isSuccessed
    }
}
