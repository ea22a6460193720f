/*
 * Shows a stock's quote fields as a three-column grid of PankouInfoView cells, usually after a
 * StockBasicView cell, and lets the user expand or collapse the grid. A FieldCallback strategy
 * picked by StrategyFactory supplies the field ids, which become itemMap entries in display order.
 * The three public observers pass quote, ADR and currency-ratio updates to companion handlers,
 * which let the strategy fill itemMap and then sync the cells by position. The expanded flag is
 * stored in SettingsStore and mirrored in gridLayout.tag, which toggle reads, so updateHeight must
 * run before the first toggle. Tapping the market-cap label opens a dialog that converts the
 * market value between three currencies.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.lifecycle.Observer
import com.fentalor.stock.R
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.api.response.CurrencyRatioResponse
import com.fentalor.stock.module.quote.stockquote.views.PankouInfoView
import draw.DensityUtils
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout
import app.quote.detail.FieldCallback
import app.quote.detail.QuoteField
import kotlin.math.ceil
import kotlin.math.min
import app.quote.isUsIndex
import org.json.JSONObject
import quote.QuoteDataUtils
import quote.tab.StrategyFactory
import app.dialog.DialogUtils
import app.util.CommonUtils
import app.util.DecimalUtil

class StockPankouView constructor(
    context: Context,
    attr: AttributeSet
) : SkinCompatConstraintLayout(context, attr) {
    private val gridLayout: GridLayout
    private val arrowView: ImageView
    /**
     * Keyed by field string resource id. Insertion order is display order, so the cell for an
     * entry sits at its position plus staticCount.
     */
    private val itemMap: LinkedHashMap<Int, QuoteField> = LinkedHashMap()
    /**
     * Setting the model rebuilds the strategy and fields from its stock. It then redraws the cells
     * with no quote yet and forces the height to match the saved expanded state.
     */
    var viewModel: StockDetailViewModel? = null
        set(value) {
            field = value
            strategy = StrategyFactory.create(value?.stock)
            notifyStrategyChanged()
            notifyDataChanged(null)
            updateHeight(true)
        }
    private val itemHeight: Float
    /**
     * Three equal columns across the screen width, less 12dp. Newly inflated cells get this width.
     */
    private val itemWidth =
        (resources.displayMetrics.widthPixels - DensityUtils.dp2px(12f)) / 3
    private val inflater: LayoutInflater
    /**
     * Field ids from the strategy's initModel, in the same order as itemMap. The ADR and currency
     * handlers find cells with indexOf on this array.
     */
    private var fieldIds = intArrayOf()
    private var strategy: FieldCallback? = null
    /**
     * The StockBasicView inside the grid. It is detached from the grid when staticCount is 0.
     */
    private val basicView: StockBasicView

    companion object {
        /**
         * The strategy is replaced only when the stock maps to a different strategy class, so the
         * field list and itemMap survive ordinary quote updates. For a US index, the strategy may
         * still change, but the data step is skipped when usIndexQuotePermission is below 2, which
         * leaves the cells as they were.
         */
        private fun handleQuoteInfo(pankou: StockPankouView, info: QuoteInfo?) {
            // 更新策略
            if (null != info && info.stock != null) {
                val strategy = StrategyFactory.create(info.stock)
                if (strategy::class.java != pankou.strategy?.javaClass) {
                    pankou.strategy = strategy
                    pankou.notifyStrategyChanged()
                }
            }
            val permission = SingleManager.getUserInfo().usIndexQuotePermission
            if (isUsIndex(info?.stock)) {
                if (permission < 2) {
                    return
                }
            }
            pankou.strategy?.processData(info, pankou.itemMap)
            pankou.notifyDataChanged(info)
        }

        /**
         * Updates only the ent-ratio cell in place instead of redrawing the grid; a null field
         * from the strategy means there is nothing to show. When the id is absent, indexOf gives
         * -1, so the index ends at 0 or -1 and the bounds check rejects it.
         */
        private fun handleAdrData(pankou: StockPankouView, data: ADRHStockData?) {
            val field = pankou.strategy?.processData(data, pankou.itemMap)
            field?:return
            val index =
                pankou.fieldIds.indexOf(R.string.stock_detail_ent_ratio) + pankou.staticCount
            if (index > 0 && index < pankou.gridLayout.childCount) {
                val view = pankou.gridLayout.getChildAt(index) as PankouInfoView
                view.setValue(field.value)
            }
        }

        /**
         * Hooks the market-cap cell's label to the conversion dialog. The response itself is not
         * read here, because the dialog pulls it from the view model. The hasOnClickListeners
         * check stops repeated responses from attaching the listener again.
         */
        private fun handleCurrencyRatio(pankou: StockPankouView, response: CurrencyRatioResponse?) {
            val index =
                pankou.fieldIds.indexOf(R.string.stock_detail_mkt_cap) + pankou.staticCount
            if (index > 0 && index < pankou.gridLayout.childCount) {
                val view = pankou.gridLayout.getChildAt(index) as PankouInfoView
                if (!view.keyTv.hasOnClickListeners()) {
                    view.keyTv.setOnClickListener { onCurrencyRatioClick(pankou, it) }
                }
            }
        }

        private fun onCurrencyRatioClick(pankou: StockPankouView, view: View) {
            pankou.showCurrencyRatioDialog()
        }

        private fun onToggleClick(pankou: StockPankouView, view: View) {
            pankou.toggle()
        }
    }

    /**
     * Public so the owner can observe the view model's LiveData. Each observer forwards to a
     * companion handler, passing this view.
     */
    val quoteInfoObserver: Observer<QuoteInfo?> = Observer { info ->
        handleQuoteInfo(this, info)
    }
    val adrObserver: Observer<ADRHStockData?> = Observer { data ->
        handleAdrData(this, data)
    }
    val currencyRatioObserver: Observer<CurrencyRatioResponse?> = Observer { response ->
        handleCurrencyRatio(this, response)
    }

    /**
     * Inflation attaches view_stock_pankou to this layout, so the grid, arrow and basic view can
     * be found right after. A tap anywhere on the view toggles the grid.
     */
    init {
        itemHeight = resources.getDimension(R.dimen.handicap_item_height)
        inflater = LayoutInflater.from(context)
        LayoutInflater.from(context).inflate(
            R.layout.view_stock_pankou, this, true
        )
        gridLayout = findViewById(R.id.pankou_grid_layout)
        arrowView = findViewById(R.id.pankou_arrow_iv)
        basicView = findViewById(R.id.stock_basic_view)
        setOnClickListener { onToggleClick(this, it) }
    }

    val stockBasicView: StockBasicView
        get() = basicView

    private fun getBasicViewHeight(): Int {
        // Mode 0 is UNSPECIFIED, so this gives the basic view's natural height even before layout.
        basicView.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0))
        return basicView.measuredHeight
    }

    /**
     * Offsets the index so that every third item in itemMap order (the third, sixth and so on)
     * aligns END and the rest align START, whether or not the basic view comes first. With
     * staticCount 1 the third item sits at index 3; with staticCount 0 it sits at index 2, plus 1.
     * Both give 0 modulo 3.
     */
    private fun getChildGravity(index: Int): Int {
        return if ((index + if (staticCount == 0) 1 else 0) % 3 == 0) Gravity.END else Gravity.START
    }

    @Keep
    private fun getGridHeight(): Float {
        return gridLayout.layoutParams.height.toFloat()
    }

    // The basic view occupies the first grid cell, except for grey-market stocks with grey style 2
    private val staticCount: Int
        /**
         * Computed on each read from the current view model's stock, so it changes as soon as
         * viewModel is replaced.
         */
        private get() = if (viewModel?.stock != null && viewModel?.stock?.isGrey_flag == true) {
            if (viewModel?.stock != null && viewModel?.stock?.grey_flag == 2) 0 else 1
        } else 1
    val logTagName = "StockPankouView"

    /**
     * Reuses existing cells by position and inflates only the shortfall, then trims surplus cells
     * from the end. For example, 12 item cells, 9 fields and staticCount 1 give removeViews(10,
     * 3). With staticCount 0, the basic view is detached first so that item cells start at index
     * 0.
     */
    private fun notifyDataChanged(info: QuoteInfo?) {
        (if (staticCount == 0) gridLayout.removeView(
            basicView
        ) else Unit)
        // The arrow appears only when there are 11 or more fields.
        val visible = itemMap.size >= 11
        arrowView.visibility = if (visible) View.VISIBLE else View.GONE
        val childCount = gridLayout.childCount
        // Both counts are taken before any cell is added, so cells inflated in this pass fall
        // outside count and are never trimmed here.
        val count = gridLayout.childCount - staticCount
        var index = staticCount
        for (entry in itemMap.entries) {
            val item: QuoteField = entry.value
            val view: PankouInfoView = if (index < childCount) {
                (gridLayout.getChildAt(index) as PankouInfoView).also {
                    it.contentGravity = getChildGravity(index)
                }
            } else {
                (
                    inflater.inflate(R.layout.item_pankou, gridLayout, false)
                        as PankouInfoView
                    ).also {
                    it.contentGravity = getChildGravity(index)
                    it.layoutParams =
                        (it.layoutParams as GridLayout.LayoutParams).also { params -> params.width = itemWidth }
                    gridLayout.addView(it)
                }
            }.also {
                it.title =  item.title
            }
            view.value = item.value
            view.setColor(item.color)
            view.setIcon(item.iconRes)
            // A field without a listener leaves in place any listener already on the reused label.
            item.clickListener?.let {
                view.keyTv.setOnClickListener(it)
            }
            index++
        }
        if (itemMap.size < count) {
            gridLayout.removeViews(itemMap.size + staticCount, count - itemMap.size)
        }
    }

    /**
     * Refills itemMap with a fresh QuoteField for each id, in fieldIds order, which drops the old
     * values. It then resizes the grid for the new row count. Nothing happens while strategy is
     * null.
     */
    private fun notifyStrategyChanged() {
        strategy?.run {
            fieldIds = initModel()
            itemMap.clear()
            fieldIds.forEach { itemMap[it] = QuoteField(it) }
            updateHeight(true)
        }
    }

    private fun showCurrencyRatioDialog() {
        val currencyRatio =
            viewModel?.getCurrencyRatioLiveData()?.value
        val quote =
            viewModel?.getQuoteLiveData()?.value
        // All three are needed: the quote for its market value and currency, a non-empty ratio
        // list, and an Activity to host the dialog.
        if (quote != null && !currencyRatio?.list.isNullOrEmpty() && context is Activity) {
            // Fallback rates used when the response carries no usable value
            var usHkRate = 6.4494
            var hkUsRate = 0.8291
            try {
                // Each entry's rate is a JSON string. The third element of its pjUSD or pjHKD
                // array, divided by 100, replaces the matching rate, but only when the array has
                // more than three elements. A parse error stops the loop but keeps any rate read
                // before it.
                currencyRatio!!.list.forEach {
                    val obj = JSONObject(it.rate)
                    if(TextUtils.equals(it.currency,"USD")) {
                        val array = obj.optJSONArray("pjUSD")
                        if (array != null && array.length() > 3) {
                            usHkRate = array.optDouble(2, 0.0) / 100
                        }
                    }else if(TextUtils.equals(it.currency,"HKD")){
                        val array = obj.optJSONArray("pjHKD")
                        if (array != null && array.length() > 3) {
                            hkUsRate = array.optDouble(2, 0.0) / 100
                        }
                    }
                }
            }catch (e: Exception){
                Logger2.e(logTagName,e)
            }
            // A null dialog returns from the whole method, so the reload at the end is skipped as
            // well.
            val dialog = DialogUtils.createCustomDialog(
                context as Activity,
                R.layout.dialog_currency_ratio,
                false
            ) ?: return

            dialog.findViewById<View>(R.id.tv_confirm).setOnClickListener {
                dialog.dismiss()
            }

            // The top row shows the market value in the stock's own currency. The middle and
            // bottom rows multiply marketAmount by a ratio built from the two rates.
            val marketAmount = QuoteDataUtils.getMarketValue(quote)
            val ivTop = dialog.findViewById<ImageView>(R.id.iv_top_currency)
            val tvTopAmount = dialog.findViewById<TextView>(R.id.tv_top_amount)

            val ivMiddle = dialog.findViewById<ImageView>(R.id.iv_middle_currency)
            val tvMiddleAmount = dialog.findViewById<TextView>(R.id.tv_middle_amount)
            val tvMiddleDesc = dialog.findViewById<TextView>(R.id.tv_middle_desc)

            val ivBottom = dialog.findViewById<ImageView>(R.id.iv_bottom_currency)
            val tvBottomAmount = dialog.findViewById<TextView>(R.id.tv_bottom_amount)
            val tvBottomDesc = dialog.findViewById<TextView>(R.id.tv_bottom_desc)

            val stock = quote.stock
            val info = stock?.info
            if (info != null) {
                val currency = info.currency
                // A currency of 1 takes the first branch and 2 takes the last branch. Every other
                // value, 0 included, takes the middle branch.
                when {
                    currency == 1 -> {
                        ivTop.setImageResource(R.drawable.ic_currency_cn)
                        ivMiddle.setImageResource(R.drawable.ic_currency_hk)
                        tvTopAmount.text = String.format(
                            "%s %s",
                            QuoteDataUtils.formatMarketValue(quote),
                            ResUtils.getAppString(R.string.stock_unit_cny)
                        )
                        // With the fallback rate, 1 / 0.8291 gives about 1.2061 for each unit of
                        // the top currency.
                        var currencyRatio = DecimalUtil.divide(1.0, hkUsRate)
                        tvMiddleDesc.text = String.format(
                            "1 %s=%s %s",
                            ResUtils.getAppString(R.string.stock_unit_cny),
                            CommonUtils.formatRoundDown(4, currencyRatio),
                            ResUtils.getAppString(R.string.hk_dollar)
                        )
                        tvMiddleAmount.text = String.format(
                            "%s %s",
                            QuoteDataUtils.formatAmount(DecimalUtil.multiply(marketAmount, currencyRatio)),
                            ResUtils.getAppString(R.string.hk_dollar)
                        )
                        ivBottom.setImageResource(R.drawable.ic_currency_us)
                        // The same currencyRatio variable is reused for the bottom row.
                        currencyRatio = DecimalUtil.divide(1.0, usHkRate)
                        tvBottomDesc.text = String.format(
                            "1 %s=%s %s",
                            ResUtils.getAppString(R.string.stock_unit_cny),
                            CommonUtils.formatRoundDown(4, currencyRatio),
                            ResUtils.getAppString(R.string.us_dollar)
                        )
                        tvBottomAmount.text = String.format(
                            "%s %s",
                            QuoteDataUtils.formatAmount(DecimalUtil.multiply(marketAmount, currencyRatio)),
                            ResUtils.getAppString(R.string.us_dollar)
                        )
                    }
                    currency != 2 -> {
                        ivTop.setImageResource(R.drawable.ic_currency_hk)
                        ivBottom.setImageResource(R.drawable.ic_currency_cn)

                        tvTopAmount.text = String.format(
                            "%s %s",
                            QuoteDataUtils.formatMarketValue(quote),
                            ResUtils.getAppString(R.string.hk_dollar)
                        )
                        // With the fallback rates, 0.8291 / 6.4494 gives about 0.1286.
                        var currencyRatio = DecimalUtil.divide(hkUsRate, usHkRate)
                        ivMiddle.setImageResource(R.drawable.ic_currency_us)
                        tvMiddleDesc.text = String.format(
                            "1 %s=%s %s",
                            ResUtils.getAppString(R.string.hk_dollar),
                            CommonUtils.formatRoundDown(4, currencyRatio),
                            ResUtils.getAppString(R.string.us_dollar)
                        )
                        tvMiddleAmount.text = String.format(
                            "%s %s",
                            QuoteDataUtils.formatAmount(DecimalUtil.multiply(marketAmount, currencyRatio)),
                            ResUtils.getAppString(R.string.us_dollar)
                        )

                        // The bottom row uses hkUsRate directly, with no division.
                        currencyRatio = hkUsRate
                        tvBottomDesc.text = String.format(
                            "1 %s=%s %s",
                            ResUtils.getAppString(R.string.hk_dollar),
                            CommonUtils.formatRoundDown(4, currencyRatio),
                            ResUtils.getAppString(R.string.stock_unit_cny)
                        )
                        tvBottomAmount.text = String.format(
                            "%s %s",
                            QuoteDataUtils.formatAmount(DecimalUtil.multiply(marketAmount, currencyRatio)),
                            ResUtils.getAppString(R.string.stock_unit_cny)
                        )
                    }
                    else -> {
                        ivTop.setImageResource(R.drawable.ic_currency_us)
                        tvTopAmount.text = String.format(
                            "%s %s",
                            QuoteDataUtils.formatMarketValue(quote),
                            ResUtils.getAppString(R.string.us_dollar)
                        )
                        // With the fallback rates, 6.4494 / 0.8291 gives about 7.779.
                        var currencyRatio = DecimalUtil.divide(usHkRate, hkUsRate)
                        ivMiddle.setImageResource(R.drawable.ic_currency_hk)
                        tvMiddleDesc.text = String.format(
                            "1 %s=%s %s",
                            ResUtils.getAppString(R.string.us_dollar),
                            CommonUtils.formatRoundDown(4, currencyRatio),
                            ResUtils.getAppString(R.string.hk_dollar)
                        )
                        tvMiddleAmount.text = String.format(
                            "%s %s",
                            QuoteDataUtils.formatAmount(DecimalUtil.multiply(marketAmount, currencyRatio)),
                            ResUtils.getAppString(R.string.hk_dollar)
                        )

                        ivBottom.setImageResource(R.drawable.ic_currency_cn)
                        // The bottom row uses usHkRate directly, with no division.
                        currencyRatio = usHkRate
                        tvBottomDesc.text = String.format(
                            "1 %s=%s %s",
                            ResUtils.getAppString(R.string.us_dollar),
                            CommonUtils.formatRoundDown(4, currencyRatio),
                            ResUtils.getAppString(R.string.stock_unit_cny)
                        )
                        tvBottomAmount.text = String.format(
                            "%s %s",
                            QuoteDataUtils.formatAmount(DecimalUtil.multiply(marketAmount, currencyRatio)),
                            ResUtils.getAppString(R.string.stock_unit_cny)
                        )
                    }
                }
            }
            dialog.show()
        }
        // Runs whether or not the dialog was shown, so a tap made before any ratio data has
        // arrived requests that data for the next tap.
        viewModel?.loadCurrencyRatio()
    }

    @Keep
    private fun setGridHeight(height: Float) {
        val params = gridLayout.layoutParams
        params.height = height.toInt()
        gridLayout.layoutParams = params
    }

    /**
     * Below 9 cells, the grid does nothing on a tap. The tag must already hold a Boolean set by
     * updateHeight. The animation runs from the current state's height to the new one, and the new
     * state is saved to SettingsStore, which updateHeight compares against later.
     */
    private fun toggle() {
        if (gridLayout.childCount < 9) return
        val expand = !(gridLayout.tag as Boolean)
        arrowView.setImageDrawable(
            ResUtils.getAppDrawable(if (expand) R.drawable.ic_market_arrow_up else R.drawable.ic_market_arrow_down)
        )
        ObjectAnimator.ofFloat(
            this, "gridHeight", getGridHeight(!expand), getGridHeight(
                expand
            )
        ).start()
        gridLayout.tag = expand
        SettingsStore.getSettings().putBoolean("key_handicap_expand", expand)
    }

    /**
     * Public and unannotated, so ObjectAnimator does not use it. Only the parameterless
     * getGridHeight serves the animated property.
     */
    fun getGridHeight(expand: Boolean): Float {
        // The row count uses itemMap.size over three columns, rounded up; for example 10 items
        // give ceil(10 / 3) = 4 rows, and collapsed shows min(3, 4) = 3 rows.
        val lines =
            ceil(itemMap.size / 3f).toInt()
        var height = itemHeight * if (expand) lines else min(3, lines)
        // The basic view's own height is added on top of the item rows when it is in the grid.
        if (staticCount != 0) height += getBasicViewHeight()
        return height
    }

    /**
     * Applies the saved expanded state without animation. Unless forced, it acts only when the tag
     * is unset or differs from the saved flag, so an instance catches up after another instance
     * has toggled.
     */
    fun updateHeight(force: Boolean = false) {
        val expand = SettingsStore.getSettings().getBoolean("key_handicap_expand")
        if (force || gridLayout.tag == null || expand != gridLayout.tag) {
            gridLayout.tag = expand
            arrowView.setImageDrawable(
                ResUtils.getAppDrawable(if (expand) R.drawable.ic_market_arrow_up else R.drawable.ic_market_arrow_down)
            )
            setGridHeight(getGridHeight(expand))
        }
    }
}
