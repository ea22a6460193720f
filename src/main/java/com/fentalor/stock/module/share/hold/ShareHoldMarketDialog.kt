/*
 * Builds a share dialog whose content is a swipeable pager of two holding profit cards, daily and
 * total, and turns the visible card into a bitmap for sharing. bindHoldModel passes account
 * figures to updateHoldHints, which wraps each figure in a HoldItem and gives both to the pager
 * adapter to draw. createCustomView must run before captureSnapshot, because the snapshot reads
 * the binding it inflates. Snapshots are kept per page index in a SparseArray that this class only
 * adds to.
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
import com.fentalor.stock.module.trade.hold.model.AssetAccount
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeConfigManager
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.common.SingleManager
import com.google.android.material.tabs.TabLayoutMediator
import format.ChangeFormatter
import share.capturePagerSnapshot
import share.createShareContentView
import share.formatDate
import share.getChangeIconRes
import share.getCurrentShareLink
import share.randomChangeText
import java.math.BigDecimal

class ShareHoldMarketDialog : ShareCustomViewDialogFragment() {

    private val pagerAdapter by lazy { HoldPagerAdapter() }

    // Snapshots are cached per pager page index
    private val bitmapCache = lazy(LazyThreadSafetyMode.NONE) { SparseArray<Bitmap>() }

    private lateinit var contentViewBinding: LayoutShareHoldPagerBinding

    private class HoldItem : ChangeFormatter()

    private fun setupViewPager() {
        /**
         * If the view has not been inflated yet, this does nothing, so the adapter and indicator
         * are only attached from createCustomView.
         */
        if (!this::contentViewBinding.isInitialized) return
        contentViewBinding.viewPager2.adapter = pagerAdapter
        /**
         * The empty tab callback gives the indicator one plain tab per page, with no title or
         * icon.
         */
        TabLayoutMediator(contentViewBinding.indicator, contentViewBinding.viewPager2) { _, _ -> }.attach()
    }

    override fun createCustomView(inflater: LayoutInflater, container: ViewGroup?): View {
        contentViewBinding = LayoutShareHoldPagerBinding.inflate(inflater, container, false)
        setupViewPager()
        return contentViewBinding.root
    }

    /**
     * The cache is checked first. For example, the first call on page 1 captures the pager, stores
     * the bitmap under key 1 and hands it to the snapshot tools. A later call on page 1 returns
     * that same bitmap without capturing again.
     */
    override fun captureSnapshot(): Bitmap? {
        val index = contentViewBinding.viewPager2.currentItem
        return bitmapCache.value[index] ?: kotlin.run {
            val bgBitmap = contentViewBinding.viewPager2.capturePagerSnapshot()
            bitmapCache.value.put(index, bgBitmap)
            SingleManager.getSnapshotTools().setCachedBitmap(bgBitmap)
            bgBitmap
        }
    }

    /**
     * The list order sets the pages: the daily card is page 0 and the total card is page 1. A null
     * currency shows as "--". A null figure becomes an empty rawValue, which the adapter draws as
     * zero.
     */
    fun updateHoldHints(
        currency: String?, todayProfit: String?,
        holdingBalance: String?
    ) {
        val hintDaily =
            HoldItem().apply {
                label = formatText(
                    R.string.daily_profit_loss_hint_format, currency ?: "--"
                )
                rawValue = todayProfit ?: ""
                formatShowValue(false)
                suffix = getCurrentShareLink()
            }
        val hint =
            HoldItem().apply {
                label = formatText(
                    R.string.profit_loss_hint_format, currency ?: "--"
                )
                rawValue = holdingBalance ?: ""
                formatShowValue(false)
                suffix = getCurrentShareLink()
            }
        pagerAdapter.setDataList(listOf(hintDaily, hint))
    }

    private class HoldPagerAdapter : BasePager2Adapter<HoldItem, LayoutShareItemHoldBinding>() {
        override fun createBinding(parent: ViewGroup): LayoutShareItemHoldBinding {
            return LayoutShareItemHoldBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

        override fun onBindViewHolder(holder: BindingViewHolder<LayoutShareItemHoldBinding>, position: Int) {
            val item = dataList[position]
            holder.binding.run {
                tvAppName.text = TradeConfigManager.getOrganizationShortName()
                tvNickname.text = SingleManager.getUserInfo().nickname
                tvShareTime.text = System.currentTimeMillis().formatDate()
                tvWinLossType.text = item.label

                // An empty value shows the zero icon and text in the flat color. A non-empty value
                // must parse as a BigDecimal, or the constructor throws. "0.00" equals zero under
                // compareTo and gets the primary text color. "-12.5" goes to setPriceTextColor
                // with -12.5.
                if (item.rawValue.isNullOrEmpty()) {
                    val value = BigDecimal.ZERO
                    imageDesc.setImageResource(value.getChangeIconRes())
                    tvDescription.text = value.randomChangeText()
                    tvGainOrLoss.setTextColor(ResUtils.getAppColor(R.color.flat))
                } else {
                    val value = BigDecimal(item.rawValue)
                    imageDesc.setImageResource(value.getChangeIconRes())
                    tvDescription.text = value.randomChangeText()
                    if (value.compareTo(BigDecimal.ZERO) == 0) {
                        tvGainOrLoss.setTextColor(ResUtils.getAppColor(R.color.textColorPrimary))
                    } else  YxUtils.setPriceTextColor(
                        value.toDouble(), tvGainOrLoss
                    )
                }
                // The displayed amount always comes from item.formatted, whichever color branch
                // ran.
                tvGainOrLoss.text = item.formatted

                layerStock.visibility = View.GONE

                val bottomLogo = root.context.createShareContentView(
                    holder.binding.layoutBottomLogo,
                item.suffix, ResUtils.getAppString(R.string.share_hold_tips), false
                )
                // View holders are reused, so the old footer is removed first. Without this, a new
                // logo view would be added each time the holder is bound.
                layoutBottomLogo.removeAllViews()
                layoutBottomLogo.addView(bottomLogo)
            }
        }
    }

    /**
     * A null model passes all nulls, which gives two zero cards labelled with "--".
     */
    fun bindHoldModel(model: AssetAccount?) {
        updateHoldHints(
            model?.currencyName2, model?.assetDetail?.totalTodayProfitLocal,
            model?.assetDetail?.totalHoldingBalanceLocal
        )
    }
}
