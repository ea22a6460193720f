package com.fentalor.stock.module.quote.market

import android.os.Bundle

/**
 * The market tab's HK shares page (Stock Connect southbound): the HK stocks' southbound capital
 * flows, gainers and turnover ranks.
 */
class HKSharesFragment : RankIndexContainerFragment() {
    init {
        arguments = Bundle().apply {
            putString("market", "hk")
            putBoolean("isNorth", false)
        }
    }
}
