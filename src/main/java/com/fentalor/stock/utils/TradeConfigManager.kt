/*
 * Keeps trade-related server settings in memory and in PrefsHolder preferences: the GTD order
 * expiry days, the VA derivative list, organization info and the navigation config. The GTD and VA
 * entries use keys that include today's date, so each is fetched at most once a day while it
 * succeeds. Navigation config is resolved from three sources in turn: a debug preference entry,
 * the stored server copy, and an encrypted asset bundled for the current connection environment.
 * fetchConfigs sends two requests and routes each reply by its data type into the organization or
 * navigation caches.
 */
package com.fentalor.stock.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.JsonObject
import com.fentalor.stock.module.config.api.ConfigLoader
import com.fentalor.stock.module.config.bean.NavigationConfigResponse
import com.fentalor.stock.module.config.bean.OrganizationInfoResponseV2
import com.fentalor.stock.module.trade.api.response.GTDExpireDayResponse
import com.fentalor.stock.module.trade.api.response.VADerivativeResponse
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.ConnEnvHelper
import app.feature.isAllFeaturesEnabled
import app.feature.isAnyFeatureEnabled
import app.feature2.TradeFeature
import app.trade.formatDate
import app.util.FileUtil
import app.util.PrefsHolder
import io.reactivex.rxjava3.disposables.Disposable
import crypto.CryptoUtils
import io.reactivex.rxjava3.core.Observable
import java.util.Date

/**
 * 导航配置
 */
object TradeConfigManager {

    /**
     * Lets Java callers reach the object through a static field.
     */
    @JvmField
    val instance = this

    private val gson by lazy { Gson() }

    /**
     * Kept apart from cachedNavigationConfig so that a debug entry can override it; it is built
     * with its own function map, so changing that map does not change the cached config.
     */
    private var mergedNavigationConfig: NavigationConfigResponse? = null

    private var cachedNavigationConfig: NavigationConfigResponse? = null

    private var cachedOrganizationInfo: OrganizationInfoResponseV2? = null

    private val configLoader by lazy { ConfigLoader() }

    fun requestGtdExpireDay() {
        if (isAnyFeatureEnabled(
                TradeFeature.ORDER_TIME_GTD_HK,
                TradeFeature.ORDER_TIME_GTC_US,
                TradeFeature.ORDER_TIME_GTD_ASHARE,
                TradeFeature.CONDITION_GTDORDER
            )
        ) {
            // -1 is the value getGtdExpireDay returns when today has no entry; failed or
            // unsuccessful replies are dropped silently, so the next call tries again.
            if (getGtdExpireDay() == -1) {
                configLoader.queryGTDExpireDay().filter {
                    it.isSuccess
                }.subscribe({ rsp -> cacheGtdExpireDays(rsp.data) }, {})
            }
        }
    }

    private fun cacheGtdExpireDays(data: GTDExpireDayResponse) {
        val today = formatDate(Date(), "yyyy-MM-dd")
        val key = String.format("KEY_GTD_EXPIRE_DAY_%s", today)
        // A value that is not an integer falls back to 180; for example "90" is stored as 90 and
        // "abc" is stored as 180.
        PrefsHolder.getInstance().putInt2(key, data.orderExpiryDate.toIntOrNull() ?: 180)
    }

    /**
     * Because the key holds today's date, a value stored yesterday is not found, and the result
     * stays -1 until a request made today succeeds.
     */
    fun getGtdExpireDay(): Int {
        val today = formatDate(Date(), "yyyy-MM-dd")
        val key = String.format("KEY_GTD_EXPIRE_DAY_%s", today)
        return PrefsHolder.getInstance().getInt(key, -1)
    }

    fun requestVaDerivatives() {
        if (isAllFeaturesEnabled(TradeFeature.ORDER_DERIVATIVES_RISK_ALERTS_VA)) {
            val today = formatDate(Date(), "yyyy-MM-dd")
            val key = String.format("KEY_VA_DERIVATIVE_%s", today)
            val dataCached = PrefsHolder.getInstance().getString(key)
            // A missing or empty entry for today triggers the request; the reply data is stored as
            // JSON text under today's key.
            if (dataCached == null || dataCached.isEmpty()) {
                configLoader.queryVADerivative().filter {
                    it.isSuccess
                }.subscribe({ rsp ->
                    PrefsHolder.getInstance().putString2(key, gson.toJson(rsp.data))
                }, {})
            }
        }
    }

    fun hasVaDerivative(market: String, symbol: String): Boolean {
        // runCatching is inline, so the returns inside leave the function directly; a parse
        // failure is swallowed and the method returns false.
        runCatching {
            val today = formatDate(Date(), "yyyy-MM-dd")
            val key = String.format("KEY_VA_DERIVATIVE_%s", today)
            val dataCached = PrefsHolder.getInstance().getString(key)
            if (dataCached == null || dataCached.isEmpty()) {
                return false
            }

            val type = object : TypeToken<List<VADerivativeResponse>>() {}.type
            val list: List<VADerivativeResponse> = gson.fromJson(dataCached, type)
            for (item in list) {
                // The market is first converted by MarketTypeChecker.toMarketName, then compared
                // without case along with the symbol; the first match returns true.
                if (item.market.equals(MarketTypeChecker.toMarketName(market), ignoreCase = true)
                    && item.symbol.equals(symbol, ignoreCase = true)
                ) {
                    return true
                }
            }
        }
        return false
    }

    fun getOrganizationShortName(): String {
        return getOrganizationInfo().shortName
    }

    fun getOrganizationInfo(): OrganizationInfoResponseV2 {
        // The in-memory copy wins; otherwise preferences are read, and the default is used when
        // that fails.
        if (cachedOrganizationInfo != null) {
            return cachedOrganizationInfo!!
        }
        runCatching {
            // The !! throws when the key is absent; runCatching catches this and control falls
            // through to the default.
            val dataCache = PrefsHolder.getInstance().getString("KEY_ORGANIZATION_INFO")!!
            if (dataCache.isNotEmpty()) {
                cachedOrganizationInfo = gson.fromJson(dataCache, OrganizationInfoResponseV2::class.java)
                // If Gson yields null, the default is returned but not stored, so the next call
                // reads preferences again.
                return cachedOrganizationInfo ?: OrganizationInfoResponseV2.createDefault()
            }
        }
        // Reached when the entry is empty or parsing threw; the default is kept in memory until
        // cacheOrganizationInfo replaces it.
        cachedOrganizationInfo = OrganizationInfoResponseV2.createDefault()
        return cachedOrganizationInfo!!
    }

    private fun cacheOrganizationInfo(orgInfo: OrganizationInfoResponseV2) {
        cachedOrganizationInfo = orgInfo
        val json = gson.toJson(orgInfo)
        PrefsHolder.getInstance().putString2("KEY_ORGANIZATION_INFO", json)
    }

    fun getNavigationConfig(): NavigationConfigResponse {
        if (cachedNavigationConfig != null) {
            return cachedNavigationConfig!!
        }
        runCatching {
            var configCache = loadNavigationConfigFromStore()
            if (configCache == null) {
                configCache = NavigationConfigResponse()
            }
            var config = loadNavigationConfigFromFile()

            if (config == null) {
                config = NavigationConfigResponse()
            }

            // The stored copy replaces the asset copy only when its version is strictly higher;
            // stored 5 and asset 5 keeps the asset copy.
            if (configCache.version > config.version) {
                config = configCache
            }
            cachedNavigationConfig = config
            return cachedNavigationConfig!!
        }
        // Reached only when something inside the block threw.
        cachedNavigationConfig = NavigationConfigResponse()
        return cachedNavigationConfig!!
    }

    fun getMergedNavigationConfig(): NavigationConfigResponse {
        if (mergedNavigationConfig != null) {
            return mergedNavigationConfig!!
        }
        // A non-empty debug entry takes priority over the resolved navigation config.
        runCatching {
            // debug 导航配置
            val configString = PrefsHolder.getInstance().getString(debugNavigationConfigKey())!!
            if (configString.isNotEmpty()) {
                mergedNavigationConfig = gson.fromJson(configString, NavigationConfigResponse::class.java)
                return mergedNavigationConfig!!
            }
        }
        val config = getNavigationConfig()
        mergedNavigationConfig = config.copy(function = config.function.toMutableMap())
        return mergedNavigationConfig!!
    }

    fun fetchConfigs(onCompleted: Runnable): Disposable {
        // Both requests run together; doFinally calls onCompleted after completion, error or
        // disposal, and errors are swallowed by the empty handler.
        return Observable.merge(configLoader.navigationConfig(), configLoader.requestOrganizationInfoV2())
            .doFinally {
                onCompleted.run()
            }
            .subscribe({
                if (it.isSuccess) {
                    val data = it.data ?: return@subscribe
                    // Navigation data arrives as a JsonObject and is saved as its JSON text.
                    // Organization info is cached as the typed object.
                    if (data is JsonObject) {
                        updateNavigationConfig(data.toString())
                    }
                    if (data is OrganizationInfoResponseV2) {
                        cacheOrganizationInfo(data)
                    }
                }
            }, {})
    }

    private fun updateNavigationConfig(navigationConfig: String) {
        val navigation = gson.fromJson(navigationConfig, NavigationConfigResponse::class.java)
        // A reply with an empty function map changes neither storage nor memory.
        if (navigation.function.isEmpty()) {
            return // 配置为空 不保存
        } else {
            saveNavigationConfig(navigationConfig)
            cachedNavigationConfig = navigation
            // cachedNavigationConfig is set just before this, so if merged was null and no debug
            // entry exists, merged is built from the new config and the versions match; a
            // differing version, such as an older debug entry, is overwritten in preferences and
            // in memory.
            if (getMergedNavigationConfig().version != navigation.version) {
                saveDebugNavigationConfig(navigationConfig)
                val debugNav = navigation.copy(
                    function = navigation.function.toMutableMap(),
                    version = navigation.version,
                )
                mergedNavigationConfig = debugNav
            }
        }
    }

    private fun loadNavigationConfigFromStore(): NavigationConfigResponse? {
        runCatching {
            val configString = PrefsHolder.getInstance().getString(navigationConfigKey())!!
            if (configString.isNotEmpty()) {
                return gson.fromJson(configString, NavigationConfigResponse::class.java)
            } else {
                return null
            }
        }
        return null
    }

    private fun loadNavigationConfigFromFile(): NavigationConfigResponse? {
        // profile 配置文件
        runCatching {
            // The asset name ends with the connection environment; the !! throws when the file
            // cannot be read, and runCatching turns that into a null result.
            val confProfileString = FileUtil.readAssetFile(
                "config/navigationConfig_${ConnEnvHelper.getConnEnv()}",
                BaseApplication.getAppContext()
            )
            val decrypt = decryptConfigText(confProfileString!!)
            // An empty or null result of decryption counts as no asset config.
            if (decrypt != null && decrypt.isNotEmpty()) {
                return gson.fromJson(decrypt, NavigationConfigResponse::class.java)
            }
        }
        return null
    }

    private fun saveNavigationConfig(navigationConfig: String) {
        PrefsHolder.getInstance().putString2(navigationConfigKey(), navigationConfig)
    }

    fun saveDebugNavigationConfig(json: String) {
        PrefsHolder.getInstance().putString2(debugNavigationConfigKey(), json)
    }

    fun decryptConfigText(text: String): String? {
        return CryptoUtils.decrypt("YOUR_CONFIG_DECRYPT_KEY", text)
    }


    /**
     * The debug key is kept per connection environment, so switching environments does not mix the
     * overrides.
     */
    private fun debugNavigationConfigKey(): String {
        return "KEY_NAVIGATION_CONFIG_DEBUG_" + ConnEnvHelper.getConnEnv()
    }

    /**
     * The stored server copy is kept per connection environment, like the debug key.
     */
    private fun navigationConfigKey(): String {
        return "KEY_NAVIGATION_CONFIG_" + ConnEnvHelper.getConnEnv()
    }

}
