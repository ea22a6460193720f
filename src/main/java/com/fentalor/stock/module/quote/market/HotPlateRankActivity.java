package com.fentalor.stock.module.quote.market;

/**
 * Rank of the plates (industries, concepts) of a market: the rank list of plate code
 * INDUSTRY_ALL, CONCEPT_ALL or a plate panel's tag; a row opens the plate's own page.
 * Extras: market, platecode, title.
 */
public class HotPlateRankActivity extends StockRankListActivity {
}
