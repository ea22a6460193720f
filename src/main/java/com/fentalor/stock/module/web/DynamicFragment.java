/*
 * Shows one fixed marketing page with the title bar hidden and without an immersive status bar.
 */
package com.fentalor.stock.module.web;

import com.yx.basic.common.ServerUrls;

public class DynamicFragment extends CommonWebViewFragment {
    @Override
    protected void setupWebView() {
        super.setupWebView();

        showTitleBar(false);

    }

    @Override
    protected void initContent() {
        // super runs first, so any url read from the arguments is overwritten here.
        super.initContent();

        url = ServerUrls.buildApiUrl("/webapp/marketing/dynamic-sundrying-hk.html");
    }


    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }
}
