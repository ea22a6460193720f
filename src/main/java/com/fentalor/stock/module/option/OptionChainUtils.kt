/*
 * Turns option chain data into the strings, colours and arrow shown in a chain row. The object's
 * JvmStatic members can be called from Java as static methods. The top-level functions after it
 * forward to them, several under two names that give the same result. Prices are formatted with
 * the contract's own price_base, while roc and implied volatility use 2.
 */
package com.fentalor.stock.module.option

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import app.util.CommonUtils
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.quote.conduct.http.api.response.OptionDateResponse
import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import model.OptionSortItem
import quote.QuoteDataUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Texts and colours of the option chain rows. A missing contract shows "--". A call is in the
 * money below the underlying price and a put above it; that side of the row is shaded.
 */
object OptionChainUtils {
    private const val EMPTY = "--"

    /**
     * Another name for isSameContent, with the same result.
     */
    @JvmStatic
    fun isSameData(a: OptionChainData?, b: OptionChainData?): Boolean = isSameContent(a, b)

    @JvmStatic
    fun isSameContent(a: OptionChainData?, b: OptionChainData?): Boolean {
        // Two nulls are equal, and one null against data is not. Otherwise every listed field must
        // match, so a volume going from 100 to 101 counts as changed content.
        if (a == null || b == null) return a === b
        return a.code == b.code && a.strikePrice == b.strikePrice && a.isCaFlag == b.isCaFlag &&
            a.now == b.now && a.change == b.change && a.roc == b.roc && a.volume == b.volume &&
            a.openInterest == b.openInterest && a.impliedVolatility == b.impliedVolatility &&
            a.amount == b.amount && a.askPrice == b.askPrice && a.askSize == b.askSize &&
            a.bidPrice == b.bidPrice && a.bidSize == b.bidSize
    }

    /**
     * Looks only at the call side. isCaItem accepts a flag on either side.
     */
    @JvmStatic
    fun hasCaFlag(item: OptionSortItem?): Boolean = item?.callData?.isCaFlag == true

    @JvmStatic
    fun isCaItem(item: OptionSortItem?): Boolean =
        item != null && (item.callData.isCaFlag || item.putData.isCaFlag)

    @JvmStatic
    fun formatStrikePrice(data: OptionChainData): String = strike(data.strikePrice, data.price_base)

    /**
     * A row's strike uses the call contract's price_base.
     */
    @JvmStatic
    fun formatStrike(item: OptionSortItem?): String =
        item?.let { strike(it.strikePrice, it.callData.price_base) } ?: EMPTY

    @JvmStatic
    fun strikeText(item: OptionSortItem?): String = formatStrike(item)

    private fun strike(value: Double, priceBase: Int): String = CommonUtils.formatFixed(priceBase, value)

    /**
     * Returns the same colour whatever the item or price.
     */
    @JvmStatic
    @ColorInt
    fun strikeBackgroundColor(item: OptionSortItem?, underlyingPrice: Double): Int =
        ResUtils.getAppColor(R.color.option_strike_bg)

    /**
     * Shades the left side when the strike is below a positive underlying price. For example, with
     * underlying 100, strike 95 shades the left and strike 105 shades the right
     * (rightBackgroundColor). Strike 100 shades neither, and an underlying of 0 or less leaves
     * both sides plain.
     */
    @JvmStatic
    @ColorInt
    fun leftBackgroundColor(item: OptionSortItem?, underlyingPrice: Double): Int =
        background(item != null && underlyingPrice > 0 && item.strikePrice < underlyingPrice)

    @JvmStatic
    @ColorInt
    fun rightBackgroundColor(item: OptionSortItem?, underlyingPrice: Double): Int =
        background(item != null && underlyingPrice > 0 && item.strikePrice > underlyingPrice)

    /**
     * An unshaded side uses colorForeground.
     */
    private fun background(inTheMoney: Boolean): Int =
        ResUtils.getAppColor(if (inTheMoney) R.color.option_in_the_money_bg else R.color.colorForeground)

    @JvmStatic
    fun priceText(data: OptionChainData?): String =
        data?.let { CommonUtils.formatFixed(it.price_base, it.now) } ?: EMPTY

    /**
     * Null data is coloured as a change of 0.0.
     */
    @JvmStatic
    @ColorInt
    fun priceColor(data: OptionChainData?): Int = QuoteDataUtils.getChangeColor(data?.change ?: 0.0)

    @JvmStatic
    fun changeText(data: OptionChainData?): String =
        data?.let { CommonUtils.formatSignedFixed(it.price_base, it.change) } ?: EMPTY

    /**
     * roc is not scaled, so it is already in percent when the sign and % are added.
     */
    @JvmStatic
    fun rocText(data: OptionChainData?): String =
        data?.let { "${CommonUtils.formatSignedFixed(2, it.roc)}%" } ?: EMPTY

    @JvmStatic
    @ColorInt
    fun rocColor(data: OptionChainData?): Int = QuoteDataUtils.getChangeColor(data?.roc ?: 0.0)

    @JvmStatic
    fun openText(data: OptionChainData?): String =
        data?.let { QuoteDataUtils.formatVolume(it.openInterest) } ?: EMPTY

    @JvmStatic
    fun volumeText(data: OptionChainData?): String =
        data?.let { QuoteDataUtils.formatVolume(it.volume) } ?: EMPTY

    @JvmStatic
    fun amountText(data: OptionChainData?): String =
        data?.let { QuoteDataUtils.formatAmount(it.amount) } ?: EMPTY

    /**
     * Scaled by 100 first, so 0.253 is formatted as 25.3 before % is added.
     */
    @JvmStatic
    fun impliedVolatilityText(data: OptionChainData?): String =
        data?.let { "${CommonUtils.formatFixed(2, it.impliedVolatility * 100)}%" } ?: EMPTY

    @JvmStatic
    fun askPriceText(data: OptionChainData?): String =
        data?.let { CommonUtils.formatFixed(it.price_base, it.askPrice) } ?: EMPTY

    @JvmStatic
    fun bidPriceText(data: OptionChainData?): String =
        data?.let { CommonUtils.formatFixed(it.price_base, it.bidPrice) } ?: EMPTY

    /**
     * Sizes are plain integers, with no volume formatting.
     */
    @JvmStatic
    fun askSizeText(data: OptionChainData?): String = data?.askSize?.toString() ?: EMPTY

    @JvmStatic
    fun bidSizeText(data: OptionChainData?): String = data?.bidSize?.toString() ?: EMPTY

    /**
     * The expiry date (yyyy/MM/dd) with the days left, e.g. "2024/06/21(30天)".
     */
    @JvmStatic
    fun getDateLabel(item: OptionDateResponse.OptionDateBean): String {
        // maturityDate is read as epoch milliseconds and printed in the default locale.
        val date = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(item.maturityDate))
        // The string resource is used as a format pattern: the date first, then the remaining
        // time.
        return ResUtils.getAppString(R.string.option_maturity_label_pattern).format(date, item.remainingTime)
    }
}

fun isContentSame(a: OptionChainData?, b: OptionChainData?): Boolean = OptionChainUtils.isSameContent(a, b)

fun formatOpenCount(data: OptionChainData?): String = OptionChainUtils.openText(data)

fun formatLatestPrice(data: OptionChainData?): String = OptionChainUtils.priceText(data)

fun formatRoc(data: OptionChainData?): String = OptionChainUtils.rocText(data)

fun formatChange(data: OptionChainData?): String = OptionChainUtils.changeText(data)

@ColorInt
fun priceTextColor(data: OptionChainData?): Int = OptionChainUtils.priceColor(data)

/**
 * Uses the same colour as priceTextColor, since both depend on change.
 */
@ColorInt
fun changeTextColor(data: OptionChainData?): Int = OptionChainUtils.priceColor(data)

/**
 * Handles null here, because OptionChainUtils.formatStrikePrice needs non-null data.
 */
fun formatStrikePrice(data: OptionChainData?): String = data?.let { OptionChainUtils.formatStrikePrice(it) } ?: "--"

fun formatStrikeText(data: OptionChainData?): String = formatStrikePrice(data)

/**
 * Reads the flag of this one contract, unlike OptionChainUtils.hasCaFlag, which takes a row and
 * reads its call side.
 */
fun hasCaFlag(data: OptionChainData?): Boolean = data?.isCaFlag == true

fun formatVolume(data: OptionChainData?): String = OptionChainUtils.volumeText(data)

fun formatVolumeValue(data: OptionChainData?): String = OptionChainUtils.volumeText(data)

fun formatAmount(data: OptionChainData?): String = OptionChainUtils.amountText(data)

fun formatAskPrice(data: OptionChainData?): String = OptionChainUtils.askPriceText(data)

fun formatAskSize(data: OptionChainData?): String = OptionChainUtils.askSizeText(data)

fun formatBidPrice(data: OptionChainData?): String = OptionChainUtils.bidPriceText(data)

fun formatBidSize(data: OptionChainData?): String = OptionChainUtils.bidSizeText(data)

fun formatImpliedVolatility(data: OptionChainData?): String = OptionChainUtils.impliedVolatilityText(data)

/**
 * An up arrow for a rising option, a down arrow for a falling one, none when unchanged.
 */
fun directionDrawable(data: OptionChainData?): Drawable? = when {
    // Only an exact 0.0 change gives no arrow; -0.01 already gives the down arrow.
    data == null || data.change == 0.0 -> null
    data.change > 0 -> ResUtils.getAppDrawable(R.drawable.arrow_up)
    else -> ResUtils.getAppDrawable(R.drawable.arrow_down)
}
