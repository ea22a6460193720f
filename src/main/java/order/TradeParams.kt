package order

/**
 * The quote an order screen is opened from: last price, change, change rate and open, with the
 * stock's spread table (stc), currency and daily margin gearing.
 */
class TradeParams {
    var now: Double = 0.0
    var change: Double = 0.0
    var roc: Double = 0.0
    var open: Double = 0.0
    var stc: Int = 0
    var currency: Int = 0
    var dailyMarginGearing: Double = 0.0
}
