/*
 * Shows a full-width popup with a stock's ratio figures, extra notes by market type and its latest
 * price change. The constructor inflates the layout, looks up each child view, sets up the window
 * and picks the up and down arrow drawables once from the user's colour setting. bindQuoteInfo
 * rebuilds the grid from the first ratio entry and the quote's flags, then calls updatePriceInfo.
 * updatePriceInfo can also be called alone to refresh only the price row. On dismiss, any held
 * subscription that is still active is disposed.
 */
package app.quote.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import io.reactivex.rxjava3.disposables.Disposable
import com.acer.king.sec.hk.R
import com.fentalor.stock.module.trade.api.response.MarginRatioResp
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.util.CommonUtils
import app.quote.getStockNameOrDefault
import app.quote.getCodeWithMarket
import app.quote.getNowPriceText2
import app.quote.getChangeRounded
import app.quote.getRocText
import app.quote.getChangeSummaryText
import app.quote.isGgt
import dialog.CommonDialog

/**
 * The context must be an Activity, because both dialog builders cast it and would throw a
 * ClassCastException otherwise.
 */
class MarginRatioPopup(
    private val context: Context,
    private val showName: Boolean
) : PopupWindow(context) {

    /**
     * Set on each bind from quoteInfo.stock and may stay null if the quote has no stock.
     */
    private var stock: Stock? = null

    /**
     * Starts empty on each bind; the row views below are added to it only when their data applies.
     */
    private lateinit var container: GridLayout
    private lateinit var tvTitle: TextView
    private lateinit var vRatio: View
    private lateinit var vMargin: View
    private lateinit var tvRatio: TextView
    private lateinit var tvMargin: TextView
    private lateinit var vLeverage: View
    private lateinit var tvLeverage: TextView
    private lateinit var tvLeverageValue: TextView

    private lateinit var vHKTips: View
    private lateinit var tvTipsTitle: TextView
    private lateinit var tvTipsContent: TextView
    private lateinit var vCryptos: View

    private lateinit var ivChange: ImageView
    private lateinit var tvSummary: TextView
    private lateinit var tvChange: TextView
    private lateinit var tvTotalVolume: TextView

    private lateinit var noticeDialog: CommonDialog

    /**
     * Disposed in the dismiss listener only if it is non-null and not already disposed.
     */
    private var disposable: Disposable? = null

    /**
     * Resolved once in init, so a change to the colour setting only takes effect in a new popup.
     */
    private val accentUp: Drawable
    private val accentDown: Drawable

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.sk, null)
        contentView = root

        container = root.findViewById(R.id.ggi)

        tvTitle = root.findViewById(R.id.qmd)

        vRatio = root.findViewById(R.id.gfx)
        vMargin = root.findViewById(R.id.qc_)
        tvRatio = root.findViewById(R.id.gfs)
        tvMargin = root.findViewById(R.id.qc9)

        vLeverage = root.findViewById(R.id.iq)
        tvLeverage = root.findViewById(R.id.ic)
        tvLeverageValue = root.findViewById(R.id.id)

        vHKTips = root.findViewById(R.id.g3s)
        tvTipsTitle = root.findViewById(R.id.g44)
        tvTipsContent = root.findViewById(R.id.g40)
        vCryptos = root.findViewById(R.id.vu)

        ivChange = root.findViewById(R.id.a0)
        tvSummary = root.findViewById(R.id.qmy)
        tvChange = root.findViewById(R.id.qmp)
        tvTotalVolume = root.findViewById(R.id.qjk)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With a transparent background the window draws no frame of its own around the inflated
        // layout.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside-touchable lets ACTION_OUTSIDE reach the touch interceptor in bindListeners.
        isOutsideTouchable = true
        isFocusable = true

        noticeDialog = CommonDialog.builder(context as Activity)
            .setContentLayout(R.layout.yc)
            .build()
        noticeDialog.findViewById<View>(R.id.g48).apply {
            setOnClickListener {
                noticeDialog.dismiss()
            }
        }

        bindListeners()

        // Arrow drawables follow the user's HK up/down colour scheme
        val userInfo = SingleManager.getUserInfo()
        val upRes: Int
        val downRes: Int
        val type = userInfo.lineColorHk
        // Only value 2 swaps the two arrow drawables; any other value, 0 included, uses the second
        // pair.
        if (type == 2) {
            downRes = R.drawable.gkc
            upRes = R.drawable.gkd
        } else {
            upRes = R.drawable.gko
            downRes = R.drawable.gkq
        }
        accentUp = ResUtils.getAppDrawable(upRes)
        accentDown = ResUtils.getAppDrawable(downRes)
    }

    private fun bindListeners() {
        // An outside touch dismisses the popup and is consumed; every other event returns false
        // and is handled normally.
        setTouchInterceptor(View.OnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                return@OnTouchListener true
            }
            false
        })

        vRatio.setOnClickListener {
            CommonDialog.builder(context as Activity)
                .setTitle("")
                .setContent(ResUtils.getAppString(R.string.c06))
                .setPositiveText(ResUtils.getAppString(R.string.gkw))
                .setNegativeText("")
                .setContentGravity(Gravity.START)
                .build()
                .show()
        }

        vLeverage.setOnClickListener {
        }

        setOnDismissListener {
            disposable?.takeIf {
                !it.isDisposed
            }?.dispose()
        }
    }

    fun bindQuoteInfo(quoteInfo: QuoteInfo, marginRatioResp: MarginRatioResp?) {
        stock = quoteInfo.stock
        if (showName) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = "${quoteInfo.stock?.getStockNameOrDefault()}${quoteInfo.stock?.getCodeWithMarket()}"
        } else {
            tvTitle.visibility = View.GONE
        }
        // Clearing first matters because re-adding a view that still has a parent throws, and
        // rebinding would otherwise stack duplicate rows.
        container.removeAllViews()
        var ratio = 0.0
        var margin = 0.0
        var leverage = 0.0
        // A null response or an empty or null list leaves all three values at 0.0, so none of the
        // three ratio rows is added.
        if (marginRatioResp != null && !marginRatioResp.list.isNullOrEmpty()) {
            // Only the first list entry is read, and a null field keeps the default 0.0.
            marginRatioResp.list[0].mortgageRatio?.toDouble()?.let { ratio = it }
            if (ratio > 0) {
                container.addView(vRatio)
                // The fraction is scaled to a percentage before formatting, so 0.65 becomes 65 and
                // is shown with the "%" suffix.
                tvRatio.text = "${ResUtils.getAppString(R.string.gbc)} ${CommonUtils.formatPlain(2, ratio * 100)}%"
            }
            marginRatioResp.list[0].shortSellHoldRatio?.toDouble()?.let { margin = it }
            if (margin > 0) {
                container.addView(vMargin)
                tvMargin.text = "${ResUtils.getAppString(R.string.qt8)} ${CommonUtils.formatPlain(2, margin * 100)}%"
            }
            marginRatioResp.list[0].leverageRatio?.toDouble()?.let { leverage = it }
            // The leverage is truncated, not rounded: 2.5 is shown as "2X", and a value between 0
            // and 1 passes this check but shows "0X".
            if (leverage > 0) {
                container.addView(vLeverage)
                tvLeverageValue.text = "${leverage.toInt()}X"
                tvLeverage.text = ResUtils.formatAppString(R.string.c9p, leverage.toInt())
            }
        }
        // Rows are added in this order (ratio, margin, leverage, HK tips, cryptos), and that order
        // is their order in the grid.
        if (quoteInfo.isGgt) {
            container.addView(vHKTips)
            // The tips row is added even with a null stock, but its texts are set only when a
            // stock is present.
            if (quoteInfo.stock != null) {
                tvTipsTitle.setText(R.string.qsp)
                tvTipsContent.setText(R.string.c48)
            }
        }
        if (quoteInfo.stock.isCryptosCoin) {
            container.addView(vCryptos)
        }
        // The price row is refreshed last, so one bind call fills the whole popup.
        updatePriceInfo(quoteInfo)
    }

    fun updatePriceInfo(quoteInfo: QuoteInfo) {
        val c: Double
        // Crypto quotes take their change from cryptos_quote_data and other quotes from
        // quote_data, and a missing value counts as 0.0.
        if (quoteInfo.stock.isCryptosCoin) {
            c = quoteInfo.cryptos_quote_data?.change?.toDouble() ?: 0.0
        } else {
            c = quoteInfo.quote_data?.change ?: 0.0
        }
        // The sign picks the arrow: for example -0.3 shows accentDown, and exactly 0 clears the
        // image.
        if (c > 0) {
            ivChange.setImageDrawable(accentUp)
        } else if (c < 0) {
            ivChange.setImageDrawable(accentDown)
        } else {
            ivChange.setImageDrawable(null)
        }
        // All three texts take the same colour from getChangeRounded.
        tvSummary.text = quoteInfo.getNowPriceText2()
        tvSummary.setTextColor(quoteInfo.getChangeRounded())
        tvChange.text = quoteInfo.getRocText()
        tvChange.setTextColor(quoteInfo.getChangeRounded())
        tvTotalVolume.text = quoteInfo.getChangeSummaryText()
        tvTotalVolume.setTextColor(quoteInfo.getChangeRounded())
    }

}
