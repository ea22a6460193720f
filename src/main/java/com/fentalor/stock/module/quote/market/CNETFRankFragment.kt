/*
 * Supplies the inherited RankByRocFragment with an ETF plate code picked from the market string;
 * newInstance puts market and isNorth into the fragment arguments.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle

class CNETFRankFragment : RankByRocFragment() {


    override fun getPlateCode(): String {
        // Matching is exact and case-sensitive; any other market, e.g. "hk", yields an empty code.
        return when(getMarket()) {
            "hs" ->  "ASHARESETF_ALL"
            "sh" ->  "ASHARESETF_SH"
            "sz" ->  "ASHARESETF_SZ"
            else -> ""

        }
    }

    companion object Factory {
        fun newInstance(market: String, isNorth: Boolean): CNETFRankFragment {
            val fragment = CNETFRankFragment()
            val bundle = Bundle()
            bundle.putString("market", market)
            bundle.putBoolean("isNorth", isNorth)
            fragment.arguments = bundle
            return fragment
        }
    }


}
