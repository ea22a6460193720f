package brokerage

import android.app.Activity
import com.fentalor.stock.R
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.ServerUrls

/**
 * Opens the "my brokerage" web page (the account's commission plan) for a market, like the
 * other account entries of the function list.
 */
object BrokerageHelper {
    private const val PATH = "/webapp/account/my-commission.html#/"

    @JvmStatic
    fun open(activity: Activity, market: String) {
        CommonWebViewActivity.openWithTitle(
            activity,
            ResUtils.getString(R.string.mine_brokerage),
            ServerUrls.buildApiUrl("$PATH?market=$market")
        )
    }
}
