package com.fentalor.stock.module.quote.market.margin;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.StockRankListActivity;

/**
 * Rank of the stocks of a market that can be bought on margin (plate MARGIN_ALL). Extra:
 * key_market.
 */
public class MarginStockActivity extends StockRankListActivity {

    @Override
    protected void initBaseData() {
        getIntent().putExtra("market", getIntent().getStringExtra("key_market"));
        getIntent().putExtra("platecode", "MARGIN_ALL");
        getIntent().putExtra("title", getString(R.string.margin_stock_title));
        super.initBaseData();
    }
}
