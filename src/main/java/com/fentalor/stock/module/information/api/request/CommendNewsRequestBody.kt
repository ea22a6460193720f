package com.fentalor.stock.module.information.api.request

import androidx.annotation.Keep

/**
 * Paging of the recommended news: the first page asks for the pinned news too; each later page
 * starts below the score of the last news already shown.
 */
@Keep
class CommendNewsRequestBody(private val isTop: Boolean, private val lastScore: Long?) {

    fun topInt(): Int = if (isTop) 1 else 0

    fun getLastScore(): Long? = lastScore
}
