/*
 * Shows the crypto account-opening web page in the shared web-view fragment, with its own title
 * layout hidden and a non-immersive status bar.
 */
package com.fentalor.stock.module.user.fund.fragment

import com.fentalor.stock.module.web.CommonWebViewFragment
import com.fentalor.stock.utils.hide
import com.yx.basic.common.ServerUrls

class CryptosOpenAccountFragment :CommonWebViewFragment(){

    override fun isImmersiveStatusBar(): Boolean {
        return false
    }

    override fun initWebViewSettings() {
        super.initWebViewSettings()
        titleLayout.hide()
    }
    override fun initContent() {
        super.initContent()
        // The path becomes a full address through ServerUrls.buildApiUrl and is set after the
        // parent's content setup.
        url = ServerUrls.buildApiUrl("/hqzx/market/open-account-crypto.html#/")
    }
}
