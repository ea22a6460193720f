/*
 * Groups trade-screen helpers in one companion object. It builds confirmation and picker dialogs
 * from layouts and fills them from the order parameters, and it supplies an input filter for price
 * fields. Per-user switches are stored in PrefsHolder under a fixed prefix plus the user's id. The
 * two BCAN helpers share the companion's pending flag: checkHkBcanAgreement clears it and sets it
 * only when the user taps through to the statement page, and checkBcanStatement later acts only
 * while it is set. The price helpers read the current quote from QuoteInfo, using either
 * simple_quote or quote_data, plus the first level of its position data.
 */
package app.trade

import android.app.Activity
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.acer.king.sec.hk.R
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.ExpiryDatePopup
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.TradePositionPopup
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeConfigManager
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.LimitDatePickView
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.SpacInfoResp
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.CryptosPositionQuoteData
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData
import dialog.CommonDialog
import app.dialog.DialogUtils
import app.feature2.TradeFeature
import app.feature.isAllFeaturesEnabled
import quote.QuoteDataUtils
import com.jakewharton.rxbinding4.view.clicks
import settings.AppSettings
import stall.StallItem
import app.util.CommonUtils
import app.util.DateUtil
import app.util.PrefsHolder
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * 交易对话框和输入辅助
 */
class TradeDialogs {

    /**
     * Everything lives in the companion, so the two Boolean fields below are shared by every
     * caller in the process rather than tied to one Activity or dialog.
     */
    companion object {

        /** Callers write TradeDialogs.helper.xxx(): the helpers are the companion's members. */
        val helper: Companion get() = this

        // BCAN 声明状态：跳转声明页面后等待复查
        private var bcanEnabled = true
        /**
         * Becomes true only inside the confirm action of checkHkBcanAgreement, and both BCAN
         * checks clear it before doing anything else, so checkBcanStatement reacts at most once
         * per trip to the statement page.
         */
        private var bcanPending = false

        /**
         * checkBcanStatement reads this to decide whether a re-check is owed, for example after
         * the user comes back from the statement page.
         */
        fun isBcanPending(): Boolean = bcanPending
        fun setBcanPending(pending: Boolean) { bcanPending = pending }
        /**
         * bcanEnabled starts true and no code in this class reassigns it, so in practice the BCAN
         * prompt turns on the market and on the user's agreement flag.
         */
        fun isBcanEnabled(): Boolean = bcanEnabled

        /**
         * Fetches the user's SPAC eligibility and shows exactly one dialog for the result. The
         * confirm dialogs open a web page whose URL is built by ServerUrls.buildApiUrl. A response
         * that passes every check, and a failed request, both end in the same plain message
         * dialog.
         */
        @JvmStatic
        fun checkSpacInfo(activity: Activity) {
            UserLoader()
                .userSpacInfo
                .compose(ActivityObserver(activity))
                .subscribe({ response: BaseResponse<SpacInfoResp> ->
                    val data = response.data
                    // when takes only the first true branch, so the order of the checks decides
                    // which prompt appears. For example, a user whose assessment is both expired
                    // and below level 5 sees only the expiry prompt.
                    when {
                        // This branch fires when noLicensed is false. It shows the same message
                        // dialog as the final else and the error handler.
                        !data.noLicensed -> DialogUtils.showMessageDialog(
                            activity, "",
                            ResUtils.getAppString(R.string.q4h), null,
                            ResUtils.getAppString(R.string.gkw)
                        )
                        // The three risk-assessment branches open the same assessment page and
                        // differ only in their message and button strings. The trailing arguments
                        // are the cancel text, no cancel action and a false flag.
                        !data.riskAssessPass -> DialogUtils.showConfirmDialog(
                            activity, "",
                            ResUtils.getAppString(R.string.qbo),
                            ResUtils.getAppString(R.string.qz6),
                            { CommonWebViewActivity.openWithTitle(activity, "", ServerUrls.buildApiUrl("/wealth/fund/index.html#/assessment")) },
                            ResUtils.getAppString(R.string.na), null, false
                        )
                        data.riskAssessExpired -> DialogUtils.showConfirmDialog(
                            activity, "",
                            ResUtils.getAppString(R.string.qbm),
                            ResUtils.getAppString(R.string.qyh),
                            { CommonWebViewActivity.openWithTitle(activity, "", ServerUrls.buildApiUrl("/wealth/fund/index.html#/assessment")) },
                            ResUtils.getAppString(R.string.na), null, false
                        )
                        !data.riskAssessLv5 -> DialogUtils.showConfirmDialog(
                            activity, "",
                            ResUtils.getAppString(R.string.qbc),
                            ResUtils.getAppString(R.string.qyh),
                            { CommonWebViewActivity.openWithTitle(activity, "", ServerUrls.buildApiUrl("/wealth/fund/index.html#/assessment")) },
                            ResUtils.getAppString(R.string.na), null, false
                        )
                        // To pass, answerStatus must be exactly 1. Any other value, including 0,
                        // opens the professional-investor page at its spac fragment.
                        data.answerStatus != 1 -> DialogUtils.showConfirmDialog(
                            activity, "",
                            ResUtils.getAppString(R.string.qbw),
                            ResUtils.getAppString(R.string.c7i),
                            { CommonWebViewActivity.openWithTitle(activity, "", ServerUrls.buildApiUrl("/webapp/professional-investor/profession.html#/spac")) },
                            ResUtils.getAppString(R.string.na), null, false
                        )
                        // Both professional-investor branches open the same page at its root
                        // fragment. They differ only in their message and button text.
                        !data.piPassed -> DialogUtils.showConfirmDialog(
                            activity, "",
                            ResUtils.getAppString(R.string.qbd),
                            ResUtils.getAppString(R.string.qgl),
                            { CommonWebViewActivity.openWithTitle(activity, "", ServerUrls.buildApiUrl("/webapp/professional-investor/profession.html#/")) },
                            ResUtils.getAppString(R.string.na), null, false
                        )
                        data.piExpired -> DialogUtils.showConfirmDialog(
                            activity, "",
                            ResUtils.getAppString(R.string.qbj),
                            ResUtils.getAppString(R.string.qyy),
                            { CommonWebViewActivity.openWithTitle(activity, "", ServerUrls.buildApiUrl("/webapp/professional-investor/profession.html#/")) },
                            ResUtils.getAppString(R.string.na), null, false
                        )
                        else -> DialogUtils.showMessageDialog(
                            activity, "",
                            ResUtils.getAppString(R.string.q4h), null,
                            ResUtils.getAppString(R.string.gkw)
                        )
                    }
                }, {
                    // A network or parse failure shows the same dialog as a fully passing
                    // response, so on screen the two outcomes look identical.
                    DialogUtils.showMessageDialog(
                        activity, "",
                        ResUtils.getAppString(R.string.q4h), null,
                        ResUtils.getAppString(R.string.gkw)
                    )
                })
        }

        /**
         * Returns true when the typed price is worse than the current price for its side: above it
         * for a buy ("B"), or below it for a sell ("S"). Example: with a current price of 10.0,
         * buying at 10.5 gives true and selling at 10.5 gives false. A stored opt-out, a null
         * quote, an empty price or any other side string all give false.
         */
        fun needsPriceWarning(entrustSide: String, priceText: String, info: QuoteInfo?): Boolean {
            // The key combines the side and the user's uuid, so the opt-out that
            // showBestPriceDialog writes is kept apart for buys and sells and for each user. Any
            // side other than "B" uses the sell key.
            val prefsKey = if (entrustSide == "B") {
                "key_user_trade_buy_best_price" + SingleManager.getUserInfo().getUuid()
            } else {
                "key_user_trade_sell_best_price" + SingleManager.getUserInfo().getUuid()
            }
            // No warning when the user opted out under this key or when there is no quote.
            if (!PrefsHolder.getInstance().getBoolean(prefsKey, false) && info != null) {
                // During simple-quote hours the price comes from simple_quote even if quote_data
                // is null. Outside those hours a null quote_data ends the check with no warning.
                val currentPrice: Double
                if (info.isSimpleQuoteHours()) {
                    currentPrice = info.simple_quote.getNow()
                } else if (info.quote_data == null) {
                    return false
                } else {
                    currentPrice = info.quote_data.getNow()
                }
                if (TextUtils.isEmpty(priceText)) return false
                val price = priceText.toDouble()
                if (entrustSide == "B") {
                    // The comparison is strict, so a buy at exactly the current price gives no
                    // warning. The same holds for a sell below.
                    return price > currentPrice
                }
                if (entrustSide == "S" && price < currentPrice) {
                    return true
                }
            }
            return false
        }

        /**
         * Builds the best-price prompt for one side and wires its two buttons. The label and the
         * opt-out key follow the same "B" versus other split as needsPriceWarning, so the checkbox
         * controls future warnings for that side only. If createCustomDialog yields null, the
         * method returns without doing anything.
         */
        fun showBestPriceDialog(activity: Activity, entrustSide: String, callback: () -> Unit) {
            val dialog = DialogUtils.createCustomDialog(activity, R.layout.os, false) ?: return
            val buySellLabel = dialog.findView<TextView>(R.id.wd)
            val prefsKey: String
            if (entrustSide == "B") {
                buySellLabel.setText(R.string.cog)
                prefsKey = "key_user_trade_buy_best_price" + SingleManager.getUserInfo().getUuid()
            } else {
                buySellLabel.setText(R.string.coj)
                prefsKey = "key_user_trade_sell_best_price" + SingleManager.getUserInfo().getUuid()
            }
            // The h4 view dismisses without running the callback and without saving the checkbox.
            dialog.findView<View>(R.id.h4).setOnClickListener { dialog.dismiss() }
            dialog.findView<View>(R.id.nf).setOnClickListener {
                val noRemind = dialog.findView<CheckBox>(R.id.gra)
                // The checkbox state is written on every confirm. Confirming with it unticked
                // writes false, which keeps the warnings on.
                PrefsHolder.getInstance().putBoolean(prefsKey, noRemind.isChecked)
                // The callback runs before dismiss, while the dialog is still showing.
                callback()
                dialog.dismiss()
            }
        }

        /**
         * Shows a full-width date dialog pinned to the bottom of the screen and returns the chosen
         * date as yyyy-MM-dd. The range starts tomorrow. Its upper end comes from formatDaysAfter
         * with max(daysBetween - 2, 0) and tomorrow: for example, 30 passes 28, and any value of 2
         * or less passes 0.
         */
        fun showLimitDatePicker(activity: Activity, cDate: String, daysBetween: Int, callback: (String) -> Unit) {
            val dateDialog = CommonDialog.builder(activity)
                .setLayout(R.layout.g7m)
                .setCancelable(true)
                .build()
            // The built dialog must have a window; a null window throws here.
            val window = dateDialog.window!!
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.windowAnimations = R.style.ll
            window.setGravity(Gravity.BOTTOM)
            val datePicker = dateDialog.findViewById<View>(R.id.il) as LimitDatePickView
            val tomorrow = DateUtil.addDays(1, Date())
            // The string from formatDaysAfter is parsed back with yyyyMMddHHmmss, so that helper's
            // output has to match this pattern.
            val maxDate = DateUtil.parseLocalizedDate(DateUtil.formatDaysAfter(Math.max(daysBetween - 2, 0), tomorrow), "yyyyMMddHHmmss")
            datePicker.setDateRange(tomorrow, maxDate)
            datePicker.setCyclic(false)
            // An empty cDate leaves the picker's own default selection. Otherwise cDate must be
            // yyyy-MM-dd, the same pattern the confirm handler produces, so an earlier result can
            // be passed straight back in.
            if (!TextUtils.isEmpty(cDate)) {
                val currentDate = DateUtil.parseDate(cDate, "yyyy-MM-dd")
                datePicker.setCurrentDate(currentDate)
            }
            datePicker.setColors(ResUtils.getColorStateList(activity, R.color.ei), 14, ResUtils.getAppColor(R.color.ok))
            dateDialog.findViewById<View>(R.id.h4).setOnClickListener { dateDialog.dismiss() }
            // Confirm formats the picker's current date and passes it to the callback before
            // dismissing. The h4 view only dismisses.
            dateDialog.findViewById<View>(R.id.nf).setOnClickListener {
                val selectedDate = datePicker.getCurrentDate()
                val formatted = DateUtil.formatDateWithPattern(selectedDate, "yyyy-MM-dd")
                callback(formatted)
                dateDialog.dismiss()
            }
            dateDialog.show()
        }

        // 价格输入限制：整数部分最多 7 位，小数位数由 decimalPlaces 决定
        fun createPriceInputFilters(decimalPlaces: Int = 3): Array<InputFilter> {
            // The filter rebuilds the text the edit would produce (the text before dstart, the new
            // source, then the tail after dend) and accepts it only if that text matches the
            // pattern. The pattern allows a 1 to 7 digit integer with no leading zero, or a lone
            // 0, optionally followed by a point and up to decimalPlaces digits. With 3 places,
            // "1234567.125" and "0." pass, while "12345678" and "01" are rejected.
            return arrayOf(InputFilter { source, _, _, dest, dstart, dend ->
                val existingPart = dest.subSequence(0, dstart)
                // Despite its name, removedPart holds the untouched tail after dend, not the text
                // being replaced.
                val removedPart = dest.subSequence(dend, dest.length)
                val result = StringBuilder()
                result.append(existingPart)
                result.append(source)
                result.append(removedPart)
                val input = result.toString()
                // Locale.CHINA only fixes how %d is rendered. With decimalPlaces 0 the group
                // becomes \d{0,0}, so a trailing point is still accepted but no digits after it.
                val pattern = String.format(Locale.CHINA, "^([1-9]\\d{0,6}|0)(\\.\\d{0,%d})?$", decimalPlaces)
                // Returning null keeps the edit as typed. A rejected deletion on text longer than
                // one character returns the removed span, which restores it: deleting "1" from
                // "105" would leave "05", so "1" is put back. Any other rejected edit inserts "".
                if (Pattern.matches(pattern, input)) null
                else if ((source == null || source.isEmpty()) && dest.length > 1) dest.subSequence(dstart, dend)
                else ""
            })
        }

        /**
         * Fills the order confirmation sheet from the given fields, then wires its buttons.
         * Confirm calls onConfirmClick with a snowflake order id, the selected state of the check
         * icon and the dialog itself. The id is drawn once per call, so every confirm from this
         * dialog carries the same id.
         */
        fun showPlaceOrderConfirm(
            activity: Activity,
            entrustSide: String,
            mStock: Stock,
            showDoubleCheck: Boolean,
            isLimitOrder: Boolean,
            mOrderType: OrderTypePopup.OrderType,
            mOrderSmartPriceType: ConditionSelector.ConditionItem,
            cancelType: TradePositionPopup.PositionItem?,
            price: String,
            triggerPrice: String,
            triggerCondition: String,
            stopSurplusTriggerPrice: String,
            stopLossTriggerPrice: String,
            count: String,
            totalPrice: String,
            currencyType: String,
            isConditionOrder: Boolean,
            isOnOrMoom: Boolean,
            expiryDateBean: ExpiryDatePopup.ExpiryOption,
            expiryDate: String,
            isMarginTrading: Boolean,
            dailyMarginMoney: String,
            initDailyMarginMoney: String,
            onConfirmClick: (Long, Boolean, CommonDialog) -> Unit
        ) {
            // The id is taken before the null checks below, so one is consumed even when no dialog
            // or window is available.
            val orderId = SingleManager.getSnowflakeIdTools().nextId()
            val confirmDialog = DialogUtils.createCustomDialog(activity, R.layout.g7d, true) ?: return
            // Unlike showLimitDatePicker, a null window here ends the method quietly.
            val window = confirmDialog.window ?: return
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.windowAnimations = R.style.ll
            window.setGravity(Gravity.BOTTOM)
            val titleLabel = confirmDialog.findViewById<TextView>(R.id.qp3)
            val typeLabel = confirmDialog.findViewById<TextView>(R.id.ff)
            val stockNameText = confirmDialog.findViewById<TextView>(R.id.fp)
            val statusText = confirmDialog.findViewById<TextView>(R.id.cmy)
            val doubleCheckFrame = confirmDialog.findViewById<View>(R.id.fz)
            val marginStatusText = confirmDialog.findViewById<TextView>(R.id.gsa)
            // For condition orders the title changes and the fz frame is shown. The !! throws if
            // the layout has no fz view.
            if (mOrderType.isCondition) {
                titleLabel.setText(R.string.ls)
                doubleCheckFrame!!.visibility = View.VISIBLE
            }
            // The market check ignores case. Options show the name only, crypto coins show the
            // code only, and anything else shows "name (code)".
            if ("usoption".equals(mStock.market, true)) {
                typeLabel.setText(ResUtils.getAppString(R.string.q7i))
                stockNameText.text = mStock.name
            } else if (mStock.isCryptosCoin) {
                typeLabel.setText(ResUtils.getAppString(R.string.xr))
                stockNameText.text = mStock.code
            } else {
                typeLabel.setText(ResUtils.getAppString(R.string.c4q))
                val displayName = String.format("%s (%s)", mStock.name, mStock.code)
                stockNameText.text = displayName
            }
            val buySellColor = confirmDialog.findViewById<TextView>(R.id.fi)
            val orderTypeText = confirmDialog.findViewById<TextView>(R.id.ft)
            // Buys use the q4 colour and the n5 or qt1 templates; sells use ex with qn2 or qt5.
            // Any other side string leaves both labels as the layout set them. Condition orders
            // get text only and keep the layout's colour.
            if ("B" == entrustSide) {
                // For buys, the condition label is looked up again through
                // ofCondition(conditionCode), while sells use mOrderType.label directly.
                if (mOrderType.isCondition) {
                    val label = OrderTypePopup.OrderType.ofCondition(mOrderType.conditionCode).label
                    buySellColor.setText(label)
                } else if (mOrderType.isSmartOrder) {
                    buySellColor.setText(OrderTypePopup.OrderType.ofCode(mOrderType.code).label)
                    buySellColor.setTextColor(activity.getResources().getColor(R.color.q4))
                } else {
                    // The qt1 and qt5 templates apply only when isOnOrMoom is true and the stock
                    // is a US stock.
                    if (isOnOrMoom && mStock.isUSStock) {
                        buySellColor.setText(String.format(activity.getString(R.string.qt1), mOrderType.label))
                    } else {
                        buySellColor.setText(String.format(activity.getString(R.string.n5), mOrderType.label))
                    }
                    buySellColor.setTextColor(activity.getResources().getColor(R.color.q4))
                }
                orderTypeText.setText(String.format(activity.getString(R.string.n5), mOrderType.getDisplayLabel()))
                orderTypeText.setTextColor(activity.getResources().getColor(R.color.q4))
            } else if ("S" == entrustSide) {
                if (mOrderType.isCondition) {
                    buySellColor.setText(mOrderType.label)
                } else if (mOrderType.isSmartOrder) {
                    buySellColor.setText(mOrderType.label)
                    buySellColor.setTextColor(activity.getResources().getColor(R.color.ex))
                } else {
                    if (isOnOrMoom && mStock.isUSStock) {
                        buySellColor.setText(String.format(activity.getString(R.string.qt5), mOrderType.label))
                    } else {
                        buySellColor.setText(String.format(activity.getString(R.string.qn2), mOrderType.label))
                    }
                    buySellColor.setTextColor(activity.getResources().getColor(R.color.ex))
                }
                orderTypeText.setText(String.format(activity.getString(R.string.qn2), mOrderType.getDisplayLabel()))
                orderTypeText.setTextColor(activity.getResources().getColor(R.color.ex))
            }
            // The cl section appears only with showDoubleCheck. Within it, the fj text follows
            // isLimitOrder and statusText follows the ORDER_BAN_AFTER_LIMIT_US feature.
            if (showDoubleCheck) {
                confirmDialog.findView<View>(R.id.cl).setVisibility(View.VISIBLE)
                if (isLimitOrder) {
                    val modifyText = confirmDialog.findView<View>(R.id.fj) as TextView
                    modifyText.setText(R.string.ov)
                } else {
                    val modifyText = confirmDialog.findView<View>(R.id.fj) as TextView
                    modifyText.setText(R.string.q44)
                }
                if (isAllFeaturesEnabled(TradeFeature.ORDER_BAN_AFTER_LIMIT_US)) {
                    statusText.setText(R.string.qd2)
                } else {
                    statusText.setText(R.string.qct)
                }
            }
            val limitPriceLayout = confirmDialog.findView<View>(R.id.gsf)
            val priceLabel = confirmDialog.findViewById<TextView>(R.id.fk)
            val amountText = confirmDialog.findViewById<TextView>(R.id.fn)
            val mortgageText = confirmDialog.findViewById<TextView>(R.id.qae)
            // Price and amount follow the order code. AM shows dashes in the jv colour. MKT shows
            // the gbr string and hides the limit-price row. A smart order with price type "6"
            // shows price and total with the currency. Other smart orders show the bare price and
            // hide the row. All remaining types show price and total with the currency.
            if ("AM" == mOrderType.code) {
                priceLabel.setText("--")
                amountText.setText("--")
                priceLabel.setTextColor(ResUtils.getAppColor(R.color.jv))
                amountText.setTextColor(ResUtils.getAppColor(R.color.jv))
            } else if ("MKT" == mOrderType.code) {
                priceLabel.setText(R.string.gbr)
                limitPriceLayout.visibility = View.GONE
            } else if (mOrderType.isSmartOrder) {
                if (mOrderSmartPriceType.code == "6") {
                    priceLabel.setText(String.format("%s%s", price, currencyType))
                    amountText.setText(String.format("%s%s", totalPrice, currencyType))
                } else {
                    priceLabel.setText(price)
                    limitPriceLayout!!.visibility = View.GONE
                }
            } else {
                priceLabel.setText(String.format("%s%s", price, currencyType))
                amountText.setText(String.format("%s%s", totalPrice, currencyType))
            }
            // The mortgage text is hidden whenever isOnOrMoom is true.
            ViewUtils.setVisible(mortgageText!!, !isOnOrMoom)
            val sharesLabel = confirmDialog.findViewById<TextView>(R.id.fh)
            val sharesTemplate: String
            // The quantity template is q84 for options, "%s" followed by the coin's name for
            // crypto, and c4l otherwise. count goes through CommonUtils.formatAutoScale before it
            // is inserted.
            if ("usoption".equals(mStock.market, true)) {
                sharesTemplate = activity.getString(R.string.q84)
            } else if (mStock.isCryptosCoin) {
                sharesTemplate = "%s" + mStock.name
            } else {
                sharesTemplate = activity.getString(R.string.c4l)
            }
            sharesLabel.text = String.format(sharesTemplate, CommonUtils.formatAutoScale(count))
            val expiryLayout = confirmDialog.findViewById<View>(R.id.czz)
            val expiryLabel = confirmDialog.findViewById<TextView>(R.id.rz)
            val expiryDateText = confirmDialog.findViewById<TextView>(R.id.valid_date_tv)
            // The expiry row is visible only for the GTD code, although its label and date are
            // filled for every option.
            expiryLayout!!.visibility = if ("GTD" == expiryDateBean.code) View.VISIBLE else View.GONE
            expiryDateText.text = expiryDate
            expiryLabel.text = expiryDateBean.label
            val takeProfitLayout = confirmDialog.findViewById<View>(R.id.gmc)
            val stopLossLayout = confirmDialog.findViewById<View>(R.id.gmq)
            val trailingProfitLayout = confirmDialog.findViewById<View>(R.id.gjh)
            val trailingLossLayout = confirmDialog.findViewById<View>(R.id.gjw)
            val triggerCondLabel = confirmDialog.findViewById<TextView>(R.id.cya)
            val priceDiffLabel = confirmDialog.findViewById<TextView>(R.id.cj0)
            val profitPriceLabel = confirmDialog.findViewById<TextView>(R.id.cwb)
            val lossPriceLabel = confirmDialog.findViewById<TextView>(R.id.cwa)
            val triggerPriceLabel = confirmDialog.findViewById<TextView>(R.id.cyt)
            val smartOrderLayout = confirmDialog.findViewById<View>(R.id.qa7)
            // This row follows isSmartBuy, which is separate from the isSmartOrder checks used
            // elsewhere in this method.
            smartOrderLayout!!.visibility = if (mOrderType.isSmartBuy) View.VISIBLE else View.GONE
            // Condition orders show either the two trailing rows (two-way limit) or the
            // take-profit row with the trigger price. In the two-way case, stopSurplusTriggerPrice
            // goes into priceDiffLabel and stopLossTriggerPrice into profitPriceLabel. Smart
            // orders instead show the stop-loss row with the trigger condition.
            if (mOrderType.isCondition) {
                if (mOrderType.isTwowayLimit) {
                    ViewUtils.makeVisible(trailingProfitLayout!!)
                    ViewUtils.makeVisible(trailingLossLayout!!)
                    lossPriceLabel.text = ResUtils.getAppString(R.string.c5g)
                    priceDiffLabel.text = String.format("%s%s", stopSurplusTriggerPrice, currencyType)
                    profitPriceLabel.text = String.format("%s%s", stopLossTriggerPrice, currencyType)
                } else {
                    ViewUtils.makeVisible(takeProfitLayout!!)
                    triggerPriceLabel.text = String.format("%s%s", triggerPrice, currencyType)
                }
            } else if (mOrderType.isSmartOrder) {
                ViewUtils.makeVisible(stopLossLayout!!)
                triggerCondLabel.text = triggerCondition
            }
            val marginTradeLabel = confirmDialog.findViewById<TextView>(R.id.ga2)
            val marginInfoLayout = confirmDialog.findViewById<View>(R.id.gsn)
            val mortgageAmountText = confirmDialog.findViewById<TextView>(R.id.gsv)
            val maxAmountLayout = confirmDialog.findViewById<View>(R.id.gdh)
            // isMarginTrading switches three rows together: the margin label and the info rows
            // show, and the max-amount row hides. marginStatusText and both amount texts are set
            // in either case.
            val marginTradeLabelText = if (isMarginTrading) R.string.q9y else R.string.q9c
            marginStatusText.setText(ResUtils.getAppString(marginTradeLabelText))
            marginTradeLabel!!.visibility = if (isMarginTrading) View.VISIBLE else View.GONE
            marginTradeLabel.text = ResUtils.formatAppString(R.string.g16, dailyMarginMoney, currencyType)
            marginInfoLayout!!.visibility = if (isMarginTrading) View.VISIBLE else View.GONE
            mortgageAmountText.text = String.format("%s%s", initDailyMarginMoney, currencyType)
            maxAmountLayout!!.visibility = if (isMarginTrading) View.GONE else View.VISIBLE
            val confirmBtn = confirmDialog.findViewById<TextView>(R.id.ni)
            // The button text splits on "B" versus anything else, but a background is set only for
            // "B" or "S".
            confirmBtn.setText(if ("B" == entrustSide) R.string.lu else R.string.bw)
            if ("B" == entrustSide) {
                confirmBtn.setBackgroundResource(R.drawable.c6)
            } else if ("S" == entrustSide) {
                confirmBtn.setBackgroundResource(R.drawable.cf)
            }
            val cancelTypeLayout = confirmDialog.findViewById<View>(R.id.qaq)
            val cancelTypeText = confirmDialog.findViewById<TextView>(R.id.qac)
            val checkLayout = confirmDialog.findViewById<View>(R.id.gcr)
            val checkIcon = confirmDialog.findViewById<ImageView>(R.id.g8u)
            // The cancel-type row is made visible only when cancelType is given; otherwise the
            // layout's visibility stays.
            if (cancelType != null) {
                ViewUtils.makeVisible(cancelTypeLayout!!)
                cancelTypeText.text = cancelType.title
            }
            // The g8u icon's selected state acts as the checkbox value that is later passed to
            // onConfirmClick.
            checkLayout.setOnClickListener { checkIcon.setSelected(!checkIcon.isSelected) }
            // throttleFirst drops taps that arrive within 500 ms of an accepted one. The dialog is
            // dismissed before onConfirmClick runs, and it is still passed to the callback.
            confirmBtn!!.clicks()
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(object : RxObserver<Unit>() {
                    override fun onNext(unit: Unit) {
                        confirmDialog.dismiss()
                        onConfirmClick(orderId, checkIcon.isSelected, confirmDialog)
                    }
                })
            // h3 and zw both close the sheet without calling onConfirmClick.
            confirmDialog.findViewById<View>(R.id.h3).setOnClickListener {
                confirmDialog.dismiss()
            }
            confirmDialog.findViewById<View>(R.id.zw).setOnClickListener {
                confirmDialog.dismiss()
            }
        }

        /**
         * Runs callback immediately unless the market is exactly "hk" (case-sensitive), the BCAN
         * flag is on and the user has not agreed. In that case it shows a prompt instead and does
         * not call callback. Confirming sets the pending flag and opens the statement page, so a
         * later checkBcanStatement can re-check. The flag is reset first so a stale value from an
         * earlier visit cannot trigger that re-check.
         */
        fun checkHkBcanAgreement(activity: Activity, market: String, callback: () -> Unit) {
            setBcanPending(false)
            if ("hk" == market && isBcanEnabled() && !SingleManager.getUserInfo().isBCANStatementAgreed()) {
                DialogUtils.showConfirmDialog(
                    activity, "",
                    ResUtils.formatAppString(R.string.kc, TradeConfigManager.getOrganizationShortName()),
                    ResUtils.getAppString(R.string.o1),
                    {
                        setBcanPending(true)
                        CommonWebViewActivity.openWithTitle(activity, "", ServerUrls.buildApiUrl("/webapp/hz-stock/bcan.html"))
                    },
                    ResUtils.getAppString(R.string.na), null, false
                )
                return
            }
            callback()
        }

        /**
         * Does nothing unless a trip to the statement page is pending. The flag is cleared before
         * the refresh starts, so a second call in the meantime is ignored. After a successful
         * refresh it runs callback if the user has now agreed, and shows the kd message otherwise.
         * Callers that are not a BaseActivity pass null to refreshUserInfoOnce. Only onSucceeded
         * is handled here.
         */
        fun checkBcanStatement(activity: Activity, callback: () -> Unit) {
            if (!isBcanPending()) {
                return
            }
            setBcanPending(false)
            val baseActivity = if (activity is BaseActivity) activity else null
            AccountHelper.refreshUserInfoOnce(baseActivity, object : AccountHelper.ResultCallback {
                override fun onSucceeded() {
                    if (SingleManager.getUserInfo().isBCANStatementAgreed()) {
                        callback()
                        return
                    }
                    DialogUtils.showMessageDialog(
                        activity, "",
                        ResUtils.formatAppString(R.string.kd, TradeConfigManager.getOrganizationShortName()), null,
                        ResUtils.getAppString(R.string.gkw)
                    )
                }
            })
        }

        /**
         * Falls back to "49" only when AppSettings returns null; an empty string is returned
         * unchanged.
         */
        fun getConfigCode(): String {
            val code = AppSettings.getInstance().getCode()
            return code ?: "49"
        }

        /**
         * Builds a StallItem from the first entry of a position list. Standard quote data wins,
         * and crypto data is used only when quote_data is null or has no position data. Returns
         * null when the chosen list is null or empty; a standard quote with an empty list does not
         * fall back to crypto.
         */
        fun getFirstStall(quoteInfo: QuoteInfo): StallItem? {
            // getPositionData is called twice here, once for the test and once to read the list.
            if (quoteInfo.quote_data != null && QuoteDataUtils.getPositionData(quoteInfo) != null) {
                val positionList: List<PositionQuoteData.PositionItem>? =
                    QuoteDataUtils.getPositionData(quoteInfo)?.position_list
                if (positionList != null && positionList.size > 0) {
                    val stall = StallItem()
                    val item = positionList[0]
                    stall.setBidPrice(item.bid_price)
                    stall.setAskPrice(item.ask_price)
                    return stall
                }
            } else if (quoteInfo.cryptos_quote_data != null && quoteInfo.cryptos_position_quote != null) {
                val positionList: List<CryptosPositionQuoteData.CryptosPositionItem>? =
                    quoteInfo.cryptos_position_quote.position_list
                if (positionList != null && positionList.size > 0) {
                    val stall = StallItem()
                    val item = positionList[0]
                    stall.setBidPrice(item.bid_price)
                    stall.setAskPrice(item.ask_price)
                    return stall
                }
            }
            return null
        }

        /**
         * Returns null when the stock or its market is missing, or when the user's quote
         * permission for that market is 0, 1 or 6. Otherwise it always returns three unselected
         * items in the order bid 1, ask 1, market price.
         */
        fun buildFollowPriceItems(stock: Stock?, info: QuoteInfo?): List<PriceTypeItem>? {
            val market = stock?.market
            val hasPermission = if (!market.isNullOrEmpty()) {
                val quotePermission = SingleManager.getUserInfo().getQuotePermission(market)
                quotePermission != 0 && quotePermission != 1 && quotePermission != 6
            } else {
                false
            }
            if (!hasPermission) {
                return null
            }
            val list = ArrayList<PriceTypeItem>()

            // Each label is a resource string, a space, then the price from formatPrice(…, 3).
            // Only the price part, from bidStart to the end, gets the 12dp size.
            val bidBuilder = SpannableStringBuilder()
            bidBuilder.append(ResUtils.getAppString(R.string.gq2))
            bidBuilder.append(" ")
            val bidStart = bidBuilder.length
            bidBuilder.append(formatPrice(QuotePriceUtils.getBid1Price(info), 3))
            bidBuilder.setSpan(AbsoluteSizeSpan(12, true), bidStart, bidBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The builder is copied into an immutable SpannedString, so the span's inclusive flag
            // no longer matters once the item is stored.
            list.add(PriceTypeItem(FollowPriceType.FollowBid1, SpannedString(bidBuilder), false))

            val askBuilder = SpannableStringBuilder()
            askBuilder.append(ResUtils.getAppString(R.string.gq1))
            askBuilder.append(" ")
            val askStart = askBuilder.length
            askBuilder.append(formatPrice(QuotePriceUtils.getAsk1Price(info), 3))
            askBuilder.setSpan(AbsoluteSizeSpan(12, true), askStart, askBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            list.add(PriceTypeItem(FollowPriceType.FollowAsk1, SpannedString(askBuilder), false))

            val marketBuilder = SpannableStringBuilder()
            marketBuilder.append(ResUtils.getAppString(R.string.gq3))
            marketBuilder.append(" ")
            val marketStart = marketBuilder.length
            marketBuilder.append(formatPrice(QuotePriceUtils.getMarketPrice(info), 3))
            marketBuilder.setSpan(AbsoluteSizeSpan(12, true), marketStart, marketBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            list.add(PriceTypeItem(FollowPriceType.FollowMarket, SpannedString(marketBuilder), false))
            return list
        }

        /**
         * Each double-check switch is stored per user under a fixed prefix plus getXUid(). A
         * setter and its getter must use the same prefix, or the getter falls back to its default.
         */
        @JvmStatic
        fun setQuickOrderDoubleCheck(enabled: Boolean) {
            val userId = SingleManager.getUserInfo().getXUid()
            PrefsHolder.getInstance().putBoolean("IS_QUICK_ORDER_DOUBLE_CHECK$userId", enabled)
        }

        fun setOrderDoubleCheck(enabled: Boolean) {
            val userId = SingleManager.getUserInfo().getXUid()
            PrefsHolder.getInstance().putBoolean("IS_ORDER_DOUBLE_CHECK$userId", enabled)
        }

        fun setModifyDoubleCheck(enabled: Boolean) {
            val userId = SingleManager.getUserInfo().getXUid()
            PrefsHolder.getInstance().putBoolean("IS_MODIFY_DOUBLE_CHECK$userId", enabled)
        }

        @JvmStatic
        fun setCancelDoubleCheck(enabled: Boolean) {
            val userId = SingleManager.getUserInfo().getXUid()
            PrefsHolder.getInstance().putBoolean("IS_CANCEL_DOUBLE_CHECK$userId", enabled)
        }

        /**
         * The default is true, so a user who has never changed this setting keeps the double check
         * on. The quick-order, modify and cancel getters behave the same way.
         */
        fun isOrderDoubleCheck(): Boolean {
            val userId = SingleManager.getUserInfo().getXUid()
            return PrefsHolder.getInstance().getBoolean("IS_ORDER_DOUBLE_CHECK$userId", true)
        }

        @JvmStatic
        fun isQuickOrderDoubleCheck(): Boolean {
            val userId = SingleManager.getUserInfo().getXUid()
            return PrefsHolder.getInstance().getBoolean("IS_QUICK_ORDER_DOUBLE_CHECK$userId", true)
        }

        fun isModifyDoubleCheck(): Boolean {
            val userId = SingleManager.getUserInfo().getXUid()
            return PrefsHolder.getInstance().getBoolean("IS_MODIFY_DOUBLE_CHECK$userId", true)
        }

        @JvmStatic
        fun isCancelDoubleCheck(): Boolean {
            val userId = SingleManager.getUserInfo().getXUid()
            return PrefsHolder.getInstance().getBoolean("IS_CANCEL_DOUBLE_CHECK$userId", true)
        }
    }

    /**
     * One choice in the follow-price list produced by buildFollowPriceItems: the price type, its
     * styled label and whether it is selected.
     */
    data class PriceTypeItem(val type: FollowPriceType, val text: SpannedString, val isSelected: Boolean)
    /**
     * buildFollowPriceItems never produces Default; only the other three values appear in its
     * list.
     */
    enum class FollowPriceType { Default, FollowMarket, FollowBid1, FollowAsk1 }
}
