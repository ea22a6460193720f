/*
 * Opens one of three account pages chosen by intent flags. IS_ADDITIONAL picks the
 * additional-account page, IS_ADDITIONAL_DAILY_MARGIN the margin page, and neither flag the
 * standard application page. The close button is always shown. File-URL JavaScript access is
 * turned off in every build, while general file and content access is allowed.
 */
package com.fentalor.stock.module.web;

import android.content.Context;
import android.content.Intent;

import com.yx.basic.common.ServerUrls;
import com.yx.basic.utils.log.Logger2;

public class OpenAccountActivity extends CommonWebViewActivity {


    /**
     * Like the other launchers here, it adds no new-task flag, so the context needs to be an
     * activity.
     */
    public static void launchAdditional(Context context) {
        Intent intent = new Intent(context, OpenAccountActivity.class);
        intent.putExtra("IS_ADDITIONAL", true);
        context.startActivity(intent);
    }

    public static void launchAdditionalDailyMargin(Context context) {
        Intent intent = new Intent(context, OpenAccountActivity.class);
        intent.putExtra("IS_ADDITIONAL_DAILY_MARGIN", true);
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, OpenAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Logger2.info(TAG, "init");
        boolean isAdditional = getIntent().getBooleanExtra("IS_ADDITIONAL", false);
        boolean isAdditionalDailyMargin = getIntent().getBooleanExtra("IS_ADDITIONAL_DAILY_MARGIN", false);
        // If both flags are set, IS_ADDITIONAL wins because it is checked first. super.initParams
        // is not called, so no title extra is read.
        if (isAdditional) {
            url = ServerUrls.buildApiUrl("/hqzx/market/additional-account.html#/");
        } else if (isAdditionalDailyMargin) {
            url = ServerUrls.buildApiUrl("/webapp/market/open-account-margin.html");
        } else {
            url = ServerUrls.buildApiUrl("/acct/open-account-hk/apply.html#/");
        }
        getIntent().putExtra("key_close_btn_visible", true);
    }

    @Override
    protected void setupWebViewCallback() {
        super.setupWebViewCallback();
        // These run after super, so in every build type they replace the release-only choice made
        // in CommonWebViewActivity.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
    }

}
