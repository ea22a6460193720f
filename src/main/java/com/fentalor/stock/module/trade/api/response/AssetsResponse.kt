package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep
import app.util.PrefsHolder
import com.google.gson.reflect.TypeToken
import com.yx.basic.common.SingleManager

/**
 * Assets of every account card (holdAssetRespVOS, one per appCardType), the asset kinds and the
 * totals. Fields ending in Local are computed on the client (app.trade.asset.HoldAssetUtils).
 */
@Keep
class AssetsResponse {
    var holdAssetRespVOS: MutableList<HoldAssetItem>? = null
    var assetKindDetailList: MutableList<AssetKindDetail>? = null
    var totalData: TotalData? = null

    /**
     * Rates keyed by source and target currency joined, e.g. "USDHKD".
     */
    var exchangeRateMap: Map<String, Double>? = null

    /** The currency the totals are given in. */
    var currency: String? = null

    @Keep
    class HoldAssetItem {
        var appCardType: Int = 0
        var currency: String? = null
        var asset: String? = null
        var cashBalance: String? = null
        var marketValue: String? = null
        var totalHoldingBalance: String? = null
        var holdInfos: MutableList<HoldInfo>? = null
        var assetLocal: String? = null
        var totalHoldingBalanceLocal: String? = null
        var totalTodayProfitLocal: String? = null
        var todayOrders: List<TodayOrderListBean>? = null
    }

    /**
     * assetKind: 1 cash, 2 and 4 stocks by currency, 3 US options, 5-8 other kinds.
     */
    @Keep
    class AssetKindDetail {
        var assetKind: Int = 0
        var assetKindName: String? = null
        var currency: String? = null
        var originValue: String? = null
        var exchangeValue: String? = null
        var assetLocal: String? = null
        var assetPercentLocal: Int = 0
    }

    @Keep
    class TotalData {
        var asset: String? = null
        var cashBalance: String? = null
        var totalAssetLocal: String? = null
        var totalStockMarketValueLocal: String? = null
    }

    companion object {
        private const val KEY_EXCHANGE_RATE_MAP = "key_exchange_rate_map"
        private var rates: Map<String, Double>? = null

        /**
         * Keeps the latest rates in memory and in the preferences, for exchangeRate after a restart.
         */
        @JvmStatic
        fun saveExchangeRateMap(map: Map<String, Double>?) {
            if (map.isNullOrEmpty()) return
            rates = map
            PrefsHolder.getInstance().putString(KEY_EXCHANGE_RATE_MAP, SingleManager.getGson().toJson(map))
        }

        private fun loadRates(): Map<String, Double> {
            rates?.let { return it }
            val json = PrefsHolder.getInstance().getString(KEY_EXCHANGE_RATE_MAP, "")
            if (json.isNullOrEmpty()) return emptyMap()
            val type = object : TypeToken<Map<String, Double>>() {}.type
            return runCatching { SingleManager.getGson().fromJson<Map<String, Double>>(json, type) }
                .getOrNull().orEmpty().also { rates = it }
        }

        /**
         * How many units of [to] one unit of [from] is worth. The same currency, or a pair with no
         * known rate, gives 1.0; a rate known only the other way round is inverted.
         */
        @JvmStatic
        fun exchangeRate(from: String?, to: String?): Double {
            if (from == null || to == null || from.equals(to, true)) return 1.0
            val map = loadRates()
            val source = from.uppercase()
            val target = to.uppercase()
            map["$source$target"]?.takeIf { it != 0.0 }?.let { return it }
            map["$target$source"]?.takeIf { it != 0.0 }?.let { return 1.0 / it }
            return 1.0
        }
    }
}
