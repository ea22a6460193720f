/*
 * Reports, through hasAllFeatures, whether the US option market feature is available.
 */
package phone

import app.feature.hasAllFeatures
import app.feature2.TradeFeature

object PhoneUtils {

    /**
     * 美股期权市场是否开放
     */
    @JvmStatic
    fun isUSOOPenSwitch(): Boolean = hasAllFeatures(TradeFeature.MARKET_US_OPTION)
}
