package com.fentalor.stock.module.trade.bean

import androidx.annotation.Keep

/**
 * One band of a spread table: prices in [from, to) move in steps of value.
 */
@Keep
class PriceGap(var from: Double, var to: Double, var value: Double)
