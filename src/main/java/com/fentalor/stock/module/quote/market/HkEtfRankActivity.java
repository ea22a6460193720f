package com.fentalor.stock.module.quote.market;

import android.content.Context;
import android.content.Intent;

import com.fentalor.stock.utils.YxUtils;

/**
 * Rank of the HK market's ETFs (plate MKTETF_ALL).
 */
public class HkEtfRankActivity extends StockRankListActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, HkEtfRankActivity.class);
        intent.putExtra("market", "hk");
        intent.putExtra("platecode", "MKTETF_ALL");
        intent.putExtra("title", YxUtils.getMarketTitle("hk", "MKTETF_ALL"));
        context.startActivity(intent);
    }
}
