/*
 * Hosts OptIntradayStockFragment under an intraday title bar and passes along a market and whether
 * the screen was opened for search. Both intent builders write the argMarket extra. Only
 * createSearchIntent sets ARGS_IS_SEARCH, so onCreate reads it as false for intents from
 * createIntent.
 */
package com.fentalor.stock.module.quote.optional

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fentalor.stock.R
import com.fentalor.stock.views.TitleBar
import com.yx.basic.base.BaseActivity

class OptIntradayStockActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context,
            market: String?,
        ): Intent {
            val intent = Intent(context, OptIntradayStockActivity::class.java)
            intent.putExtra("argMarket", market)
            return intent
        }

        fun createSearchIntent(context: Context, market: String?): Intent {
            return Intent(context, OptIntradayStockActivity::class.java)
                .putExtra("argMarket", market)
                .putExtra("ARGS_IS_SEARCH", true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opt_intraday_stock)
        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.intraday))
        val market = intent.getStringExtra("argMarket")
        val isFromSearch = intent.getBooleanExtra("ARGS_IS_SEARCH", false)
        // Because replace is used, running onCreate again after recreation swaps the restored
        // fragment for a new one instead of adding a second.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, OptIntradayStockFragment.create(market,isFromSearch))
            .commitAllowingStateLoss()
    }
}
