/*
 * Shows a trading account's holdings as rows in a horizontally scrollable list, with an optional
 * trailing "more" row. The adapter keeps the shared display state: privacy mode, the one expanded
 * row and whether the list is full or truncated. StockHolder reads that state each time it binds,
 * so changes appear only after the rows are rebound. In truncated mode, getItemCount,
 * getItemViewType and onCreateViewHolder together put at most five holding rows before a "more"
 * row at position 5. Tapping a row toggles its action bar, and the action buttons open quote,
 * order, detail or share screens for that holding.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutAccountMoreBinding
import com.fentalor.stock.databinding.StockHoldRecordItemBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.share.hold.ShareHoldStockDialog
import com.fentalor.stock.module.trade.TradeOrderActivity
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.module.trade.order.OrderDetailSimpleActivity
import com.fentalor.stock.utils.MarketTypeChecker
import app.util.CommonUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.gone
import com.fentalor.stock.utils.setVisible
import com.fentalor.stock.utils.visible
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder
import com.yx.basic.base.BaseApplication
import com.yx.quote.domainmodel.model.Stock
import currency.clearCurrencyTag
import currency.setCurrencyTag
import app.feature.isFeatureEnabled
import app.feature2.TradeFeature
import app.trade.formatDecimal
import app.trade.formatPrice
import quote.QuoteDataUtils
import app.util.UiUtil
import java.math.RoundingMode
import java.util.ArrayList
import java.util.Locale

/**
 * Hands the base adapter an empty list, because every row reads its holding from holdList by
 * position. maxCount caps the item count only in truncated mode, and fullList switches truncation
 * off.
 */
open class StockHoldAdapter(
    context: Context,
    privacyMode: Boolean,
    val holdList: MutableList<HoldInfo>,
    var maxCount: Int,
    var fullList: Boolean = false,
    private var moreClickListener: Runnable?
) : HVSRecyclerAdapter<Any>(
    context, ArrayList<Any>(), R.layout.stock_hold_record_item, R.id.scroll_layout
) {

    val context: Context = context
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var privacyMode: Boolean = privacyMode

    /**
     * Adapter position of the row whose action bar is open; -1 means none is open. Only one row
     * can be open at a time, because every row compares itself to this single value when it binds.
     */
    private var selectedPosition = -1

    var todayProfitVisible = true

    /**
     * Binds one holding row and handles every click on it; the holding last bound is kept so the
     * click handlers act on the right stock.
     */
    inner class StockHolder(viewBinding: StockHoldRecordItemBinding) :
        HVSRecyclerViewHolder(viewBinding.root) {

        private var binding: StockHoldRecordItemBinding = viewBinding
        private var holdInfo: HoldInfo? = null

        init {
            viewBinding.tvQuote.setText(R.string.quotes)
            viewBinding.tvBuy.setText(R.string.buy)
            viewBinding.tvSell.setText(R.string.sale)
            viewBinding.tvShare.setText(R.string.share)
            viewBinding.root.setOnClickListener(this)
            viewBinding.layoutDetail.setOnClickListener(this)
            viewBinding.tvQuote.setOnClickListener(this)
            viewBinding.tvBuy.setOnClickListener(this)
            viewBinding.tvSell.setOnClickListener(this)
            viewBinding.tvShare.setOnClickListener(this)
            // Fixes the action bar at 55dp no matter what the layout inflates, and hides two
            // actions that no binding path in this adapter shows again.
            viewBinding.layoutOperation.getLayoutParams().height = UiUtil.dpToPx(55f)
            viewBinding.hiddenAction.visibility = View.GONE
            viewBinding.tvOpWarrant.visibility = View.GONE

        }

        /**
         * Handles all six click listeners registered in init by checking which view was tapped.
         */
        override fun onClick(v: View) {
            if (v == binding.root) {
                // In privacy mode the action bar stays closed, so tapping the row does nothing.
                if (privacyMode) return
                holdInfo?.let {
                    if (!it.canShowOPLocal) return
                    val position: Int = adapterPosition
                    // adapterPosition can be -1 while the row is being removed or laid out, so
                    // out-of-range positions are ignored.
                    if (position >= 0 && position < holdList.size) {
                        // Tapping the open row closes it, and tapping another row moves the
                        // selection there.
                        selectedPosition = if (selectedPosition == position) {
                            -1
                        } else {
                            position
                        }
                        // Rebinds every row, so the row that was open before also hides its action
                        // bar.
                        notifyDataSetChanged()
                    }
                }
            } else if (v === binding.layoutDetail) {
                holdInfo?.let {
                    OrderDetailSimpleActivity.start(
                        context,
                        Stock.newStock(it.stockMarket, it.symbol),
                        it.symbolName
                    )
                }
            } else if (v == binding.tvQuote) {
                holdInfo?.let {
                    StockDetailActivity.startActivity(
                        context,
                        Stock.newStock(it.stockMarket, it.symbol)
                    )
                }
            } else if (v === binding.tvBuy || v === binding.tvSell) {
                holdInfo?.let {
                    // A sell tap passes 2 and a buy tap passes 1 as the order type.
                    TradeOrderActivity.startWithType(
                        context,
                        Stock.newStock(it.stockMarket, it.symbol)!!,
                        if (v === binding.tvSell) 2 else 1
                    )

                }
            } else if (v === binding.tvShare) {
                val shareDialog = ShareHoldStockDialog()
                shareDialog.bindHoldInfo(holdInfo)
                shareDialog.showInActivity(context)
            }
        }

        /**
         * Fills every view on each bind instead of relying on earlier state, because a recycled
         * holder may have shown another holding, or privacy masking, before.
         */
        fun bindHoldInfo(data: HoldInfo) {
            holdInfo = data
            binding.layoutTodayProfit.setVisible(todayProfitVisible)
            if (!privacyMode) {
                ResUtils.setTopDrawableRes(BaseApplication.getContext(), binding.tvQuote, R.drawable.quote, UiUtil.dpToPx(16f), UiUtil.dpToPx(16f))
                ResUtils.setTopDrawableRes(BaseApplication.getContext(), binding.tvBuy, R.drawable.ic_buy, UiUtil.dpToPx(16f), UiUtil.dpToPx(16f))
                ResUtils.setTopDrawableRes(BaseApplication.getContext(), binding.tvSell, R.drawable.ic_sell, UiUtil.dpToPx(16f), UiUtil.dpToPx(16f))
                ResUtils.setTopDrawableRes(BaseApplication.getContext(), binding.tvOpWarrant, R.drawable.icon_op_warrant, UiUtil.dpToPx(16f), UiUtil.dpToPx(16f))
                ResUtils.setTopDrawableRes(BaseApplication.getContext(), binding.tvShare, R.drawable.ic_share_hold, UiUtil.dpToPx(16f), UiUtil.dpToPx(16f))
                binding.layoutOperation.visibility = View.VISIBLE
                binding.tvHoldAmount.visibility = View.VISIBLE
                binding.tvCostPrice.visibility = View.VISIBLE
                binding.tvHoldProfitPercent.visibility = View.VISIBLE
                binding.tvName.text = data.symbolName
                // Resets the colours that the privacy branch replaces, so a recycled row recovers
                // from masking.
                binding.tvName.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color))
                // Builds the code as symbol and upper-case market, for example "ABC" and "us" give
                // "ABC.US".
                binding.tvCode.text = "${data.symbol}.${data.market?.uppercase(Locale.ROOT)}"
                binding.tvMarketValue.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color))
                binding.tvNow.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color))
                binding.tvHoldAmount.text =
                    data.currentAmount?.toDouble()?.formatDecimal("###,##0.####", RoundingMode.HALF_UP) ?: "--"
                binding.tvCostPrice.text = data.costPrice.formatPrice()
                // A price that parses to zero, such as "0.00", shows "--", just like a missing
                // price.
                binding.tvNow.text = if (!data.latestPrice.isNullOrEmpty()) {
                    if (data.latestPrice?.toDoubleOrNull() != 0.0) data.latestPrice else "--"
                } else {
                    "--"
                }
                // Adds "+" only for positive values; zero gets no sign, and a negative value
                // relies on the number formatter for its minus sign.
                binding.tvHoldProfitV.text =
                    "${if ((data.holdingBalance ?: 0.0) > 0.0) "+" else ""}${CommonUtils.formatNumber(2, data.holdingBalance)}"
                binding.tvHoldProfitPercent.text = data.holdingBalancePercent?.let {
                    // The holding percentage arrives as a fraction and is scaled by 100, so 0.1234
                    // is formatted from 12.34. Today's percentage below is formatted without
                    // scaling.
                    CommonUtils.formatNumber(2, it.toDouble() * 100.0) + "%"
                } ?: "--"
                binding.tvHoldProfitV.setTextColor(QuoteDataUtils.getChangeColor((data.holdingBalance ?: 0.0)))
                binding.tvHoldProfitPercent.setTextColor(QuoteDataUtils.getChangeColor((data.holdingBalancePercent ?: 0.0)))
                binding.tvMarketValue.text =
                    if (data.marketValueRaw == null) "--" else CommonUtils.formatNumber(2, data.marketValueRaw)
                binding.tvCode.setVisible(
                    !("usoption".equals(data.market, ignoreCase = true) || MarketTypeChecker.shouldHideCode(data.market))
                )
                // Allows a second name line for US options, funds, bonds and card types 41 or 999,
                // and one line for everything else.
                binding.tvName.maxLines = if (!"usoption".equals(data.market, ignoreCase = true)
                    && !"fund".equals(data.market, ignoreCase = true)
                    && !"bond".equals(data.market, ignoreCase = true)
                    && data.appCardTypeLocal !in arrayOf(41, 999)
                ) 1 else 2
                if (data.todayProfitLocal != null) {
                    binding.tvTodayProfit.text =
                        "${if ((data.todayProfitLocal ?: 0.0) > 0.0) "+" else ""}${CommonUtils.formatNumber(2, data.todayProfitLocal)}"
                    binding.tvTodayProfit.setTextColor(QuoteDataUtils.getChangeColor((data.todayProfitLocal ?: 0.0)))
                } else {
                    binding.tvTodayProfit.text = "--"
                    binding.tvTodayProfit.setTextColor(QuoteDataUtils.getChangeColor(0.0))
                }
                if (data.todayProfitPercentLocal != null) {
                    binding.tvTodayProfitPercent.text =
                        "${if ((data.todayProfitPercentLocal ?: 0.0) > 0.0) "+" else ""}${CommonUtils.formatNumber(2, data.todayProfitPercentLocal)}%"
                    binding.tvTodayProfitPercent.setTextColor(QuoteDataUtils.getChangeColor((data.todayProfitPercentLocal ?: 0.0)))
                } else {
                    binding.tvTodayProfitPercent.text = "--"
                    binding.tvTodayProfitPercent.setTextColor(QuoteDataUtils.getChangeColor(0.0))
                }
                // Label: delayed quote or pre/after-market session
                if ("usoption".equals(data.market, ignoreCase = true)) {
                    binding.tvLabel.gone()
                } else if (data.quoteLevelLocal == 0) {
                    binding.tvLabel.text = ResUtils.getString(R.string.delay)
                    binding.tvLabel.visible()
                } else if (!data.isBefore && !data.isAfter) {
                    binding.tvLabel.gone()
                } else {
                    val labelRes = if (data.isBefore) R.string.before_plate else R.string.after_plate
                    binding.tvLabel.text = ResUtils.getString(labelRes)
                    binding.tvLabel.visible()
                }
                // The currency tag must be cleared on the other rows, because a recycled holder
                // could still carry a tag from a fund or bond row.
                if (!"fund".equals(data.market, ignoreCase = true)
                    && !"bond".equals(data.market, ignoreCase = true)
                    && data.appCardTypeLocal !in arrayOf(41, 999)
                ) {
                    binding.tvCode.clearCurrencyTag()
                } else {
                    binding.tvCode.setCurrencyTag(data.currency ?: "")
                }
                // Only the row that matches selectedPosition shows its action bar.
                binding.layoutOperation.visibility =
                    if (selectedPosition == adapterPosition) View.VISIBLE else View.GONE
            } else {
                // Privacy mode: mask all values
                binding.layoutOperation.visibility = View.GONE
                binding.tvCode.visibility = View.GONE
                binding.tvLabel.visibility = View.GONE
                binding.tvHoldAmount.visibility = View.GONE
                binding.tvCostPrice.visibility = View.GONE
                binding.tvHoldProfitPercent.visibility = View.GONE
                binding.tvName.text = "***"
                binding.tvMarketValue.text = "***"
                binding.tvNow.text = "***"
                binding.tvHoldProfitV.text = "***"
                // Removes any compound drawable from the masked profit text.
                binding.tvHoldProfitV.setCompoundDrawables(null, null, null, null)
                binding.tvTodayProfit.text = "***"
                binding.tvTodayProfitPercent.text = "***"
                binding.tvName.applyPrivacyStyle()
                binding.tvMarketValue.applyPrivacyStyle()
                binding.tvNow.applyPrivacyStyle()
                binding.tvHoldProfitV.applyPrivacyStyle()
            }
            // A full list hides the divider only on the last row. A truncated list draws dividers
            // up to index min(5, size-1) - 1: with three holdings, rows 0 and 1 get one, and with
            // eight holdings, rows 0 to 4 do.
            if (fullList) {
                binding.divider.visibility =
                    if (adapterPosition < itemCount - 1) View.VISIBLE else View.GONE
            } else {
                binding.divider.visibility =
                    if (adapterPosition < Math.min(5, holdList.size - 1)) View.VISIBLE else View.GONE
            }
            // Detail entry only for supported card types when the feature is enabled
            binding.layoutDetail.visibility =
                if (isFeatureEnabled(TradeFeature.TRADE_ACCOUNT_HOLD_DETAIL)
                    && data.appCardTypeLocal in arrayOf(30, 40, 10, 999, 41, 11)
                ) View.VISIBLE else View.GONE
        }

    }

    /**
     * Calls the base binding first. Only holding rows are filled; the "more" row at position 5
     * gets no holding.
     */
    override fun onBindViewHolder(holder: HVSRecyclerViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is StockHolder) {
            holder.bindHoldInfo(holdList[position])
        }
    }

    /**
     * In truncated mode, five or more holdings give min(maxCount, 6) items, which is up to five
     * holdings and the "more" row. With eight holdings and maxCount 10 that is 6, and with exactly
     * five holdings the sixth item is still the "more" row. Fewer than five holdings show them
     * all.
     */
    override fun getItemCount(): Int {
        return if (!fullList && holdList.size >= 5) {
            Math.min(maxCount, 5 + 1)
        } else {
            holdList.size
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Type 1 marks the "more" row, which exists only at position 5 of a truncated list; every
        // other position is a holding row.
        return if (position == 5 && !fullList) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HVSRecyclerViewHolder {
        return if (viewType == 1) {
            // The "more" row is inflated here and receives the adapter's listener; all other types
            // go through the base adapter.
            MoreHolder(LayoutAccountMoreBinding.inflate(inflater, parent, false), moreClickListener)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Wraps the inflated row view in a StockHolder by binding it to the row layout.
     */
    override fun createViewHolder(itemView: View, viewType: Int): HVSRecyclerViewHolder {
        return StockHolder(StockHoldRecordItemBinding.bind(itemView))
    }
}

/** Masked values are shown in the secondary text colour. */
private fun TextView.applyPrivacyStyle() {
    // Uses one secondary colour for all masked values; the non-privacy branch sets the colours
    // back when the row is bound again.
    setTextColor(ResUtils.getAppColor(R.color.textColorSecond))
}
