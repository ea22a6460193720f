/*
 * Supplies ServerConfig with six base URLs. Five are constants, while quoteInfoCenter is chosen
 * from a feature flag each time it is read.
 */
package app.env

import app.feature2.TradeFeature
import com.yx.basic.common.SingleManager

object UatConfig : ServerConfig() {
    override val jyCenterInner: String
        get() = "https://jy-uat.apihost.example:6443"
    override val webCenterInner: String
        get() = "https://m-partner-uat.apihost.example:6443"
    /**
     * If STOCK_QUOTE_UAT is disabled, this returns ProductionConfig's quote host; otherwise it
     * returns the port-6443 host that SitConfig uses. A flag change shows up in the next
     * createGlobalSetting call.
     */
    override val quoteInfoCenter: String
        get() = if (!SingleManager.getFeatureStrategy().isEnabled(TradeFeature.STOCK_QUOTE_UAT)) "https://hz.apihost.example" else "https://hz-uat.apihost.example:6443"
    override val wjCenter: String
        get() = "https://wj-uat.apihost.example:6443"
    override val jyCenter: String
        get() =  "https://jy-partner-uat.apihost.example:6443"
    override val webCenter: String
        get() = "https://m-partner-uat.apihost.example:6443"
}
