package com.fentalor.stock.module.information.fragment

import android.view.View
import com.fentalor.stock.module.web.CommonWebViewFragment
import com.yx.basic.common.ServerUrls

/**
 * The economic calendar tab: the calendar web page, under the information tab's own title bar.
 */
class EcoCalendarFragment : CommonWebViewFragment() {

    override fun initContent() {
        super.initContent()
        url = ServerUrls.buildApiUrl("/webapp/market/calendar.html")
    }

    override fun initWebViewSettings() {
        super.initWebViewSettings()
        titleBar.visibility = View.GONE
    }
}
