/*
 * Answers feature, market, currency and locale questions from boolean flags in the navigation
 * config's function map, read through isRestricted. Each other method is built on that lookup:
 * single flags pick codes or names, groups go through hasAnyFeature or hasAllFeatures, and
 * market-keyed checks first require the matching market flag. isRestricted forces the listed
 * features to false. It also keeps a per-instance cache that is cleared whenever
 * TradeConfigManager returns a different config object, so results follow config replacements with
 * no explicit reset call.
 */
package app.feature

import android.content.res.Resources
import android.os.Build
import app.feature2.TradeFeature
import app.feature2.TradePermissions
import com.fentalor.stock.module.config.bean.NavigationConfigResponse
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.TradeConfigManager
import com.yx.basic.common.SingleManager
import config.EndpointConfig
import java.util.Locale

class FeatureStrategyImpl : TradePermissions {

    /**
     * isRestricted checks this list before the config or cache, so these features read as false
     * whatever the config says.
     */
    private val blockedFeatures = listOf(
        // 这些功能始终视为关闭
        TradeFeature.OPTIONAL_CN,
        TradeFeature.MARKET_CN,
        TradeFeature.MARKET_CN_INDEX,
    )

    /**
     * This cache is valid only for cachedConfig; isRestricted clears it when the config reference
     * changes.
     */
    private val featureCache = LinkedHashMap<TradeFeature, Boolean>()
    private var cachedConfig: NavigationConfigResponse? = null
    /**
     * Account codes that match a flag return that flag's value. The codes 999 and 41 are always
     * true, and any other code is false.
     */
    override fun isFeatureCode(featureCode: Int): Boolean = when (featureCode) {
        30 -> if (isRestricted(TradeFeature.TRADE_ACCOUNT_HK)) true else false //hk
        10 -> if (isRestricted(TradeFeature.TRADE_ACCOUNT_US)) true else false //us
        40 -> if (isRestricted(TradeFeature.TRADE_ACCOUNT_CN)) true else false //hs
        11 -> if (isRestricted(TradeFeature.OPTION_ACCOUNT_OPEN)) true else false //usoption
        50 -> if (isRestricted(TradeFeature.TRADE_ACCOUNT_OSL)) true else false
        60 -> if (isRestricted(TradeFeature.TRADE_ACCOUNT_OF)) true else false
        61 -> if (isRestricted(TradeFeature.TRADE_ACCOUNT_BONDS)) true else false //债券
        999 -> true
        41 -> true
        else -> false
    }


    /**
     * Picks the first system locale, via the locales list from API N and the legacy field before
     * it. For example, zh-CN with SETTING_LANG_SIMPLE on gives "zh_CN". zh-TW gives "zh_HK".
     * English with SETTING_LANG_EN off also falls back to "zh_HK".
     */
    override fun getAccountCode(): String {
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales.get(0)
            } else {
                Resources.getSystem().configuration.locale
            }

            val language = locale.language
            val country = locale.country

            val isSupportEn = isRestricted(TradeFeature.SETTING_LANG_EN)
            val isSupportSimple = isRestricted(TradeFeature.SETTING_LANG_SIMPLE)

            return if (language == Locale.CHINA.language) {
                if (country == Locale.CHINA.country && isSupportSimple) "zh_CN" else "zh_HK"
            } else if (language == Locale.ENGLISH.language && isSupportEn) "en_US" else "zh_HK"
        }

    /**
     * A requested currency is kept, in its original case, only if its market flag is on. For
     * example, "usd" with TRADE_ACCOUNT_US on returns "usd". Otherwise the first enabled market in
     * the order HK, US, US option, CN chooses the currency, so "EUR" with only TRADE_ACCOUNT_CN on
     * gives "CNY". With no flags on, the result is "HKD".
     */
    override fun getLocalizedName(currency: String): String = when {
        "HKD".equals(currency, true)
                && isRestricted(TradeFeature.TRADE_ACCOUNT_HK) -> currency
        "USD".equals(currency, true)
                && isRestricted(TradeFeature.TRADE_ACCOUNT_US) -> currency
        "USD".equals(currency, true)
                && isRestricted(TradeFeature.OPTION_ACCOUNT_OPEN) -> currency
        "CNY".equals(currency, true)
                && isRestricted(TradeFeature.TRADE_ACCOUNT_CN) -> currency

        isRestricted(TradeFeature.TRADE_ACCOUNT_HK) -> "HKD"
        isRestricted(TradeFeature.TRADE_ACCOUNT_US) -> "USD"
        isRestricted(TradeFeature.OPTION_ACCOUNT_OPEN) -> "USD"

        isRestricted(TradeFeature.TRADE_ACCOUNT_CN) -> "CNY"

        else -> "HKD"
    }

    override fun getMarketCode(): String = getFeatureNames().joinToString(",")

    /**
     * All three conditions must hold: the flag, a logged-in user, and an "hk" quote permission
     * equal to 3.
     */
    override fun isMarginEnabled(): Boolean {
        return isRestricted(TradeFeature.MORE_HKSTOCK_PAY_PER_TIME)
                && SingleManager.getUserInfo().isLogin
                && SingleManager.getUserInfo().getQuotePermission("hk") == 3
    }

    /**
     * 60103 is always included. MARKET_CN_INDEX is in blockedFeatures, so its check is always
     * false and 60101 is always added.
     */
    override fun getFeatureIds(): List<Int> {
            val marketIds = ArrayList<Int>()

            marketIds.add(60103)

            if (!isRestricted(TradeFeature.MARKET_HK_INDEX)) marketIds.add(60102)
            if (!isRestricted(TradeFeature.MARKET_CN_INDEX)) marketIds.add(60101)

            return marketIds
        }


    /**
     * Returns the config flag for the feature; a missing key reads as false. Results are cached
     * per feature until the navigation config is replaced (the launcher's fetch).
     */
    override fun isRestricted(feature: TradeFeature): Boolean {
        if (blockedFeatures.contains(feature)) return false

        val config = TradeConfigManager.getNavigationConfig()
        // The check uses reference identity. A newly fetched config object clears the cache even
        // if its content is equal.
        if (config !== cachedConfig) {
            featureCache.clear()
            cachedConfig = config
        }
        if (featureCache.containsKey(feature)) {
            return featureCache[feature] ?: false
        }

        try {
            // A stored value that is not a Boolean makes the cast throw. The catch then caches
            // false for this feature.
            val isRestricted = config.function[feature.label] as Boolean? ?: false

            featureCache[feature] = isRestricted
            return isRestricted
        } catch (throwable: Throwable) {
            featureCache[feature] = false
        }

        return false
    }

    // 如果有港股美股权限 返回对应的市场名称
    override fun getFeatureNames(): List<String> = ArrayList<String>().apply {
            if (isRestricted(TradeFeature.OPTIONAL_HK)) add("hk")


            if (isRestricted(TradeFeature.OPTIONAL_US)) add("us")

            // This resolves to the member hasAnyFeature. OPTIONAL_CN is blocked, so only
            // OPTIONAL_ZHT can add "sz" and "sh".
            if (hasAnyFeature(TradeFeature.OPTIONAL_CN, TradeFeature.OPTIONAL_ZHT)) {
                add("sz")
                add("sh")
            }
        }


    /**
     * Needs at least one reminder flag and also an endpoint from EndpointConfig.
     */
    override fun isSimulated(): Boolean {
        return hasAnyFeature(
            TradeFeature.STOCK_REMINDER_PRICE,
            TradeFeature.STOCK_REMINDER_HANDICAP,
            TradeFeature.STOCK_REMINDER_EVENT,
            TradeFeature.STOCK_REMINDER_SIGNAL,
            TradeFeature.STOCK_REMINDER_OTHER
        ) && EndpointConfig.hasEndpoint()
    }

    /**
     * A null or empty key means any market. It is true if any of the three smart-order groups has
     * a flag on.
     */
    override fun isAllowedFor(key: String?): Boolean {
        val isHKSmartOrder = hasAnyFeature(
            TradeFeature.SMART_BREAK_BUY_HK,
            TradeFeature.SMART_BREAK_SELL_HK,
            TradeFeature.SMART_LOW_BUY_HK,
            TradeFeature.SMART_HIGH_SELL_HK,
        )
        val isUSSmartOrder = hasAnyFeature(
            TradeFeature.SMART_BREAK_BUY_US,
            TradeFeature.SMART_BREAK_SELL_US,
            TradeFeature.SMART_LOW_BUY_US,
            TradeFeature.SMART_HIGH_SELL_US,
        )
        val isCNSmartOrder = hasAnyFeature(
            TradeFeature.SMART_BREAK_BUY_CN,
            TradeFeature.SMART_BREAK_SELL_CN,
            TradeFeature.SMART_LOW_BUY_CN,
            TradeFeature.SMART_HIGH_SELL_CN,
        )
        if (key.isNullOrEmpty()) {
            return if (isHKSmartOrder || isUSSmartOrder || isCNSmartOrder) {
                true
            } else {
                false
            }
        }

        // Keys other than hk, us or an A-share market are rejected before any group check.
        if (!"hk".equals(key, ignoreCase = true)
            && !"us".equals(key, ignoreCase = true)
            && !MarketTypeChecker.isAShareMarket(key)
        ) return false

        // For example, key "US" with only HK smart-order flags on returns false here. By the final
        // return, the key's own group has passed, so that expression is true.
        if ("hk".equals(key, ignoreCase = true) && !isHKSmartOrder) return false
        if ("us".equals(key, ignoreCase = true) && !isUSSmartOrder) return false
        if (MarketTypeChecker.isAShareMarket(key) && !isCNSmartOrder) return false

        return if (isHKSmartOrder || isUSSmartOrder || isCNSmartOrder) true else false
    }

    /**
     * This follows the same key handling as isAllowedFor, but uses the CONDITION market flags.
     */
    override fun isEnabledFor(key: String?): Boolean {
        if (key.isNullOrEmpty()) {
            return if (isRestricted(TradeFeature.CONDITION_HKMKT)
                || isRestricted(TradeFeature.CONDITION_USMKT)
                || isRestricted(TradeFeature.CONDITION_CNMKT)
            ) {
                true
            } else {
                false
            }
        }

        if (!"hk".equals(key, ignoreCase = true)
            && !"us".equals(key, ignoreCase = true)
            && !MarketTypeChecker.isAShareMarket(key)
        ) return false

        if ("hk".equals(key, ignoreCase = true) && !isRestricted(TradeFeature.CONDITION_HKMKT)) return false
        if ("us".equals(key, ignoreCase = true) && !isRestricted(TradeFeature.CONDITION_USMKT)) return false
        if (MarketTypeChecker.isAShareMarket(key) && !isRestricted(TradeFeature.CONDITION_CNMKT)) return false

        // After the market flag passes, any one of these eight condition-order flags is enough,
        // whichever market the key names.
        return hasAnyFeature(
            TradeFeature.AYERS_CONDITION_RISES_TO_TRIGGER_PRICE,
            TradeFeature.AYERS_CONDITION_FALLS_TO_TRIGGER_PRICE,
            TradeFeature.AYERS_CONDITION_STOP_LOSS_CALL,
            TradeFeature.AYERS_CONDITION_TWOWAY_LIMIT_ORDER,

            TradeFeature.HS_CONDITION_RISES_TO_TRIGGER_PRICE,
            TradeFeature.HS_CONDITION_FALLS_TO_TRIGGER_PRICE,
            TradeFeature.HS_CONDITION_STOP_LOSS_CALL,
            TradeFeature.HS_CONDITION_TWOWAY_LIMIT_ORDER
        )
    }

    /**
     * A requested market is kept, in its original case, if its account flag is on. Otherwise the
     * fallback order is hk, us, hs, usoption. For example, "us" with TRADE_ACCOUNT_US off but
     * TRADE_ACCOUNT_CN on gives "hs". With nothing on, the result is "hk".
     */
    override fun resolveKey(market: String): String = when {
        "hk".equals(market, ignoreCase = true)
                && isRestricted(TradeFeature.TRADE_ACCOUNT_HK) -> market

        "us".equals(market, ignoreCase = true)
                && isRestricted(TradeFeature.TRADE_ACCOUNT_US) -> market

        "hs".equals(market, ignoreCase = true)
                && isRestricted(TradeFeature.TRADE_ACCOUNT_CN) -> market

        "usoption".equals(market, ignoreCase = true)
                && isRestricted(TradeFeature.OPTION_ACCOUNT_OPEN) -> market


        isRestricted(TradeFeature.TRADE_ACCOUNT_HK) -> "hk"
        isRestricted(TradeFeature.TRADE_ACCOUNT_US) -> "us"
        isRestricted(TradeFeature.TRADE_ACCOUNT_CN) -> "hs"
        isRestricted(TradeFeature.OPTION_ACCOUNT_OPEN) -> "usoption"

        else -> "hk"
    }

    /**
     * Stops at the first enabled feature. An empty argument list gives false.
     */
    override fun hasAnyFeature(vararg features: TradeFeature): Boolean {
        features.forEach {
            if (isRestricted(it)) {
                return true
            }
        }

        return false
    }

    /**
     * Stops at the first disabled feature. An empty argument list gives true.
     */
    override fun hasAllFeatures(vararg features: TradeFeature): Boolean {
        features.forEach {
            if (isRestricted(it).not()) {
                return false
            }
        }

        return true
    }
}
