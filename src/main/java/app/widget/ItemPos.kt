/*
 * Immutable value of four integers, with generated equality and copy.
 */
package app.widget

data class ItemPos(val l: Int, val t: Int, val r: Int, val b: Int)
