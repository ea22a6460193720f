/*
 * Turns nullable doubles into display text, and every string result is "--" for null. Most paths
 * build a DecimalFormat pattern from a decimal count: formatFixed is plain, formatGrouped adds
 * thousands grouping and formatScaled pads zeros. They pass the pattern to format(pattern, mode),
 * which formats BigDecimal.valueOf(value), so rounding applies to the double's shortest decimal
 * text. format(digits, mode) instead sets a BigDecimal scale and keeps trailing zeros. The
 * remaining functions are thin wrappers that fix defaults, mostly 4 decimals rounded down, or give
 * Java a distinct JvmName.
 */
@file:JvmName("NumberFormatKt")

package app.trade

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

// Number of digits after the decimal point, ignoring trailing zeros
fun Double?.countDecimals(): Int {
    if (this == null) return 0
    // NaN and infinities keep their toString text, which has no dot, so they count 0; finite
    // values use plain notation, so 1.0E-5 becomes "0.000010" and counts 5.
    val doubleStr = if (isNaN() || isInfinite()) toString() else BigDecimal.valueOf(this).toPlainString()
    // Trailing zeros are dropped before counting: 2.50 leaves decimal part "5" and counts 1, while
    // 3.0 leaves "" and counts 0.
    val decimalPart = doubleStr.split(".").getOrNull(1)?.trimEnd('0')
    return decimalPart?.length ?: 0
}

fun Double?.format(pattern: String, roundingMode: RoundingMode): String {
    // DecimalFormat built this way uses the default locale's symbols, so the grouping and decimal
    // marks follow the device locale.
    return this?.let { value ->
        DecimalFormat(pattern).apply {
            // The given mode replaces DecimalFormat's default HALF_EVEN, so formatFixed's DOWN
            // turns 1.239 under "0.##" into "1.23".
            this.roundingMode = roundingMode
        }.format(BigDecimal.valueOf(value))
    } ?: "--"
}

fun Double?.formatFixed(decimals: Int = 4, roundingMode: RoundingMode = RoundingMode.DOWN): String {
    // '#' digits drop trailing zeros: decimals 2 gives pattern "0.##", so 1.5 prints "1.5" and 1.0
    // prints "1"; decimals of 0 or less give "0", which prints whole numbers only.
    return this?.let { value ->
        val pattern = if (decimals > 0) "0.${"#".repeat(decimals)}" else "0"
        value.format(pattern, roundingMode)
    } ?: "--"
}

fun Double?.formatGrouped(decimals: Int = 4, roundingMode: RoundingMode = RoundingMode.DOWN): String {
    // Works like formatFixed with thousands grouping: 12345.678 at 2 decimals, rounded down,
    // prints "12,345.67" where the locale groups with commas.
    return this?.let { value ->
        val pattern = if (decimals > 0) "###,##0.${"#".repeat(decimals)}" else "###,##0"
        value.format(pattern, roundingMode)
    } ?: "--"
}


/**
 * Scales the double's toString text, so 1.5 at 3 digits gives "1.500" with the zeros kept, and
 * 2.675 at 2 with half up gives "2.68"; mode takes BigDecimal's int rounding constants.
 */
fun Double?.format(digits: Int, mode: Int = BigDecimal.ROUND_HALF_UP): String {
    if (this == null) return "--"
    // NaN and infinities return their text, such as "NaN" or "Infinity", because BigDecimal cannot
    // parse them.
    if (isNaN() || isInfinite()) return this.toString()
    return BigDecimal(toString()).setScale(digits, mode).toPlainString()
}

fun Double?.isZero(): Boolean {
    // Null counts as zero, so callers need no separate null check.
    return this == null || this == 0.0
}

fun Double?.fmtDefault(): String {
    return formatFixed()
}

fun Double?.fmtDefaultNoComma(): String {
    // Uses the grouped pattern with 4 decimals rounded down, so 1234.5 prints "1,234.5".
    return formatGrouped()
}

fun Double?.fmtNoComma(decimals: Int): String {
    return formatGrouped(decimals, RoundingMode.DOWN)
}

fun Double?.fmt(decimals: Int): String {
    return formatFixed(decimals, RoundingMode.DOWN)
}

@JvmName("formatFixedOf")
fun formatFixed(value: Double?, decimals: Int = 4, roundingMode: RoundingMode = RoundingMode.DOWN): String =
    value.formatFixed(decimals, roundingMode)

@JvmName("formatGroupedOf")
fun formatGrouped(value: Double?, decimals: Int = 4, roundingMode: RoundingMode = RoundingMode.DOWN): String =
    value.formatGrouped(decimals, roundingMode)

@JvmName("isZeroOf")
fun isZero(value: Double?): Boolean = value.isZero()

fun Double?.formatDefaultFixed(decimals: Int = 4): String = formatFixed(decimals)

fun formatDefaultFixed(value: Double?): String = value.formatDefaultFixed()

fun formatDefaultGrouped(value: Double?): String = value.formatGrouped()

fun Double?.formatFixedDecimals(decimals: Int = 4): String = formatFixed(decimals)

fun Double?.formatGroupedDecimals(decimals: Int = 4): String = formatGrouped(decimals)

/**
 * minDecimals to maxDecimals decimals, rounded half up: 1.2 at 3 gives "1.200", 1.23456 at (3, 4) "1.2346".
 */
fun Double?.formatScaled(minDecimals: Int = 3, maxDecimals: Int = minDecimals): String =
    format("0.${"0".repeat(minDecimals)}${"#".repeat(maxDecimals - minDecimals)}", RoundingMode.HALF_UP)

fun formatScaledDefault(value: Double?): String = value.formatScaled()

/**
 * Rounds half up and keeps trailing zeros: 1.2 at 2 gives "1.20".
 */
fun Double?.formatDisplay(digits: Int): String = format(digits)

/**
 * Min and max decimals both equal scale, so the output always has exactly scale decimals, rounded
 * half up: 3.14159 gives "3.142".
 */
fun Double?.formatPrice(scale: Int = 3): String = formatScaled(scale)

@JvmName("formatPriceOf")
fun formatPrice(value: Double?, scale: Int): String = value.formatPrice(scale)

fun formatWithPattern(value: Double?, pattern: String, roundingMode: RoundingMode): String =
    value.format(pattern, roundingMode)

fun Double?.formatDecimal(pattern: String, roundingMode: RoundingMode): String = format(pattern, roundingMode)

fun Double?.toPriceString(): String = formatFixed()
