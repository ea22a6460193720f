/*
 * Shows a list of BannerData in a CustomBanner with an action icon, and hides itself when the list
 * is empty. The banner is bound once in init to the same banners list that setData later refills,
 * so data changes reach it through notifyDataSetChanged.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.databinding.LayoutActivityBannerBinding
import com.fentalor.stock.module.quote.api.bean.BannerData
import com.fentalor.stock.module.quote.market.DailyMarginStockActivity
import com.fentalor.stock.utils.clicks
import com.fentalor.stock.views.banner.CustomBanner

class ActivityBannerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with this as parent attaches the layout to the view; init reads it first, so it is
     * created during construction.
     */
    private val bindingLazy = lazy {
        LayoutActivityBannerBinding.inflate(LayoutInflater.from(context), this)
    }

    private val binding: LayoutActivityBannerBinding
        get() = bindingLazy.value

    private val banners: MutableList<BannerData> = ArrayList()
    private var clickAction: Runnable? = null
    /** Auto-turn interval of the banner, in ms (as the other banners turn). */
    var pollInterval = 3000L
    private val bannerView: CustomBanner<BannerData>

    init {
        @Suppress("UNCHECKED_CAST")
        bannerView = binding.banner as CustomBanner<BannerData>
        bannerView.setPages(DailyMarginStockActivity.BannerImageFactory(), banners)

        // Stops the banner and runs the click callback
        clicks(binding.ivAction) {
            binding.banner.stopTurning()
            clickAction?.run()
        }
    }

    /**
     * 設置數據
     */
    fun setData(list: List<BannerData>?) {
        // A null list leaves the current items and visibility untouched, while an empty list hides
        // the view.
        if (list == null) return
        banners.apply {
            clear()
            addAll(list)
        }
        if (banners.isNotEmpty()) {
            visibility = VISIBLE
            // With one item, auto-turn and swiping are switched off; with two or more, turning
            // starts at pollInterval, which is read only here, so a later change takes effect on
            // the next setData.
            if (banners.size == 1) {
                bannerView.stopTurning()
                bannerView.setScroll(false)
                bannerView.setBannerMode(CustomBanner.BannerMode.NONE)
            } else {
                bannerView.startTurning(pollInterval)
                bannerView.setScroll(true)
                bannerView.setBannerMode(CustomBanner.BannerMode.ORDINARY)
            }
            bannerView.notifyDataSetChanged()
        } else {
            bannerView.notifyDataSetChanged()
            visibility = GONE
        }
    }
}
