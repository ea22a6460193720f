package com.fentalor.stock.cryptos

import java.util.Stack

/**
 * 股票详情视图缓存
 */
data class ViewCache(
    val detailCacheList: Stack<StockDetailHolder>
)
