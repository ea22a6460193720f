/*
 * Drops today-order responses whose success flag is false, so a failed query leaves the previously
 * cached order list untouched.
 */
package com.fentalor.stock.module.trade.hold.model

import com.fentalor.stock.module.trade.api.response.TodayOrderListBean
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.functions.Predicate

internal object SuccessResponseFilter : Predicate<BaseResponse<List<TodayOrderListBean>>> {
    override fun test(it: BaseResponse<List<TodayOrderListBean>>): Boolean = it.isSuccess
}
