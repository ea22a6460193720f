/*
 * Opens the stock detail screen when a rank row is tapped, passing either every loaded row or,
 * when the adapter holds none, only the tapped item's market and code.
 */
package com.fentalor.stock.module.quote.market

import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import click.OnItemClickListener

class StockRankItemClickListener (private val adapter: StockRankAdapter,
    private val fragment: StockRankListFragment) : OnItemClickListener {

    override fun onItemClick(position: Int): Boolean {
        // Each entry joins market and code with no separator, e.g. market "us" and code "ABC" give
        // "usABC".
        val stocks = ArrayList<String>().apply { for (it in adapter.getDataList()) add(it.market + it.code) }
        if (stocks.isEmpty()) {
            fragment.rankAdapter.getItem(position)?.run {
                StockDetailActivity.Launcher.openByMarket(fragment.activity!!, market, code)
            }
        } else {
            StockDetailActivity.Launcher.startWithStocks(fragment.activity!!, stocks, fragment.rankAdapter.getStockPosition(position))
        }
        return true
    }
}
