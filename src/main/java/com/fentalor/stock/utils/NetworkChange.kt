/*
 * Immutable value pairing whether a network is available with an integer network type code.
 */
package com.fentalor.stock.utils

data class NetworkChange(
    val isAvailable: Boolean,
    val networkType: Int
)
