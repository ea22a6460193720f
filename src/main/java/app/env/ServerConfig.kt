/*
 * Defines the six service base URLs that each environment object must supply, and builds a
 * GlobalSetting from them. The settings hold those URLs plus two TCP connect addresses. Only the
 * URLs vary by subclass.
 */
package app.env

import com.yx.basic.model.setting.api.entity.GlobalSetting
import collection.CollectionUtils

sealed class ServerConfig{
    abstract val jyCenterInner: String
    abstract val webCenterInner: String
    abstract val quoteInfoCenter: String
    abstract val wjCenter: String //问卷中心
    abstract val jyCenter: String
    abstract val webCenter: String

    /**
     * Each abstract property is read once, at call time. A computed getter, such as UatConfig's
     * quoteInfoCenter, is therefore evaluated again on every call rather than cached.
     */
    fun createGlobalSetting(): GlobalSetting {
        val setting = GlobalSetting()
        val urls = GlobalSetting.ServerUrls()
        urls.setJyCenterInner(GlobalSetting.UrlBean(jyCenterInner))
        urls.setJyCenter(GlobalSetting.UrlBean(jyCenter))
        urls.setQuoteInfoCenter(GlobalSetting.UrlBean(quoteInfoCenter))
        urls.setWjCenter(GlobalSetting.UrlBean(wjCenter))
        urls.setWebCenterInner(GlobalSetting.UrlBean(webCenterInner))
        urls.setWebCenter(GlobalSetting.UrlBean(webCenter))
        setting.setServerUrls(urls)
        // These two TCP addresses are fixed here, so every environment gets the same list.
        val bean = GlobalSetting.IpBean().apply { setIp("203.0.113.16:36000") }
        val bean1 = GlobalSetting.IpBean().apply { setIp("203.0.113.105:36000") }
        setting.setTcpConnectIps(CollectionUtils.listOf(bean, bean1))
        return setting
    }
}
