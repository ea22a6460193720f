/*
 * Passes only option chain stream results whose isSuccessed flag is set, as an RxJava predicate or
 * through checkSuccess.
 */
package com.fentalor.stock.module.option.fragment

import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.functions.Predicate

internal object SuccessCheck: Predicate<OptionChainStream> {
    override fun test(t: OptionChainStream): Boolean {
        return checkSuccess(t)
    }

    fun checkSuccess(stream: OptionChainStream) = stream.isSuccessed
}
