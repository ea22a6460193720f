/*
 * An immutable pair of a name and a type string, compared by value as a data class.
 */
package com.fentalor.stock.module.trade.hold.model

data class MoneyType(val name: String, val type: String)
