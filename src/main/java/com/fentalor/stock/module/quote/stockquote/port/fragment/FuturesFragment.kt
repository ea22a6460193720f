package com.fentalor.stock.module.quote.stockquote.port.fragment

import com.fentalor.stock.module.web.CommonWebViewFragment
import com.yx.basic.common.ServerUrls

/**
 * 指数-现货期货
 */
class FuturesFragment : CommonWebViewFragment() {
    override fun initWebViewSettings() {
        super.initWebViewSettings()
        // Runs after the base settings, so the title bar is always hidden for this page.
        showTitleBar(false)
    }

    override fun initContent() {
        super.initContent()
        // The page path is resolved by ServerUrls against the API base.
        url = ServerUrls.buildApiUrl("/hqzx/smart/index-futures.html")
    }

    override fun isImmersiveStatusBar(): Boolean {
        return false
    }
}
