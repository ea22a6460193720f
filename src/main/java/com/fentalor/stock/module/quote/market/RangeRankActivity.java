package com.fentalor.stock.module.quote.market;

import android.content.Context;
import android.content.Intent;

import com.fentalor.stock.R;

import java.util.Locale;

/**
 * The range change rank of a market (extra key_market): all its stocks (plate MARKET_ALL, e.g.
 * HK_ALL) by change rate.
 */
public class RangeRankActivity extends StockRankListActivity {

    public static void start(Context context, String market) {
        context.startActivity(new Intent(context, RangeRankActivity.class).putExtra("key_market", market));
    }

    @Override
    protected void initBaseData() {
        String market = getIntent().getStringExtra("key_market");
        getIntent().putExtra("market", market);
        getIntent().putExtra("platecode", (market == null ? "hk" : market).toUpperCase(Locale.ENGLISH) + "_ALL");
        getIntent().putExtra("title", getString(R.string.range_roc));
        super.initBaseData();
    }
}
