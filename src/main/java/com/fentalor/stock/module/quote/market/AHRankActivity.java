package com.fentalor.stock.module.quote.market;

import com.fentalor.stock.R;

/**
 * Rank of the HK stocks that also list an A share (plate AH_ALL), from the goto link ah_rank.
 */
public class AHRankActivity extends StockRankListActivity {

    @Override
    protected void initBaseData() {
        getIntent().putExtra("market", "hk");
        getIntent().putExtra("platecode", "AH_ALL");
        getIntent().putExtra("title", getString(R.string.ah_rank_title));
        super.initBaseData();
    }
}
