package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutWarrantCapflowBinding
import com.fentalor.stock.module.quote.api.response.WarrantCapflow
import com.fentalor.stock.utils.ResUtils
import quote.QuoteDataUtils

/**
 * The warrant tab's capital flow row: today's net inflow into bull and into bear contracts, in the
 * rise/fall colours; its "more" entry (historyStocks) leads to the net-flow ranking.
 */
class WarrantCapflowView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = LayoutWarrantCapflowBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setData(null)
    }

    fun getBinding(): LayoutWarrantCapflowBinding = binding

    fun setData(data: WarrantCapflow?) {
        bind(binding.tvBullInflow, R.string.warrant_bull, data?.bullNetInflow)
        bind(binding.tvBearInflow, R.string.warrant_bear, data?.bearNetInflow)
    }

    private fun bind(view: TextView, label: Int, value: Double?) {
        view.text = ResUtils.getAppString(label) + ResUtils.getAppString(R.string.finance_net_inflow) +
            " " + QuoteDataUtils.formatWithUnit(value)
        view.setTextColor(QuoteDataUtils.getChangeColor(value))
    }
}
