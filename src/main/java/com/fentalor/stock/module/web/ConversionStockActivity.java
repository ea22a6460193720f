/*
 * Shows the stock conversion web page. An optional market code from the intent is added to the
 * URL, and a text button in the title bar opens the conversion log screen.
 */
package com.fentalor.stock.module.web;

import android.text.TextUtils;
import android.view.View;

import com.fentalor.stock.R;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.utils.log.Logger2;

public class ConversionStockActivity extends CommonWebViewActivity {

    private String marketCode;

    private void openLog(View view) {
        ConversionStockLogActivity.launch(this);
    }

    @Override
    protected void initParams() {
        Logger2.info(TAG, "init");
        marketCode = getIntent().getStringExtra("market");
        if (TextUtils.isEmpty(marketCode)) {
            url = ServerUrls.buildApiUrl("/webapp/transaction/conversion-hk.html#/");
        } else {
            // The parameter follows the #/ route, so market X gives conversion-hk.html#/?market=X,
            // which puts it inside the hash route rather than the server query.
            url = ServerUrls.buildApiUrl("/webapp/transaction/conversion-hk.html#/") + "?market=" + marketCode;
        }
        // The value is written back into the intent because setupWebViewCallback reads
        // key_close_btn_visible from there.
        getIntent().putExtra("key_close_btn_visible", true);
    }

    @Override
    protected void setupWebViewCallback() {
        super.setupWebViewCallback();
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setText(R.string.see_log);
        // Horizontal padding of common_margin on both sides; vertical padding is zero.
        titleBar.getRightView().setPadding(getResources().getDimensionPixelSize(R.dimen.common_margin), 0, getResources().getDimensionPixelSize(R.dimen.common_margin), 0);
        titleBar.getRightView().setOnClickListener(view -> openLog(view));
    }
}
