/*
 * Web view screen for debug pages. start puts the title, URL, title-bar flag and close-button flag
 * into extras under key_* names and launches the screen. The two overrides only defer to
 * CommonWebViewActivity.
 */
package com.fentalor.stock.module.debug;

import android.content.Context;
import android.content.Intent;

import com.fentalor.stock.module.web.CommonWebViewActivity;

public class DebugWebViewActivity extends CommonWebViewActivity {



    public static void start(Context context, String title, String origUrl, boolean titleBarVisible,
                             boolean closeBtnVisible) {
        Intent intent = new Intent(context, DebugWebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", origUrl);
        intent.putExtra("key_titlebar_visible", titleBarVisible);
        intent.putExtra("key_close_btn_visible", closeBtnVisible);
        context.startActivity(intent);
    }


    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void setupWebViewCallback() {
        super.setupWebViewCallback();

    }
}
