/*
 * Shows the conversion log, which is a hash route of the same conversion page. The title bar gets
 * a help icon that opens the market help page in a new CommonWebViewActivity with an empty title.
 */
package com.fentalor.stock.module.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fentalor.stock.R;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.utils.log.Logger2;

import draw.DensityUtils;

public class ConversionStockLogActivity extends CommonWebViewActivity {

    private void openHelp(View view) {
        CommonWebViewActivity.openWithTitle(this, "", ServerUrls.buildApiUrl("/webapp/market/help.html"));
    }

    /**
     * No new-task flag is added, so the context needs to be an activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ConversionStockLogActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void initParams() {
        Logger2.info(TAG, "init");
        url = ServerUrls.buildApiUrl("/webapp/transaction/conversion-hk.html#/log");
        getIntent().putExtra("key_close_btn_visible", true);
    }

    @Override
    protected void setupWebViewCallback() {
        super.setupWebViewCallback();
        titleBar.getRightView().setVisibility(View.VISIBLE);
        Drawable drawable = getDrawable(R.drawable.ic_service_normal);
        if (drawable != null) {
            // setCompoundDrawables draws using the bounds as set, so the icon is given an explicit
            // 20 dp square. A null drawable simply leaves the left side empty.
            drawable.setBounds(0, 0, DensityUtils.dpToPx(20.0F), DensityUtils.dpToPx(20.0F));
        }
        titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);
        titleBar.getRightView().setOnClickListener(view -> openHelp(view));
    }
}
