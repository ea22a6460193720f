/*
 * Shows the subscription record page for the hk exchange type, with the title bar hidden and
 * without an immersive status bar.
 */
package com.fentalor.stock.module.web;

import com.yx.basic.common.ServerUrls;

/**
 * DESC: 新股认购记录
 */
public class HkSubscribeRecordWebFragment extends CommonWebViewFragment {

    @Override
    protected void setupWebView() {
        super.setupWebView();
        showTitleBar(false);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // The format produces subscription-record?exchangeType=hk, a query that sits inside the
        // hash route.
        url = ServerUrls.buildApiUrl(String.format("/acct/ecm/index.html#/subscription-record?exchangeType=%s", "hk"));
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }
}
