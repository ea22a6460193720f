/*
 * Builds a share dialog that shows one stock holding as four swipeable pages (holding profit,
 * profit ratio, today's profit and today's ratio) and captures the visible page as a bitmap for
 * sharing. createCustomView inflates the pager layout and attaches the adapter and tab indicator.
 * bindHoldInfo turns one HoldInfo into four HoldStockItem entries and hands them to the same
 * lazily created adapter, which renders each page. captureSnapshot reads the pager's current
 * position and returns the cached bitmap for that position, or captures and caches a new one.
 */
package com.fentalor.stock.module.share.hold

import android.graphics.Bitmap
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.banner.adapter.BasePager2Adapter
import com.fentalor.stock.banner.adapter.BindingViewHolder
import com.fentalor.stock.databinding.LayoutShareHoldPagerBinding
import com.fentalor.stock.databinding.LayoutShareItemHoldBinding
import com.fentalor.stock.module.share.base.ShareCustomViewDialogFragment
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeConfigManager
import com.fentalor.stock.utils.YxUtils
import com.google.android.material.tabs.TabLayoutMediator
import currency.CurrencyNameUtils
import com.yx.basic.common.SingleManager
import format.ChangeFormatter
import java.math.BigDecimal
import share.capturePagerSnapshot
import share.createShareContentView
import share.formatDate
import share.getChangeIconRes
import share.getCurrentShareLink
import share.randomChangeText
import app.trade.formatGrouped

class ShareHoldStockDialog : ShareCustomViewDialogFragment() {

    private lateinit var contentViewBinding: LayoutShareHoldPagerBinding

    // One snapshot per pager page, captured the first time that page is shared
    private val bitmapCache by lazy(LazyThreadSafetyMode.NONE) {
        SparseArray<Bitmap>()
    }

    /**
     * Shared by setupViewPager and bindHoldInfo; because it is lazy, whichever touches it first
     * creates it, so data set before the pager exists is still shown once the adapter is attached.
     */
    private val pagerAdapter by lazy {
        HoldPagerAdapter()
    }

    private fun setupViewPager() {
        // Returns early until the binding is assigned, so createCustomView must assign
        // contentViewBinding before calling this or the adapter and indicator are never attached.
        if (!::contentViewBinding.isInitialized) return
        val binding = contentViewBinding
        binding.viewPager2.adapter = pagerAdapter
        // The tab configuration lambda is empty, so the tabs only act as a position indicator that
        // follows the pager.
        TabLayoutMediator(binding.indicator, binding.viewPager2) { _, _ -> }.attach()
    }

    /**
     * Needs createCustomView to have run first, since reading the lateinit contentViewBinding
     * before then throws UninitializedPropertyAccessException.
     */
    override fun captureSnapshot(): Bitmap {
            val current = contentViewBinding.viewPager2.currentItem
            // Each pager page is captured only once and reused on later shares, so only the first
            // capture of a page is passed to setCachedBitmap.
            return bitmapCache.get(current)
                ?: contentViewBinding.viewPager2.capturePagerSnapshot().also {
                    bitmapCache.put(current, it)
                    SingleManager.getSnapshotTools().setCachedBitmap(it)
                }
        }

    override fun createCustomView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val binding = LayoutShareHoldPagerBinding.inflate(inflater, parent, false)
        this.contentViewBinding = binding
        setupViewPager()
        return contentViewBinding.root
    }

    fun bindHoldInfo(info: HoldInfo?) {
        val hold = HoldStockItem().apply {
            // Falls back to "--" when info or its currency is null, so the label still formats.
            label = formatText(R.string.profit_loss_hint_format, info?.currency?.let { CurrencyNameUtils.getCurrencyName(it) } ?: "--")
            // Null becomes an empty string, which onBindViewHolder treats as zero for the icon,
            // description and flat colour.
            rawValue = info?.holdingBalance?.toString() ?: ""
            formatShowValue(false)
            symbolName = info?.symbolName
            // Joins the symbol and the upper-cased market with a dot, for example symbol "700" and
            // market "hk" give "700.HK".
            symbolCode = "${info?.symbol}.${info?.market?.uppercase()}"
            // An empty latest price is shown as "--", as a null one is.
            latestPrice = info?.latestPrice?.takeIf { it.isNotEmpty() } ?: "--"
            costPrice = info?.costPrice.formatGrouped()
            suffix = getCurrentShareLink()
        }
        // Only this page scales the raw ratio by 100; it and todayPercent get a percent sign while
        // the amount pages do not.
        val profitRatio = HoldStockItem().apply {
            label = textOf(R.string.profit_loss_hint)
            rawValue = info?.holdingBalancePercent?.toString() ?: ""
            formatShowValue(true, true)
            symbolName = info?.symbolName
            symbolCode = "${info?.symbol}.${info?.market?.uppercase()}"
            latestPrice = info?.latestPrice?.takeIf { it.isNotEmpty() } ?: "--"
            costPrice = info?.costPrice.formatGrouped()
            suffix = getCurrentShareLink()
        }
        val todayProfit = HoldStockItem().apply {
            label = formatText(R.string.daily_profit_loss_hint_format, info?.currency?.let { CurrencyNameUtils.getCurrencyName(it) } ?: "--")
            rawValue = info?.todayProfitLocal?.toString() ?: ""
            formatShowValue(false)
            symbolName = info?.symbolName
            symbolCode = "${info?.symbol}.${info?.market?.uppercase()}"
            latestPrice = info?.latestPrice?.takeIf { it.isNotEmpty() } ?: "--"
            costPrice = info?.costPrice.formatGrouped()
            suffix = getCurrentShareLink()
        }
        val todayPercent = HoldStockItem().apply {
            label = textOf(R.string.daily_profit_loss_hint)
            rawValue = info?.todayProfitPercentLocal?.toString() ?: ""
            formatShowValue(true)
            symbolName = info?.symbolName
            symbolCode = "${info?.symbol}.${info?.market?.uppercase()}"
            latestPrice = info?.latestPrice?.takeIf { it.isNotEmpty() } ?: "--"
            costPrice = info?.costPrice.formatGrouped()
            suffix = getCurrentShareLink()
        }
        // This order fixes pager positions 0 to 3, and those positions are also the keys used in
        // bitmapCache.
        pagerAdapter.setDataList(listOf(hold, profitRatio, todayProfit, todayPercent))
    }

    /**
     * Adds the stock fields shown on every page to the label, rawValue, formatted text and suffix
     * that the adapter reads from the ChangeFormatter base.
     */
    private class HoldStockItem : ChangeFormatter() {
        var symbolName: String? = ""
        var symbolCode: String? = ""
        var costPrice: String? = ""
        var latestPrice: String? = ""
    }

    private class HoldPagerAdapter :
        BasePager2Adapter<HoldStockItem, LayoutShareItemHoldBinding>() {
        override fun createBinding(parent: ViewGroup): LayoutShareItemHoldBinding {
            val layoutInflater = LayoutInflater.from(parent.context)
            return LayoutShareItemHoldBinding.inflate(layoutInflater, parent, false)
        }

        override fun onBindViewHolder(
                holder: BindingViewHolder<LayoutShareItemHoldBinding>,
                position: Int,
        ) {
            val item = dataList[position]
            val binding = holder.binding
            binding.apply {
                tvAppName.text = TradeConfigManager.instance.getOrganizationShortName()
                tvNickname.text = SingleManager.getUserInfo().nickname
                // The share time shown is when the page is bound, not when the holding data was
                // produced.
                tvShareTime.text = System.currentTimeMillis().formatDate()
                tvWinLossType.text = item.label

                val raw = item.rawValue
                // A missing value is shown like zero: zero's icon and text and the flat colour,
                // while the amount text still comes from item.formatted.
                if (raw.isNullOrEmpty()) {
                    binding.imageDesc.setImageResource(
                        BigDecimal.ZERO.getChangeIconRes()
                    )
                    binding.tvDescription.text = BigDecimal.ZERO.randomChangeText()
                    tvGainOrLoss.setTextColor(ResUtils.getAppColor(R.color.flat))
                } else {
                    // BigDecimal throws NumberFormatException for non-numeric text such as "--",
                    // so rawValue must be a plain number or empty.
                    val bigDecimal = BigDecimal(raw)
                    binding.imageDesc.setImageResource(bigDecimal.getChangeIconRes())
                    binding.tvDescription.text = bigDecimal.randomChangeText()
                    // compareTo ignores scale, so "0.00" counts as zero here, whereas equals would
                    // treat 0.00 and 0 as different.
                    if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
                        tvGainOrLoss.setTextColor(
                            ResUtils.getAppColor(R.color.textColorPrimary)
                        )
                    } else {
                        // Only non-zero values reach this call, which gets the value as a double.
                        YxUtils.setPriceTextColor(bigDecimal.toDouble(), tvGainOrLoss)
                    }
                }

                tvGainOrLoss.text = item.formatted

                layerStock.run {
                    visibility = View.VISIBLE

                    tvStockName.text = item.symbolName
                    tvStockCode.text = item.symbolCode

                    val costText = ResUtils.formatAppString(
                        R.string.stock_cost_format,
                        item.costPrice ?: "--"
                    )
                    val priceText =
                        ResUtils.formatAppString(R.string.stock_price_format, item.latestPrice ?: "--")

                    // A fixed run of spaces puts the cost and latest price side by side on one
                    // line.
                    binding.tvStockPrice.text = "$costText       $priceText"
                }


                val bottomLogoView = root.context.createShareContentView(
                    layoutBottomLogo, item.suffix,
                    ResUtils.getAppString(R.string.share_hold_tips), false
                )
                // Clearing first keeps a recycled holder from stacking a second footer under the
                // first.
                layoutBottomLogo.removeAllViews()
                layoutBottomLogo.addView(bottomLogoView)
            }
        }
    }
}
