/*
 * Turns a QuoteInfo, or one of its parts such as stock info, quote_data, simple_quote, the
 * order-book levels or the sector data, into display strings and colour ints for quote screens.
 * Many public names are aliases that lead to a few private helpers: fixed, price, percent,
 * signedPercent, text and unit. Colours come either from YxUtils.getPriceColorForApp on a number
 * or from app.quote.getChangeRounded on the whole quote. The object keeps no state, and its
 * methods are exposed as statics for Java callers.
 */
package quote

import android.widget.TextView
import app.quote.getChangeRounded
import app.quote.getChangeSummaryText
import app.quote.getNowPriceText
import app.quote.getQuoteStockName
import app.quote.getQuoteTimeText
import app.util.CommonUtils
import app.util.DateUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData
import com.yx.quote.domainmodel.model.quote.data.secu.SectorData
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import java.util.Locale

/**
 * Texts and colours of quote figures. A figure the quote does not carry shows as "--"; prices keep
 * the quote's price_base decimals; large amounts get 万/亿/万亿 units; colours follow the sign of
 * the change in the user's rise/fall colours.
 */
object QuoteDataUtils {

    /**
     * Every helper returns this for a null input, and getLotText compares against it to skip
     * wrapping a missing lot size in the unit string.
     */
    private const val EMPTY = "--"

    // ── colours ──

    @JvmStatic
    fun getChangeColor(value: Number?): Int = YxUtils.getPriceColorForApp(value?.toDouble() ?: 0.0)

    /**
     * The QuoteInfo overloads leave the colour to getChangeRounded, while the Number overloads go
     * through YxUtils.getPriceColorForApp with null read as 0.0, which is the flat colour.
     */
    @JvmStatic
    fun getChangeColor(info: QuoteInfo?): Int = getChangeRounded(info)

    /**
     * This and the Number overloads that follow are aliases of getChangeColor(Number), so the same
     * value always gets the same colour.
     */
    @JvmStatic
    fun toChangeColor(value: Number?): Int = getChangeColor(value)

    @JvmStatic
    fun getColorForValue(value: Number?): Int = getChangeColor(value)

    @JvmStatic
    fun colorOf(value: Number?): Int = getChangeColor(value)

    @JvmStatic
    fun flowColor(value: Number?): Int = getChangeColor(value)

    @JvmStatic
    fun getRocColor(value: Number?): Int = getChangeColor(value)

    @JvmStatic
    fun getRocColor(info: QuoteInfo?): Int = getChangeRounded(info)

    @JvmStatic
    fun getQuoteColor(value: Number?): Int = getChangeColor(value)

    @JvmStatic
    fun getQuoteColor(info: QuoteInfo?): Int = getChangeRounded(info)

    @JvmStatic
    fun getPriceColor(info: QuoteInfo?): Int = getChangeRounded(info)

    @JvmStatic
    fun getChangeRateColor(info: QuoteInfo?): Int = getChangeRounded(info)

    @JvmStatic
    fun getRateColor(info: QuoteInfo?): Int = getChangeRounded(info)

    @JvmStatic
    fun getTurnoverColor(info: QuoteInfo?): Int = getChangeRounded(info)

    /**
     * A price against the previous close: above it in the rise colour, below in the fall colour.
     */
    private fun againstPrevClose(info: QuoteInfo?, price: Double?): Int {
        // A missing quote or previous close gives the flat colour instead of a rise or fall
        // colour.
        val pclose = info?.quote_data?.pclose
        // A price of 0.0 counts as missing. Without this check, a high of 0.0 against a previous
        // close of 10.0 would give getChangeColor(-10.0) and show the fall colour. A high of 10.5
        // gives getChangeColor(0.5), the rise colour.
        return if (price == null || pclose == null || price == 0.0) getChangeColor(0.0) else getChangeColor(price - pclose)
    }

    @JvmStatic
    fun getHighPriceColor(info: QuoteInfo?): Int = againstPrevClose(info, info?.quote_data?.high)

    @JvmStatic
    fun getLowPriceColor(info: QuoteInfo?): Int = againstPrevClose(info, info?.quote_data?.low)

    @JvmStatic
    fun getClosePriceColor(info: QuoteInfo?): Int = againstPrevClose(info, info?.quote_data?.close)

    /**
     * Uses the pre/after-hours change from simple_quote, not the regular session change. A missing
     * simple_quote gives the flat colour.
     */
    @JvmStatic
    fun getPostPriceColor(info: QuoteInfo?): Int = getChangeColor(info?.simple_quote?.change)

    /**
     * Same colour as getPostPriceColor.
     */
    @JvmStatic
    fun getSubTextColor(info: QuoteInfo?): Int = getPostPriceColor(info)

    /**
     * Halted or not yet listed securities show in the flat colour.
     */
    @JvmStatic
    fun getStatusColor(info: QuoteInfo?): Int = if (isTradable(info)) getChangeRounded(info) else getChangeColor(0.0)

    // ── number formatting ──

    private fun fixed(decimals: Int, value: Number?): String =
        if (value == null) EMPTY else CommonUtils.formatFixed(decimals, value.toDouble())

    /**
     * Uses the quote's price_base as the number of decimals, so a null info gives "--" even when a
     * value is present.
     */
    private fun price(info: QuoteInfo?, value: Number?): String =
        if (info == null || value == null) EMPTY else CommonUtils.formatFixed(info.price_base, value.toDouble())

    /**
     * Adds "%" without scaling, so the value must already be in percent: 1.23 becomes "1.23%".
     */
    private fun percent(value: Number?): String =
        if (value == null) EMPTY else "${CommonUtils.formatFixed(2, value.toDouble())}%"

    /**
     * Same as percent, but through formatSignedFixed so the sign is written out.
     */
    private fun signedPercent(value: Number?): String =
        if (value == null) EMPTY else "${CommonUtils.formatSignedFixed(2, value.toDouble())}%"

    /**
     * An empty string also shows as "--", not as a blank.
     */
    private fun text(value: String?): String = if (value.isNullOrEmpty()) EMPTY else value

    /**
     * 大数加单位：万、亿、万亿，保留 decimals 位小数
     */
    private fun unit(value: Number?, decimals: Int = 2): String {
        // A null value gives "--" before any unit is chosen.
        if (value == null) return EMPTY
        val v = value.toDouble()
        // Thresholds are tested on the magnitude, while the division keeps the sign. With the
        // default two decimals, -25000 gives "-2.50万".
        val abs = Math.abs(v)
        // The pattern is built from decimals, e.g. 2 gives "%.2f". Locale.US keeps '.' as the
        // decimal separator in every locale.
        val pattern = "%.${decimals}f"
        return when {
            // The largest unit is tested first, so 1.5e12 gives "1.50万亿" and not a 亿 amount.
            abs >= 1e12 -> String.format(Locale.US, pattern, v / 1e12) + "万亿"
            abs >= 1e8 -> String.format(Locale.US, pattern, v / 1e8) + "亿"
            // 123456 falls here and gives "12.35万". Anything from 1e4 up carries a unit.
            abs >= 1e4 -> String.format(Locale.US, pattern, v / 1e4) + "万"
            // Whole numbers below 1e4 print with no decimals whatever decimals is, so 300.0 gives
            // "300", while 12.5 gives "12.50".
            v == Math.floor(v) -> v.toLong().toString()
            else -> String.format(Locale.US, pattern, v)
        }
    }

    /**
     * This and the next names up to formatCount(value) are aliases of unit with two decimals.
     */
    @JvmStatic
    fun formatAmount(value: Number?): String = unit(value)

    @JvmStatic
    fun formatValue(value: Number?): String = unit(value)

    @JvmStatic
    fun formatBigNumber(value: Number?): String = unit(value)

    @JvmStatic
    fun formatWithUnit(value: Number?): String = unit(value)

    @JvmStatic
    fun formatVolume(value: Number?): String = unit(value)

    @JvmStatic
    fun formatNumber(value: Number?): String = unit(value)

    @JvmStatic
    fun formatQuantity(value: Number?): String = unit(value)

    @JvmStatic
    fun formatCount(value: Number?): String = unit(value)

    /**
     * The only public entry to unit that lets the caller choose the decimals.
     */
    @JvmStatic
    fun formatCount(value: Number?, decimals: Int): String = unit(value, decimals)

    /**
     * A plain price with 3 decimals.
     */
    @JvmStatic
    fun formatPrice(value: Number?): String = fixed(3, value)

    /**
     * An amount with unit and an explicit sign: "+1.20万", "-300".
     */
    @JvmStatic
    fun formatSigned(value: Number?, decimals: Int, withUnit: Boolean): String {
        // The sign is taken from the raw value. Only the magnitude is formatted, so unit and fixed
        // never add a minus of their own.
        if (value == null) return EMPTY
        val v = value.toDouble()
        // With decimals 1 and withUnit true, -25000 gives unit(25000, 1) = "2.5万", which becomes
        // "-2.5万".
        val body = if (withUnit) unit(Math.abs(v), decimals) else fixed(decimals, Math.abs(v))
        return when {
            v > 0 -> "+$body"
            // Zero gets no sign: unit(0.0) gives "0", and fixed gives the zero with the given
            // decimals.
            v < 0 -> "-$body"
            else -> body
        }
    }

    /**
     * Alias of formatSigned, used for money-flow values.
     */
    @JvmStatic
    fun formatFlow(value: Number?, decimals: Int, withUnit: Boolean): String = formatSigned(value, decimals, withUnit)

    // ── time ──

    /**
     * HH:mm of a yyyyMMddHHmmssSSS time.
     */
    @JvmStatic
    fun formatTime(time: Long): String = DateUtil.formatClockHourMinute(time)

    /**
     * Alias of formatTime.
     */
    @JvmStatic
    fun formatTimePart(time: Long): String = formatTime(time)

    /**
     * yyyy-MM-dd of a yyyyMMddHHmmssSSS time.
     */
    @JvmStatic
    fun formatDatePart(time: Long): String = DateUtil.formatDateYmd(time)

    /**
     * Alias of formatDatePart.
     */
    @JvmStatic
    fun formatDate(time: Long): String = formatDatePart(time)

    @JvmStatic
    fun formatWeekday(time: Long): String = DateUtil.getWeekdayShort(time)

    @JvmStatic
    fun getTimeText(info: QuoteInfo?): String = getQuoteTimeText(info)

    @JvmStatic
    fun getQuoteTime(info: QuoteInfo?): String = getQuoteTimeText(info)

    /**
     * Returns an empty string, not "--", when the quote or its market status is missing. The
     * description is in the app's current language.
     */
    @JvmStatic
    fun getMarketStatusText(info: QuoteInfo?): String =
        info?.market_status_info?.getStatus_desc(AppGlobal.getLanguageType()) ?: ""

    /**
     * A null quote or stock counts as not US.
     */
    @JvmStatic
    fun isUsStockTime(info: QuoteInfo?): Boolean = info?.stock?.isUSStock == true

    @JvmStatic
    fun isUsOptionTime(info: QuoteInfo?): Boolean = info?.stock?.isUSStockOpt == true

    // ── price, change ──

    @JvmStatic
    fun getPriceText(info: QuoteInfo?): String = getNowPriceText(info)

    /**
     * Qualified with its package because an unqualified call here would resolve to this member and
     * call itself. getPriceText and getPrice reach the top-level function through it.
     */
    @JvmStatic
    fun getNowPriceText(info: QuoteInfo?): String = app.quote.getNowPriceText(info)

    @JvmStatic
    fun getPrice(info: QuoteInfo?): String = getNowPriceText(info)

    @JvmStatic
    fun getChangeText(info: QuoteInfo?): String = getChangeSummaryText(info)

    /**
     * Qualified for the same reason as getNowPriceText: the member of the same name would
     * otherwise call itself.
     */
    @JvmStatic
    fun getRocText(info: QuoteInfo?): String = app.quote.getRocText(info)

    /**
     * This and the next two names are aliases of getRocText.
     */
    @JvmStatic
    fun getRoc(info: QuoteInfo?): String = getRocText(info)

    @JvmStatic
    fun getChangeRateText(info: QuoteInfo?): String = getRocText(info)

    @JvmStatic
    fun getRateText(info: QuoteInfo?): String = getRocText(info)

    /**
     * Change of the ADR against its H share, in percent.
     */
    @JvmStatic
    fun getAdrChange(info: QuoteInfo?): String =
        signedPercent(info?.quote_data?.stockData?.getADRH_stock_data()?.rela_pctchng)

    /**
     * Uses the ADR data's own price_base, not the price_base of the quote it belongs to.
     */
    @JvmStatic
    fun getAdrhValue(data: ADRHStockData?): String =
        if (data == null) EMPTY else CommonUtils.formatFixed(data.price_base, data.conv_price)

    /**
     * 1 rising, -1 falling, 0 flat.
     */
    @JvmStatic
    fun getChangeFlag(info: QuoteInfo?): Int = Math.signum(info?.quote_data?.change ?: 0.0).toInt()

    /**
     * This and the other price getters round to the quote's price_base through price().
     */
    @JvmStatic
    fun getClosePrice(info: QuoteInfo?): String = price(info, info?.quote_data?.close)

    @JvmStatic
    fun getPrevClose(info: QuoteInfo?): String = price(info, info?.quote_data?.pclose)

    @JvmStatic
    fun getPrevCloseValue(info: QuoteInfo?): String = getPrevClose(info)

    @JvmStatic
    fun formatPrevClose(info: QuoteInfo?): String = getPrevClose(info)

    @JvmStatic
    fun getOpenPrice(info: QuoteInfo?): String = price(info, info?.quote_data?.open)

    @JvmStatic
    fun getHighPrice(info: QuoteInfo?): String = price(info, info?.quote_data?.high)

    @JvmStatic
    fun getLowPrice(info: QuoteInfo?): String = price(info, info?.quote_data?.low)

    /**
     * Each end falls back to "--" on its own, so with both missing the text is "-----".
     */
    @JvmStatic
    fun getDayRange(info: QuoteInfo?): String = "${getLowPrice(info)}-${getHighPrice(info)}"

    @JvmStatic
    fun getWeek52High(info: QuoteInfo?): String = price(info, info?.quote_data?.week52_high)

    @JvmStatic
    fun getWeek52Low(info: QuoteInfo?): String = price(info, info?.quote_data?.week52_low)

    @JvmStatic
    fun getYearHigh(info: QuoteInfo?): String = getWeek52High(info)

    /**
     * The amplitude and turnover rate are shown as carried, with a "%" added and no scaling.
     */
    @JvmStatic
    fun getAmplitude(info: QuoteInfo?): String = percent(info?.quote_data?.amplitude)

    @JvmStatic
    fun getTurnoverRate(info: QuoteInfo?): String = percent(info?.quote_data?.turnover_rate)

    /**
     * Volume and amount go through unit, so large values get 万, 亿 or 万亿 units.
     */
    @JvmStatic
    fun getVolume(info: QuoteInfo?): String = unit(info?.quote_data?.volume)

    @JvmStatic
    fun getVolumeText(info: QuoteInfo?): String = getVolume(info)

    @JvmStatic
    fun getTurnover(info: QuoteInfo?): String = unit(info?.quote_data?.amount)

    @JvmStatic
    fun getTurnoverAmount(info: QuoteInfo?): String = getTurnover(info)

    @JvmStatic
    fun getTurnoverValue(info: QuoteInfo?): String = getTurnover(info)

    @JvmStatic
    fun formatTurnover(info: QuoteInfo?): String = getTurnover(info)

    @JvmStatic
    fun getAmountText(info: QuoteInfo?): String = getTurnover(info)

    /**
     * The volume ratio is a plain number with two decimals and no "%".
     */
    @JvmStatic
    fun getVolumeRatio(info: QuoteInfo?): String = fixed(2, info?.quote_data?.volume_ratio)

    @JvmStatic
    fun getVolumeRatioText(info: QuoteInfo?): String = getVolumeRatio(info)

    @JvmStatic
    fun getOrderRatio(info: QuoteInfo?): String = percent(info?.quote_data?.order_ratio)

    @JvmStatic
    fun getInnerVolume(info: QuoteInfo?): String = unit(info?.quote_data?.inner_volume)

    @JvmStatic
    fun getOuterVolume(info: QuoteInfo?): String = unit(info?.quote_data?.outer_volume)

    /**
     * Signed and with units, so -1.5e8 gives "-1.50亿".
     */
    @JvmStatic
    fun getNetInflow(info: QuoteInfo?): String = formatSigned(info?.quote_data?.net_inflow, 2, true)

    @JvmStatic
    fun getShortSellVolume(info: QuoteInfo?): String = unit(info?.quote_data?.short_sell_volume)

    @JvmStatic
    fun getShortSellRatio(info: QuoteInfo?): String = percent(info?.quote_data?.short_sell_ratio)

    // ── valuation ──

    @JvmStatic
    fun getPeTtm(info: QuoteInfo?): String = fixed(2, info?.quote_data?.pe_ttm)

    @JvmStatic
    fun getPeRatio(info: QuoteInfo?): String = getPeTtm(info)

    @JvmStatic
    fun getPeStatic(info: QuoteInfo?): String = fixed(2, info?.quote_data?.pe_static)

    @JvmStatic
    fun getPbRatio(info: QuoteInfo?): String = fixed(2, info?.quote_data?.pb)

    @JvmStatic
    fun getEarningsPerShare(info: QuoteInfo?): String = fixed(3, info?.quote_data?.eps)

    @JvmStatic
    fun getNetAssetPerShare(info: QuoteInfo?): String = fixed(3, info?.quote_data?.net_asset_per_share)

    @JvmStatic
    fun getDividend(info: QuoteInfo?): String = fixed(3, info?.quote_data?.dividend)

    @JvmStatic
    fun getDividendYield(info: QuoteInfo?): String = percent(info?.quote_data?.dividend_yield)

    /**
     * The one getter here that returns a raw number: 0.0 when the value is missing, not "--".
     */
    @JvmStatic
    fun getMarketValue(info: QuoteInfo?): Double = info?.quote_data?.market_value ?: 0.0

    @JvmStatic
    fun getMarketCap(info: QuoteInfo?): String = unit(info?.quote_data?.market_value)

    @JvmStatic
    fun formatMarketValue(info: QuoteInfo?): String = getMarketCap(info)

    @JvmStatic
    fun getFloatMarketCap(info: QuoteInfo?): String = unit(info?.quote_data?.float_market_value)

    /**
     * The share counts come from the stock's static info, not from quote_data, and are shown with
     * units.
     */
    @JvmStatic
    fun getTotalShares(info: QuoteInfo?): String = unit(info?.stock?.info?.total_shares)

    @JvmStatic
    fun getFloatShares(info: QuoteInfo?): String = unit(info?.stock?.info?.float_shares)

    @JvmStatic
    fun getIssuedShares(info: QuoteInfo?): String = unit(info?.stock?.info?.issued_shares)

    // ── static facts ──

    @JvmStatic
    fun getStockName(info: QuoteInfo?): String = getQuoteStockName(info)

    /**
     * A lot size of zero or less counts as missing and gives "--".
     */
    @JvmStatic
    fun getLotSize(info: QuoteInfo?): String = info?.stock?.info?.lot_size?.takeIf { it > 0 }?.toString() ?: EMPTY

    /**
     * Only a present lot size is put into R.string.unit_amount, so a missing one stays a bare
     * "--".
     */
    @JvmStatic
    fun getLotText(info: QuoteInfo?): String =
        getLotSize(info).let { if (it == EMPTY) it else ResUtils.formatAppString(R.string.unit_amount, it) }

    @JvmStatic
    fun getBoardLot(info: QuoteInfo?): String = getLotText(info)

    @JvmStatic
    fun getUnitText(info: QuoteInfo?): String = getLotText(info)

    @JvmStatic
    fun getListingDate(info: QuoteInfo?): String = text(info?.stock?.info?.listing_date)

    @JvmStatic
    fun getListDate(info: QuoteInfo?): String = getListingDate(info)

    @JvmStatic
    fun getExchange(info: QuoteInfo?): String = text(info?.stock?.info?.exchange)

    @JvmStatic
    fun getExchangeName(info: QuoteInfo?): String = getExchange(info)

    @JvmStatic
    fun getIndustryName(info: QuoteInfo?): String = text(info?.stock?.info?.industry)

    @JvmStatic
    fun getSector(info: QuoteInfo?): String = getIndustryName(info)

    @JvmStatic
    fun getBoardName(info: QuoteInfo?): String = getIndustryName(info)

    @JvmStatic
    fun getConceptName(info: QuoteInfo?): String = text(info?.stock?.info?.concept)

    @JvmStatic
    fun getRegion(info: QuoteInfo?): String = text(info?.stock?.info?.region)

    @JvmStatic
    fun getDescription(info: QuoteInfo?): String = text(info?.stock?.info?.description)

    @JvmStatic
    fun getRemark(info: QuoteInfo?): String = text(info?.stock?.info?.remark)

    @JvmStatic
    fun getNoticeText(info: QuoteInfo?): String = text(info?.stock?.info?.notice)

    /**
     * The US pre/after-hours line: price, change and roc of the session.
     */
    @JvmStatic
    fun getExtraText(info: QuoteInfo?): String {
        // Gives an empty string when there is no pre/after-hours quote.
        val simple = info?.simple_quote ?: return ""
        // Three parts separated by spaces: the session price and the session change, both at the
        // quote's price_base, then the signed percentage change.
        return "${price(info, simple.now)} ${CommonUtils.formatSignedFixed(info.price_base, simple.change)} ${signedPercent(simple.roc)}"
    }

    /**
     * Shows the session line only while isSimpleQuoteHours is true, and an empty string otherwise.
     */
    @JvmStatic
    fun getSubText(info: QuoteInfo?): String = if (info?.isSimpleQuoteHours == true) getExtraText(info) else ""

    @JvmStatic
    fun getSubtitleText(info: QuoteInfo?): String = getMarketStatusText(info)

    /**
     * 货币：1 人民币，2 港币，3 美元
     */
    @JvmStatic
    fun getCurrency(info: QuoteInfo?): String = when (info?.stock?.info?.currency) {
        // A missing or unlisted currency code gives "--".
        1 -> ResUtils.getAppString(R.string.stock_unit_cny)
        2 -> ResUtils.getAppString(R.string.hk_dollar)
        3 -> ResUtils.getAppString(R.string.us_dollar)
        else -> EMPTY
    }

    /**
     * Uppercasing with Locale.US keeps the market code the same in locales with their own case
     * rules, such as Turkish dotted i.
     */
    @JvmStatic
    fun getMarketName(info: QuoteInfo?): String = info?.stock?.market?.uppercase(Locale.US) ?: EMPTY

    @JvmStatic
    fun getSubMarket(info: QuoteInfo?): String = getExchange(info)

    /**
     * The market of the security as its number (TradeDisplayUtils' market codes).
     */
    @JvmStatic
    fun getMarketFlag(info: QuoteInfo?): Int =
        info?.stock?.market?.let { com.fentalor.stock.utils.TradeDisplayUtils.getMarketCode(it) } ?: 0

    /**
     * The raw trading status, 0 when missing. isTradable treats 3 as halted.
     */
    @JvmStatic
    fun getTradeFlag(info: QuoteInfo?): Int = info?.quote_data?.trading_status ?: 0

    /**
     * Qualified so that the call reaches the top-level getStatusText and not the member
     * getStatusText below.
     */
    @JvmStatic
    fun getTradingStatus(info: QuoteInfo?): String = app.quote.getStatusText(info)

    @JvmStatic
    fun getStatusText(info: QuoteInfo?): String = getTradingStatus(info)

    /**
     * Halted (trading status 3) or not yet listed securities cannot be traded.
     */
    @JvmStatic
    fun isTradable(info: QuoteInfo?): Boolean {
        // A quote without quote_data counts as not tradable, so getStatusColor shows it flat.
        val data = info?.quote_data ?: return false
        // The IPO flag alone is enough to make a security not tradable, whatever its trading
        // status.
        return data.trading_status != 3 && !data.isIpo_flag
    }

    /**
     * With a non-null info but no quote_data, the status text is still shown, because isTradable
     * returns false.
     */
    @JvmStatic
    fun getSuspendText(info: QuoteInfo?): String = if (info != null && !isTradable(info)) getTradingStatus(info) else ""

    /**
     * A missing quote level counts as 0, the delayed level.
     */
    @JvmStatic
    fun getQuoteType(info: QuoteInfo?): String = levelText(info?.quote_level ?: 0)

    @JvmStatic
    fun getTagText(info: QuoteInfo?): String = getQuoteType(info)

    /**
     * 行情权限：0 延时，1 BMP，2 LV1，3 LV2
     */
    private fun levelText(level: Int): String = when (level) {
        0 -> ResUtils.getAppString(R.string.delay)
        1 -> "BMP"
        2 -> "LV1"
        3 -> "LV2"
        else -> ""
    }

    @JvmStatic
    fun getPermissionText(stock: Stock?): String {
        // A missing stock or market gives an empty string, not "--".
        val market = stock?.market ?: return ""
        // A US stock's LV2 is the US depth (usda) level, as 我的 names it
        if (stock.isUSStock && SingleManager.getUserInfo().hasUsNasdaqPermission()) return "LV2"
        // Any level outside 0 to 3, such as 6, gives an empty label.
        return levelText(SingleManager.getUserInfo().getQuotePermission(market))
    }

    /**
     * A real-time level: anything but delayed (0), BMP (1) and 6.
     */
    @JvmStatic
    fun hasQuotePermission(level: Int): Boolean = level != 0 && level != 1 && level != 6

    /**
     * A null stock is never a derivative.
     */
    @JvmStatic
    fun isDerivative(stock: Stock?): Boolean =
        stock != null && (stock.isUSStockOpt || stock.isHKWarrant || stock.isHKCbbc || stock.isInlineWarrant)

    /**
     * Counts characters of the name shown for the quote, with no weight for wide characters.
     */
    @JvmStatic
    fun isLongName(info: QuoteInfo?): Boolean = getQuoteStockName(info).length > 8

    // ── derivatives ──

    @JvmStatic
    fun getStrikePrice(info: QuoteInfo?): String {
        val stock = info?.stock
        // The option strike wins. The warrant strike is used only when there is no option strike.
        val strike = stock?.optionInfo?.strikePrice ?: stock?.warrantInfo?.strike_price
        return price(info, strike)
    }

    @JvmStatic
    fun getContractSize(info: QuoteInfo?): String = info?.stock?.optionInfo?.multiplier?.toString() ?: EMPTY

    @JvmStatic
    fun getExpiryDate(info: QuoteInfo?): String {
        // Without option data, the warrant's maturity date is shown as given, or "--".
        val exp = info?.stock?.optionInfo?.expDate ?: return text(info?.stock?.warrantInfo?.maturity_date)
        // Only the first eight characters of the option expiry are read, taken as yyyyMMdd and
        // rewritten as yyyy-MM-dd.
        return DateUtil.reformatDate(exp.toString().take(8), "yyyyMMdd", "yyyy-MM-dd")
    }

    @JvmStatic
    fun getMaturityDate(info: QuoteInfo?): String = text(info?.stock?.warrantInfo?.maturity_date)

    @JvmStatic
    fun getLastTradingDate(info: QuoteInfo?): String = text(info?.stock?.warrantInfo?.last_trading_date)

    @JvmStatic
    fun getImpliedVolatility(info: QuoteInfo?): String {
        val data = info?.quote_data
        // Option implied volatility is preferred over the warrant's, and either one is shown as a
        // percentage.
        return percent(data?.optionData?.implied_volatility ?: data?.warrantData?.implied_volatility)
    }

    @JvmStatic
    fun getOpenInterest(info: QuoteInfo?): String = unit(info?.quote_data?.optionData?.open_interest)

    @JvmStatic
    fun getSettlementPrice(info: QuoteInfo?): String = price(info, info?.quote_data?.optionData?.settlement_price)

    /**
     * The Greeks are shown with four decimals, and each is "--" when missing.
     */
    @JvmStatic
    fun getDelta(info: QuoteInfo?): String = fixed(4, info?.quote_data?.optionData?.delta)

    @JvmStatic
    fun getGamma(info: QuoteInfo?): String = fixed(4, info?.quote_data?.optionData?.gamma)

    @JvmStatic
    fun getTheta(info: QuoteInfo?): String = fixed(4, info?.quote_data?.optionData?.theta)

    @JvmStatic
    fun getVega(info: QuoteInfo?): String = fixed(4, info?.quote_data?.optionData?.vega)

    @JvmStatic
    fun getRho(info: QuoteInfo?): String = fixed(4, info?.quote_data?.optionData?.rho)

    /**
     * getPremium reads the option premium and getPremiumRate the warrant premium. Both are shown
     * as percentages.
     */
    @JvmStatic
    fun getPremium(info: QuoteInfo?): String = percent(info?.quote_data?.optionData?.premium)

    @JvmStatic
    fun getPremiumRate(info: QuoteInfo?): String = percent(info?.quote_data?.warrantData?.premium)

    @JvmStatic
    fun getOutstandingRatio(info: QuoteInfo?): String = percent(info?.quote_data?.warrantData?.street_ratio)

    @JvmStatic
    fun getBreakevenPoint(info: QuoteInfo?): String = price(info, info?.quote_data?.warrantData?.breakeven_point)

    @JvmStatic
    fun getEffectiveLeverage(info: QuoteInfo?): String = fixed(2, info?.quote_data?.warrantData?.effective_leverage)

    /**
     * Reads gearingRatio from quote_data, not from the warrant data.
     */
    @JvmStatic
    fun getMarginRatio(info: QuoteInfo?): String = fixed(2, info?.quote_data?.gearingRatio)

    @JvmStatic
    fun getConversionRatio(info: QuoteInfo?): String = fixed(2, info?.stock?.warrantInfo?.conversion_ratio)

    @JvmStatic
    fun getEntitlementRatio(info: QuoteInfo?): String = fixed(2, info?.stock?.warrantInfo?.entitlement_ratio)

    @JvmStatic
    fun getCallPrice(info: QuoteInfo?): String = price(info, info?.stock?.warrantInfo?.call_price)

    @JvmStatic
    fun getUpperStrike(info: QuoteInfo?): String = price(info, info?.stock?.warrantInfo?.upper_strike)

    @JvmStatic
    fun getLowerStrike(info: QuoteInfo?): String = price(info, info?.stock?.warrantInfo?.lower_strike)

    @JvmStatic
    fun getIssuerName(info: QuoteInfo?): String = text(info?.stock?.warrantInfo?.issuer)

    @JvmStatic
    fun getIssuer(info: QuoteInfo?): String = getIssuerName(info)

    /**
     * Issuer and conversion ratio of a warrant, e.g. "HSBC 10.00".
     */
    @JvmStatic
    fun getWarrantText(info: QuoteInfo?): String {
        // Gives an empty string when the stock has no warrant info.
        val warrant = info?.stock?.warrantInfo ?: return ""
        // Each part falls back to "--" on its own, so a warrant with no issuer gives "-- "
        // followed by the ratio.
        return "${text(warrant.issuer)} ${fixed(2, warrant.conversion_ratio)}"
    }

    /**
     * Unlike getWarrantText, a missing warrant gives "--" here and not an empty string.
     */
    @JvmStatic
    fun getWarrantInfo(info: QuoteInfo?): String = if (info?.stock?.warrantInfo == null) EMPTY else getWarrantText(info)

    /**
     * Inline warrants carry a tip explaining their strike range.
     */
    @JvmStatic
    fun hasWarrantInfoTip(info: QuoteInfo?): Boolean = info?.stock?.isInlineWarrant == true

    @JvmStatic
    fun getUnderlyingPrice(info: QuoteInfo?): String {
        // The underlying price uses the related stock's own price_base.
        val related = info?.quote_data?.relativeStockData ?: return EMPTY
        return CommonUtils.formatFixed(related.price_base, related.now)
    }

    /**
     * Signed percentage change of the underlying, "--" when there is no related stock.
     */
    @JvmStatic
    fun getUnderlyingChange(info: QuoteInfo?): String = signedPercent(info?.quote_data?.relativeStockData?.roc)

    // ── limits, spread ──

    @JvmStatic
    fun getCeilPrice(info: QuoteInfo?): String = price(info, info?.quote_data?.stockData?.cas?.upper_price)

    @JvmStatic
    fun getFloorPrice(info: QuoteInfo?): String = price(info, info?.quote_data?.stockData?.cas?.lower_price)

    /**
     * Like getDayRange, each end falls back to "--" on its own.
     */
    @JvmStatic
    fun getLimitPrice(info: QuoteInfo?): String = "${getFloorPrice(info)}-${getCeilPrice(info)}"

    /**
     * The gap between the best ask and the best bid.
     */
    @JvmStatic
    fun getPriceSpread(info: QuoteInfo?): String {
        // The first entry of position_list is taken as the best bid and ask level. An empty list
        // gives "--".
        val level = info?.position_quote?.position_list?.firstOrNull() ?: return EMPTY
        // With ask 10.02, bid 10.00 and price_base 2, the result is "0.02".
        return price(info, level.ask_price - level.bid_price)
    }

    // ── pre/after hours ──

    @JvmStatic
    fun getPostPriceText(info: QuoteInfo?): String = price(info, info?.simple_quote?.now)

    /**
     * The pre/after-hours volume and amount use the same units as the regular-session figures.
     */
    @JvmStatic
    fun getPostVolumeText(info: QuoteInfo?): String = unit(info?.simple_quote?.volume)

    @JvmStatic
    fun getPostAmountText(info: QuoteInfo?): String = unit(info?.simple_quote?.amount)

    // ── order book ──

    @JvmStatic
    fun getPositionData(info: QuoteInfo?): PositionQuoteData? = info?.position_quote

    @JvmStatic
    fun getPositionQuote(info: QuoteInfo?): PositionQuoteData? = info?.position_quote

    /**
     * The caller passes in the decimals, since an order-book row carries no price_base of its own.
     */
    @JvmStatic
    fun formatBidPrice(item: PositionQuoteData.PositionItem?, priceBase: Int): String =
        if (item == null) EMPTY else CommonUtils.formatFixed(priceBase, item.bid_price)

    @JvmStatic
    fun formatAskPrice(item: PositionQuoteData.PositionItem?, priceBase: Int): String =
        if (item == null) EMPTY else CommonUtils.formatFixed(priceBase, item.ask_price)

    @JvmStatic
    fun formatBidVolume(item: PositionQuoteData.PositionItem?): String = unit(item?.bid_size)

    @JvmStatic
    fun formatAskVolume(item: PositionQuoteData.PositionItem?): String = unit(item?.ask_size)

    /**
     * Order counts are printed as plain integers, with no unit.
     */
    @JvmStatic
    fun formatBidCount(item: PositionQuoteData.PositionItem?): String = item?.bid_order_count?.toString() ?: EMPTY

    @JvmStatic
    fun formatAskCount(item: PositionQuoteData.PositionItem?): String = item?.ask_order_count?.toString() ?: EMPTY

    /**
     * This and the other isSame checks return false when either row is null, so a row with nothing
     * to compare to counts as changed.
     */
    @JvmStatic
    fun isSameBidPrice(pre: PositionQuoteData.PositionItem?, item: PositionQuoteData.PositionItem?): Boolean =
        pre != null && item != null && pre.bid_price == item.bid_price

    @JvmStatic
    fun isSameAskPrice(pre: PositionQuoteData.PositionItem?, item: PositionQuoteData.PositionItem?): Boolean =
        pre != null && item != null && pre.ask_price == item.ask_price

    @JvmStatic
    fun isSameBidVolume(pre: PositionQuoteData.PositionItem?, item: PositionQuoteData.PositionItem?): Boolean =
        pre != null && item != null && pre.bid_size == item.bid_size

    @JvmStatic
    fun isSameAskVolume(pre: PositionQuoteData.PositionItem?, item: PositionQuoteData.PositionItem?): Boolean =
        pre != null && item != null && pre.ask_size == item.ask_size

    @JvmStatic
    fun isSameBidCount(pre: PositionQuoteData.PositionItem?, item: PositionQuoteData.PositionItem?): Boolean =
        pre != null && item != null && pre.bid_order_count == item.bid_order_count

    @JvmStatic
    fun isSameAskCount(pre: PositionQuoteData.PositionItem?, item: PositionQuoteData.PositionItem?): Boolean =
        pre != null && item != null && pre.ask_order_count == item.ask_order_count

    // ── sector lead stock ──

    /**
     * The sector part of a plate quote: its leading stock and that stock's change.
     */
    @JvmStatic
    fun getBaseInfo(info: QuoteInfo?): SectorData? = info?.quote_data?.sectorData

    /**
     * Alias of getBaseInfo, returning the sector data and not a formatted text.
     */
    @JvmStatic
    fun getQuoteSnapshot(info: QuoteInfo?): SectorData? = getBaseInfo(info)

    @JvmStatic
    fun toQuoteInfo(info: QuoteInfo?): SectorData? = getBaseInfo(info)

    /**
     * The lead stock's change as a signed percentage, coloured by getPercentColor from the same
     * value.
     */
    @JvmStatic
    fun getPercentText(data: SectorData?): String = signedPercent(data?.lead_roc)

    @JvmStatic
    fun formatPercent(data: SectorData?): String = getPercentText(data)

    @JvmStatic
    fun getPercentColor(data: SectorData?): Int = getChangeColor(data?.lead_roc)

    @JvmStatic
    fun getNameText(data: SectorData?): String = text(data?.lead_stock?.name)

    @JvmStatic
    fun getStockName(data: SectorData?): String = getNameText(data)

    /**
     * The name of the plate's lead stock, "--" when the quote has no sector data.
     */
    @JvmStatic
    fun getPlateText(info: QuoteInfo?): String = getNameText(getBaseInfo(info))

    /**
     * Unlike the name, a missing code skips text() and gives "--" straight from the elvis.
     */
    @JvmStatic
    fun getPlateCode(info: QuoteInfo?): String = getBaseInfo(info)?.lead_stock?.code ?: EMPTY

    /**
     * The stock type (type2) of the security, e.g. fund or trust kinds.
     */
    @JvmStatic
    fun getSubType(info: QuoteInfo?): String = info?.stock?.type2?.toString() ?: EMPTY

    // ── related quote names ──

    @JvmStatic
    fun getStockNameText(info: QuoteInfo?): String = getQuoteStockName(info)

    /**
     * The related security's name; for a derivative's underlying also its code.
     */
    @JvmStatic
    fun getRelatedNameText(info: QuoteInfo?, isStock: Boolean): String {
        // Uses the same name source as getStockNameText.
        val name = getQuoteStockName(info)
        // When isStock is false the code is appended. trim removes the trailing space when there
        // is no code, so a name "ABC" with code "123" gives "ABC 123", and with no code just
        // "ABC".
        return if (isStock) name else "$name ${info?.stock?.code ?: ""}".trim()
    }

    // ── chart, tick and signal support ──

    @JvmStatic
    fun getIndicatorTitle(channel: String?): String = channel?.uppercase(Locale.US) ?: ""

    /**
     * Plates, indexes and crypto coins show only the main indicators.
     */
    @JvmStatic
    fun supportsAllIndicators(info: QuoteInfo?): Boolean {
        // A quote without a stock supports only the main indicators.
        val stock = info?.stock ?: return false
        return !stock.isPlate && !stock.isIndexStock && !stock.isCryptosCoin
    }

    /**
     * Indexes and plates have no trade ticks.
     */
    @JvmStatic
    fun shouldHideTicks(info: QuoteInfo?): Boolean {
        // A quote without a stock hides ticks, the opposite default from the indicator and signal
        // checks.
        val stock = info?.stock ?: return true
        return stock.isIndexStock || stock.isPlate
    }

    /**
     * Trading signals exist for HK and US shares (not options, indexes or plates).
     */
    @JvmStatic
    fun isSignalSupported(info: QuoteInfo?): Boolean {
        val stock = info?.stock ?: return false
        // HK and US shares qualify unless they are an index or a plate. Options are excluded only
        // through isUSStock, which is not shown.
        return (stock.isHKStock || stock.isUSStock) && !stock.isIndexStock && !stock.isPlate
    }

    /**
     * Smart channels follow exactly the same rule as trading signals.
     */
    @JvmStatic
    fun isSmartChannelSupported(info: QuoteInfo?): Boolean = isSignalSupported(info)

    // ── views ──

    /**
     * Sets the text only when it changed, so unchanged pushes cause no relayout.
     */
    @JvmStatic
    fun setTextValue(view: TextView?, value: Any?) {
        // A null view is ignored, so callers may pass views that are not inflated.
        if (view == null) return
        // The value is shown through toString, so a raw number passed here is not formatted, and
        // null shows as "--".
        val text = value?.toString() ?: EMPTY
        // The new text is compared with the view's current text as strings, so a push with the
        // same string leaves the view alone.
        if (view.text?.toString() != text) {
            view.text = text
        }
    }
}
