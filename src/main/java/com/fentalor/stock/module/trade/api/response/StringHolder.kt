/*
 * Mutable holder for three nullable strings, each null until assigned.
 */
package com.fentalor.stock.module.trade.api.response

class StringHolder {

    var firstValue: String? = null

    var secondValue: String? = null

    var thirdValue: String? = null
}
