/*
 * Supplies ServerConfig with a fixed set of six base URLs; each getter returns a constant string
 * for createGlobalSetting.
 */
package app.env

object SitConfig : ServerConfig() {
    override val jyCenterInner: String
        get() = "https://jy-sit.apihost.example"
    override val webCenterInner: String
        get() = "https://m-broker-sit.apihost.example"
    /**
     * Only quoteInfoCenter names an explicit port, 6443. The other five URLs use the default HTTPS
     * port.
     */
    override val quoteInfoCenter: String
        get() = "https://hz-uat.apihost.example:6443"
    override val wjCenter: String
        get() =  "https://wj-sit.apihost.example"
    override val jyCenter: String
        get() =  "https://jy-broker-sit.apihost.example"
    override val webCenter: String
        get() = "https://m-broker-sit.apihost.example"
}
