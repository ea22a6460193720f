package com.fentalor.stock.module.quote.market;

/**
 * Rank of the ADRs of a market (plate ADR_ALL). Extras: market, platecode, title.
 */
public class AdrRankActivity extends StockRankListActivity {
}
