/*
 * Extension functions that add locally computed figures to trade asset responses.
 * classifyHoldAssets tags each holding with its card type and prunes cards by content and account
 * type. applyQuote turns a quote into price, market value, previous-close value and holding profit
 * on a HoldInfo, and computeTodayProfit derives today's profit from those fields, so it reads what
 * applyQuote wrote. applyHoldingTotals rolls holdings into per-card and overall totals, and
 * computeAssetPercents reads the totalAssetLocal it writes. AccountAssetsResponse has its own
 * card-type mapping and totals, and all sums use BigDecimal before being stored as plain strings
 * or doubles.
 */
package app.trade.asset

import app.quote.getQuoteStockName
import app.trade.QuotePriceUtils
import app.trade.formatScaled
import app.trade.isZero
import com.fentalor.stock.module.trade.api.response.AccountAssetsResponse
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.api.response.GlobalFlag
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.removeAllIf
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

/**
 * Does nothing unless GlobalFlag is enabled. Per card, it sums holdings' marketValue into
 * marketValue and today's profit into totalTodayProfitLocal. It also converts each holding into
 * the requested currency for the overall holding total, which then feeds totalData.
 */
fun AssetsResponse.applyHoldingTotals(currency: String) {
    if (!GlobalFlag.isEnabled()) {
        return
    }
    var holdingTotal = BigDecimal.ZERO
    // filterTo builds a new list, so unsupported cards stay in holdAssetRespVOS. A null
    // holdAssetRespVOS leaves this null and skips all per-card work.
    val supportedAssets = holdAssetRespVOS?.filterTo(ArrayList()) {
        SingleManager.getFeatureStrategy().isFeatureCode(it.appCardType)
    }
    var totalHoldingCount = 0
    // Cards 60, 61, 41 and 999 take currency from each holding and keep the server
    // totalHoldingBalance. Other cards derive currency from the market and use the summed
    // exchanged balance.
    val cardTypeSet = arrayOf(60, 61, 41, 999)
    supportedAssets?.forEach { asset ->
        var cardValueSum = BigDecimal.ZERO
        var cardValueExchangeSum = BigDecimal.ZERO
        var cardTodayProfitSum = BigDecimal.ZERO
        asset.holdInfos?.forEach { holdInfo ->
            val currentAssetBigDecimal = BigDecimal.valueOf(holdInfo.marketValue ?: 0.0)
            cardValueSum = cardValueSum.add(currentAssetBigDecimal)
            cardValueExchangeSum = cardValueExchangeSum.add(
                BigDecimal.valueOf(
                    holdInfo.holdingBalanceExchangeLocal ?: 0.0
                )
            )

            val assetCurrency = if (asset.appCardType in cardTypeSet) {
                holdInfo.currency
            } else {
                MarketTypeChecker.getCurrency(holdInfo.market)
            }
            // Example: marketValue 100 with an exchangeRate of 7.8 from the holding currency to
            // currency adds 780 to holdingTotal.
            holdingTotal = holdingTotal.add(currentAssetBigDecimal.multiply(BigDecimal.valueOf(AssetsResponse.exchangeRate(assetCurrency, currency))))

            // HK-market holdings priced in a currency other than HKD have today's profit scaled to
            // HKD. Every other holding uses a factor of one.
            val holdInfoMarketCurrency = if ("hk".equals(holdInfo.market, ignoreCase = true) && !"HKD".equals(holdInfo.currency, ignoreCase = true)) {
                BigDecimal.valueOf(AssetsResponse.exchangeRate(holdInfo.currency, "HKD"))
            } else {
                BigDecimal.ONE
            }
            cardTodayProfitSum = cardTodayProfitSum.add(
                BigDecimal.valueOf(holdInfo.todayProfitLocal ?: 0.0).multiply(holdInfoMarketCurrency)
            )
        }
        asset.totalHoldingBalanceLocal =
            if (asset.appCardType in cardTypeSet) {
                asset.totalHoldingBalance
            } else {
                cardValueExchangeSum.toPlainString()
            }
        asset.marketValue = cardValueSum.toPlainString()
        // Must follow the marketValue assignment, because for types outside the set
        // sumAssetForCardType reads marketValue from the first card of this type, which is this
        // same object when it comes first.
        asset.assetLocal = sumAssetForCardType(asset.appCardType)
        asset.totalTodayProfitLocal = cardTodayProfitSum.toPlainString()
    }
    // The holding total excludes cash; cash is added only in the branch below.
    totalData?.totalStockMarketValueLocal = holdingTotal.toPlainString()

    // Only holdings in cards outside the set are counted. With none, totalAssetLocal falls back to
    // the asset value or "--"; otherwise it is the converted holding total plus
    // totalData.cashBalance, which is added without conversion.
    totalHoldingCount = supportedAssets?.filterNot { it.appCardType in cardTypeSet }?.sumOf {
        it.holdInfos?.size ?: 0
    } ?: 0
    if (totalHoldingCount == 0) {
        totalData?.apply {
            totalAssetLocal = asset ?: "--"
        }
    } else {
        val cashBalance = totalData?.cashBalance ?: "0.0"
        val result: BigDecimal = (holdingTotal).add(BigDecimal(cashBalance))
        totalData?.totalAssetLocal = result.toPlainString()
    }
}

/**
 * When todayProfitDBShow is true, the server profit and ratio are used directly. Otherwise profit
 * = (marketValueRaw − previous value + outflow − inflow) × todayProfitVar + holdingBalance ×
 * holdProfitVar, and percent = profit × 100 / |previous value + inflow|, at two decimals.
 */
fun HoldInfo.computeTodayProfit() {
    if (true == todayProfitDBShow) {
        todayProfitLocal = todayProfitDB?.toBigDecimalOrNull()?.toDouble()
        // Unparseable or null strings give null. The ratio is scaled to a percent, e.g. "0.0523"
        // becomes 5.23.
        todayProfitPercentLocal = todayProfitPercent?.toBigDecimalOrNull()?.multiply(BigDecimal("100"))?.toDouble()
        return
    }
    val deltaOut = BigDecimal.valueOf(todayDeltaOut ?: 0.0)
    val deltaIn = BigDecimal.valueOf(todayDeltaIn ?: 0.0)
    val todayDelta = deltaOut.subtract(deltaIn)
    // Prefers preMarketValueLocal, which applyQuote sets, over the server preMarketValue, and
    // falls back to 0.0.
    val preMarketValue = preMarketValueLocal ?: this.preMarketValue ?: 0.0
    val preVal = BigDecimal.valueOf(preMarketValue)
    var marketDelta = BigDecimal.valueOf(marketValueRaw ?: 0.0)
    marketDelta = marketDelta.subtract(preVal)
    marketDelta = marketDelta.add(todayDelta)
    // Example: marketValueRaw 1100, previous 1000, outflow 50, inflow 0, todayProfitVar 1 and
    // holdProfitVar 0 give 100 + 50 = 150 profit.
    val p1 = marketDelta.multiply(BigDecimal.valueOf(todayProfitVar ?: 0.0))
    val holdVal = BigDecimal.valueOf(holdingBalance ?: 0.0)
    val p2 = holdVal.multiply(BigDecimal.valueOf(holdProfitVar ?: 0.0))
    val p = p1.add(p2)
    todayProfitLocal = p.toDouble()
    todayProfitPercentLocal = 0.0
    var pDivide = preVal.add(BigDecimal.valueOf(todayDeltaIn ?: 0.0))
    pDivide = pDivide.abs()
    if (pDivide.compareTo(BigDecimal.ZERO) != 0) {
        // Continuing the example: 150 × 100 / |1000 + 0| = 15.00 percent.
        val pp = BigDecimal.valueOf(todayProfitLocal ?: 0.0).multiply(BigDecimal.valueOf(100)).divide(pDivide, 2, RoundingMode.HALF_UP)
        todayProfitPercentLocal = pp.toDouble()
    } else {
        // A zero base leaves the percent undefined, so the computed profit is also discarded and
        // both fields become null.
        todayProfitLocal = null
        todayProfitPercentLocal = null
    }
}

/**
 * Maps the response's marketLocal to a card type on every holding. Any unlisted market, including
 * null, falls to 30.
 */
fun AccountAssetsResponse.resolveAppCardType() {
    holdInfos?.forEach { holdInfo ->
        holdInfo.appCardTypeLocal = when (marketLocal) {
            "cryptohash", "cryptobn", "cryptoosl" -> 50
            "hs", "sh", "sz" -> 40
            "us" -> 10
            "usoption" -> 11
            else -> 30
        }
    }
}

/**
 * Returns cash plus asset for types 60, 61, 41 and 999, and cash plus marketValue for other types,
 * read from the first card of that type. A missing card counts as zero, e.g. cash "200" with
 * marketValue "1000.5" gives "1200.5". Returns null only when GlobalFlag is off and the type is
 * outside the set.
 */
private fun AssetsResponse.sumAssetForCardType(appCardType: Int): String? {
    if (!GlobalFlag.isEnabled() && appCardType !in
        arrayOf(
            61,
            60,
            41,
            999
        )
    ) {
        return null
    }
    val targetAsset = holdAssetRespVOS?.firstOrNull { it.appCardType == appCardType }
    val cashBalance = targetAsset?.cashBalance ?: "0.0"
    var total = BigDecimal(cashBalance)
    val assetDecimal = if (appCardType in arrayOf(60, 61, 41, 999)) {
        targetAsset?.asset ?: "0"
    } else {
        targetAsset?.marketValue ?: "0"
    }
    total = BigDecimal(assetDecimal).add(total)
    return total.toPlainString()
}

/**
 * Every holding first inherits its card's appCardType. The later steps remove whole cards and
 * their asset-kind details.
 */
fun AssetsResponse.classifyHoldAssets() {
    holdAssetRespVOS?.forEach { holdAssetItem ->
        holdAssetItem.holdInfos?.forEach { holdInfo ->
            holdInfo.appCardTypeLocal = holdAssetItem.appCardType
        }
    }
    // For these cards, holdings are marked not operable and marketValueRaw and absMarketValueLocal
    // are seeded from the server marketValue.
    holdAssetRespVOS?.filter { it.appCardType in arrayOf(61, 60, 41, 999) }?.forEach { holdAssetItem ->
        holdAssetItem.holdInfos?.forEach { holdInfo ->
            holdInfo.canShowOPLocal = false
            holdInfo.marketValueRaw = holdInfo.marketValue
            holdInfo.absMarketValueLocal = abs(holdInfo.marketValue ?: 0.0)
        }
    }
    // The loop runs over a filtered copy, so removing from holdAssetRespVOS inside it does not
    // modify the list being iterated. An empty 41 card also drops asset kind 8, and an empty 999
    // card drops kind 7.
    holdAssetRespVOS?.filter { it.appCardType in arrayOf(41, 999) }?.forEach { holdAssetItem ->
        if (holdAssetItem.holdInfos.isNullOrEmpty()) {
            val assetKind = when (holdAssetItem.appCardType) {
                41 -> 8
                999 -> 7
                else -> -1
            }
            holdAssetRespVOS?.removeAllIf { it.appCardType == holdAssetItem.appCardType }
            assetKindDetailList?.removeAllIf { it.assetKind == assetKind }
        }
    }
    // Each filter object matches every card except one type (30, 10 or 11) and is passed to
    // removeAllIf. These account checks are not exclusive, so more than one filter can run.
    if (SingleManager.getUserInfo().currentIsHKDailyMarginAccount()) {
        holdAssetRespVOS?.removeAllIf(HkdExcludeFilter)
    }

    if (SingleManager.getUserInfo().currentIsUSDailyMarginAccount() || SingleManager.getUserInfo().currentIsUSShortAccount()) {
        holdAssetRespVOS?.removeAllIf(UsStockExcludeFilter)
    }
    if (SingleManager.getUserInfo().currentIsUSOptionAccount()) {
        holdAssetRespVOS?.removeAllIf(OptionExcludeFilter)
    }
}

/**
 * Recomputes price-dependent holding fields from a quote. HK holdings in a non-HKD currency
 * convert market value and holding balance to HKD. Fields whose inputs are missing or zero keep
 * their earlier values, except holdingBalancePercent, which is then set to null.
 */
fun HoldInfo.applyQuote(quoteInfo: QuoteInfo) {
    val exchangeCurrency = if ("hk".equals(market, ignoreCase = true) && !"HKD".equals(currency, ignoreCase = true)) {
        BigDecimal.valueOf(AssetsResponse.exchangeRate(currency, "HKD"))
    } else {
        BigDecimal.ONE
    }
    // Only usoption uses the contract multiplier, defaulting to "1.0". E.g. multiplier "100" with
    // 2 contracts at 3.5 gives 700.
    val multiplier = if ("usoption".equals(market, ignoreCase = true)) BigDecimal(this.multiplier ?: "1.0") else BigDecimal.ONE

    if (!quoteInfo.stock.name.isNullOrEmpty()) {
        this.symbolName = getQuoteStockName(quoteInfo)
    }

    val isCryptoMarket = MarketTypeChecker.isCryptoMarket(market)
    // If isZero reports the latest price as zero, latestPrice keeps its earlier value. Crypto
    // takes the raw now value at full precision, and others use formatScaled(3).
    if (isCryptoMarket && !QuotePriceUtils.getLatestPrice(quoteInfo).isZero()) {
        latestPrice = BigDecimal.valueOf(quoteInfo.cryptos_quote_data.now).toPlainString()
    } else if (!QuotePriceUtils.getLatestPrice(quoteInfo).isZero()) {
        latestPrice = (QuotePriceUtils.getLatestPrice(quoteInfo) ?: 0.0).formatScaled(3)
    }

    // marketValueRaw = price × amount × multiplier in the trading currency, and marketValue
    // converts it with the HKD factor. E.g. latestPrice "10" and 200 shares at factor 1 give 2000.
    if (!latestPrice.isNullOrEmpty() && latestPrice?.toDoubleOrNull() != 0.0 && currentAmount != null) {
        marketValueRaw = BigDecimal(latestPrice!!)
            .multiply(BigDecimal.valueOf(currentAmount!!))
            .multiply(multiplier)
            .toDouble()
        marketValue = BigDecimal(marketValueRaw!!).multiply(exchangeCurrency).toDouble()
        absMarketValueLocal = abs(marketValue ?: 0.0)
    }

    val equalsIgnoreCase = "us".equals(market, ignoreCase = true)
    if (!preAmount.isZero()) {
        // US holdings in a simple pre-hours session with a nonzero now price use that price for
        // the previous value. Otherwise the quote's pre-market price is used, and the update is
        // skipped when it is zero.
        val usPreValue = if (equalsIgnoreCase && true == quoteInfo.isSimplePreHours && !quoteInfo.quote_data?.now.isZero()) {
            quoteInfo.quote_data?.now!!
        } else {
            val preMarketPrice = QuotePriceUtils.getPreMarketPrice(quoteInfo)
            if (preMarketPrice.isZero()) {
                null
            } else {
                preMarketPrice!!
            }
        }
        if (usPreValue != null) {
            val preValue = BigDecimal.valueOf(usPreValue.toDouble()).multiply(BigDecimal.valueOf(preAmount!!)).multiply(multiplier)
            preMarketValueLocal = preValue.toDouble()
        }
    }

    // holdingBalance = (latest − cost) × amount × multiplier + clearProfit. E.g. latest 12, cost
    // 10, 100 shares and no clearProfit give 200.
    if (!latestPrice.isNullOrEmpty() && latestPrice?.toDoubleOrNull() != 0.0 && currentAmount != null && costPrice != null) {
        val latestPriceDecimal = BigDecimal(latestPrice!!)
        val costPriceDecimal = BigDecimal.valueOf(costPrice!!)
        val amountWithMultiplier = BigDecimal.valueOf(currentAmount!!).multiply(multiplier)
        val priceProfit = latestPriceDecimal.subtract(costPriceDecimal)
        holdingBalance = priceProfit.multiply(amountWithMultiplier).add(BigDecimal(clearProfit ?: "0")).toDouble()
        holdingBalanceExchangeLocal = BigDecimal.valueOf(holdingBalance ?: 0.0).multiply(exchangeCurrency).toDouble()
    }

    // holdingBalance may still be a server value when the branch above did not run. The percent is
    // a ratio, not ×100: 200 / |10 × 100| = 0.2 at five decimals.
    if (holdingBalance != null && !currentAmount.isZero() && !costPrice.isZero()) {
        var denominator = BigDecimal.valueOf(costPrice!!).multiply(BigDecimal.valueOf(currentAmount!!)).multiply(multiplier)
        denominator = denominator.abs()
        if (denominator.compareTo(BigDecimal.ZERO) != 0) {
            val percent = BigDecimal.valueOf(holdingBalance!!).divide(denominator, 5, RoundingMode.HALF_UP)
            holdingBalancePercent = percent.toDouble()
        } else {
            holdingBalancePercent = null
        }
    } else {
        holdingBalancePercent = null
    }
    quoteLevelLocal = quoteInfo.quote_level
    // Pre-hours is checked before after-hours. Regular or unknown sessions map to 0.
    sessionTypeLocal = when {
        quoteInfo.isSimpleQuotePreHours -> 1
        quoteInfo.isSimpleQuoteAfterHours -> 2
        else -> 0
    }
}

/**
 * Only the first matching card is read: HKD maps to 30, USD to whichever of 10 or 50 comes first,
 * and CNY to 40. Other currencies, or no match, give zero.
 */
private fun AssetsResponse.findMarketValueByCurrency(currency: String?): BigDecimal {
    val item = holdAssetRespVOS?.firstOrNull { item ->
        when {
            "HKD".equals(currency, ignoreCase = true) -> item.appCardType == 30
            "USD".equals(currency, ignoreCase = true) -> item.appCardType == 10 || item.appCardType == 50
            "CNY".equals(currency, ignoreCase = true) -> item.appCardType == 40
            else -> false
        }
    }
    if (item != null) {
        return BigDecimal(item.marketValue ?: "0.0")
    }
    return BigDecimal.ZERO
}

/**
 * Skipped unless fetchQuoteDataFlagLocal is set. Holding balance and today's profit of HK non-HKD
 * holdings are converted to HKD, while market value is summed unconverted.
 */
fun AccountAssetsResponse.computeAccountTotals() {
    if (!fetchQuoteDataFlagLocal) return
    var holdingBalanceLocal = BigDecimal.ZERO
    var localMarketValue = BigDecimal.ZERO
    var totalAsset: BigDecimal = BigDecimal.ZERO
    var sum: BigDecimal = BigDecimal.ZERO

    holdInfos?.forEach { holdInfo ->
        val holdInfoMarketCurrency = if ("hk".equals(holdInfo.market, ignoreCase = true) && !"HKD".equals(holdInfo.currency, ignoreCase = true)) {
            BigDecimal.valueOf(AssetsResponse.exchangeRate(holdInfo.currency, "HKD"))
        } else {
            BigDecimal.ONE
        }
        val holdMarketValue = BigDecimal.valueOf(holdInfo.marketValue ?: 0.0)
        localMarketValue = localMarketValue.add(holdMarketValue)

        holdingBalanceLocal = holdingBalanceLocal.add(BigDecimal.valueOf(holdInfo.holdingBalance ?: 0.0).multiply(holdInfoMarketCurrency))

        // Accumulates the same sum as localMarketValue; it differs only by the cash added below.
        totalAsset = totalAsset.add(holdMarketValue)
        sum = sum.add(BigDecimal.valueOf(holdInfo.todayProfitLocal ?: 0.0).multiply(holdInfoMarketCurrency))
    }
    totalHoldingBalanceLocal = holdingBalanceLocal.toPlainString()
    marketValue = localMarketValue.toPlainString()
    // cashBalance is parsed as a double before becoming a BigDecimal.
    totalAssetLocal = totalAsset.add(BigDecimal.valueOf((cashBalance ?: "0.0").toDouble())).toPlainString()
    totalTodayProfitLocal = sum.toPlainString()
}

/**
 * Does nothing unless GlobalFlag is enabled. Each asset-kind detail gets an amount and its share
 * of totalAssetLocal as a whole percent, rounded half up.
 */
fun AssetsResponse.computeAssetPercents(currency: String) {
    if (!GlobalFlag.isEnabled())
        return
    assetKindDetailList?.forEach { detail ->
        detail.assetLocal = "0.0"
        detail.assetPercentLocal = 0
    }
    val totalAssetLocal = totalData?.totalAssetLocal ?: "0.0"
    val totalAssetDecimal = totalAssetLocal.toBigDecimalOrNull() ?: BigDecimal.ZERO
    // The reset above has already run, so a zero or unparseable total leaves every detail at "0.0"
    // and 0 percent.
    if (totalAssetDecimal.compareTo(BigDecimal.ZERO) == 0)
        return
    val assetKindDetailList = this.assetKindDetailList.orEmpty()

    val pre = BigDecimal("100")
    assetKindDetailList.forEach { detail ->
        val exchangeRate = BigDecimal.valueOf(AssetsResponse.exchangeRate(detail.currency, currency))
        // Kind 1 displays originValue but takes its percent from exchangeValue, without applying
        // exchangeRate. E.g. exchangeValue 2500 against a total of 10000 gives 25.
        if (detail.assetKind == 1) {
            detail.assetLocal = detail.originValue
            val exchangeValue = detail.exchangeValue ?: "0.0"
            val exchangeValueDecimal = BigDecimal(exchangeValue)
            if (exchangeValueDecimal.compareTo(BigDecimal.ZERO) != 0) {
                val sum = exchangeValueDecimal.multiply(pre)
                val percent = sum.divide(totalAssetDecimal, 0, RoundingMode.HALF_UP)
                detail.assetPercentLocal = percent.toInt()
            }
        } else if (detail.assetKind == 2 || detail.assetKind == 4) {
            // The card chosen by currency is rounded to two decimals, then converted with
            // exchangeRate. E.g. 1000 USD at 7.8 against 39000 gives 7800 × 100 / 39000 = 20.
            detail.assetLocal = findMarketValueByCurrency(detail.currency).setScale(2, RoundingMode.HALF_UP).toPlainString()
            val assetLocal = detail.assetLocal ?: "0.0"
            val bcv = BigDecimal(assetLocal).multiply(exchangeRate)
            if (bcv.compareTo(BigDecimal.ZERO) != 0) {
                val percent = bcv.multiply(pre).divide(totalAssetDecimal, 0, RoundingMode.HALF_UP)
                detail.assetPercentLocal = percent.toInt()
            }
        } else if (detail.assetKind == 3) {
            // Only USD details match, taking card 11's cash plus marketValue. Without such a card
            // the detail stays at zero.
            holdAssetRespVOS?.firstOrNull {
                "USD".equals(detail.currency, ignoreCase = true) && it.appCardType == 11
            }?.let {
                val cashBalance = it.cashBalance ?: "0.0"
                val cashBalanceDecimal = BigDecimal(cashBalance)
                val marketValue = it.marketValue ?: "0.0"
                val marketValueDecimal = BigDecimal(marketValue)
                val asset = marketValueDecimal.add(cashBalanceDecimal)
                detail.assetLocal = asset.toPlainString()
                val assetLocal = detail.assetLocal ?: "0.0"
                val bcv = BigDecimal(assetLocal).multiply(exchangeRate)
                if (bcv.compareTo(BigDecimal.ZERO) != 0) {
                    val percent = bcv.multiply(pre).divide(totalAssetDecimal, 0, RoundingMode.HALF_UP)
                    detail.assetPercentLocal = percent.toInt()
                }
            }
        } else if (detail.assetKind in arrayOf(5, 6, 8, 7)) {
            // These kinds use exchangeValue unconverted. A null value counts as "0.0", which still
            // yields a percent of 0.
            detail.assetLocal = detail.exchangeValue
            val bcv = BigDecimal(detail.assetLocal ?: "0.0")
            val percent = bcv.multiply(pre).divide(totalAssetDecimal, 0, RoundingMode.HALF_UP)
            detail.assetPercentLocal = percent.toInt()
        }
    }
}
