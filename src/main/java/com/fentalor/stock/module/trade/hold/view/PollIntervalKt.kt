/*
 * Holds one top-level constant, POLL_INTERVAL, set to 5000 as a Long.
 */
package com.fentalor.stock.module.trade.hold.view

val POLL_INTERVAL = 5000L
