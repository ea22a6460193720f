/*
 * Supplies ServerConfig with a fixed set of six base URLs; every getter returns a constant string,
 * which createGlobalSetting then wraps into a GlobalSetting.
 */
package app.env

object ProductionConfig : ServerConfig() {
    override val jyCenterInner: String
        get() = "https://jy.apihost.example"
    override val webCenterInner: String
        get() = "https://m-partner.webhost.example"
    override val quoteInfoCenter: String
        get() = "https://hz.apihost.example"
    override val wjCenter: String
        get() =  "https://wj.apihost.example"
    override val jyCenter: String
        get() =  "https://jy-partner.apihost.example"
    /**
     * webCenter and webCenterInner return the same host here, while jyCenter and jyCenterInner
     * differ.
     */
    override val webCenter: String
        get() = "https://m-partner.webhost.example"
}
