/*
 * Renders a chip-distribution card whose texts and visibilities live in observable fields of a
 * data object bound through data binding. parseData fills four statistic texts from a
 * ChipDistributionData.ListData. bindStock forwards the stock to the handlers, picks the guide
 * message and the action label, and switches to the level guide. dismissLevelGuide switches back
 * to the chart content.
 */
package com.fentalor.stock.module.quote.stockquote.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.quote.getAvgCostText
import app.quote.getPressPositionText
import app.quote.getSupPositionText
import app.quote.getWinnerRateText
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockChipBinding
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData

class StockChipView(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr) {

    /**
     * Inflated on first access with attachToParent true, so the layout becomes this view's child;
     * the init block below triggers it.
     */
    private val binding: ViewStockChipBinding by lazy {
        ViewStockChipBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        binding.data = ChipViewData()
        binding.handlers = ChipHandlers()
    }

    /**
     * Hides the level guide and shows the chart content. bindStock reverses both flags.
     */
    fun dismissLevelGuide() {
        binding.data?.run {
            levelGuideVisibility.set(View.GONE)
            contentVisibility.set(View.VISIBLE)
        }
    }

    fun parseData(chipData: ChipDistributionData.ListData) {
        binding.data?.run {
            winnerRateText.set(chipData.getWinnerRateText())
            avgCostText.set(chipData.getAvgCostText())
            supportPositionText.set(chipData.getSupPositionText())
            pressPositionText.set(chipData.getPressPositionText())
        }
    }

    fun bindStock(stock: Stock) {
        binding.handlers?.bindStock(stock)
        binding.data?.apply {
            // A quote permission of exactly 6 for the stock's market selects the alternative guide
            // message; any other value gets the default one.
            if (SingleManager.getUserInfo().getQuotePermission(stock.market) == 6){
                binding.fundRecyclerView.text = ResUtils.getAppString(R.string.chip_distribution_level_content_refer)
            }else{
                binding.fundRecyclerView.text = ResUtils.getAppString(R.string.chip_distribution_level_content)
            }
            levelGuideVisibility.set(View.VISIBLE)
            contentVisibility.set(View.GONE)

            // Logged-in users are offered an upgrade, others a login prompt.
            val buttonTextRes = if (SingleManager.getUserInfo().isLogin) {
                R.string.chip_distribution_level_upgrade
            } else {
                R.string.go_to_login
            }
            actionText.set(ResUtils.getAppString(buttonTextRes))
        }
    }
}
