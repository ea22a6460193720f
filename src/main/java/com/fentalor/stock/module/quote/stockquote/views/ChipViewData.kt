/*
 * Keeps StockChipView's values in Field holders, each starting at a placeholder: "--" texts, an
 * empty action, the guide hidden and the content shown. bindTo ties each field to one view and
 * pushes its current value at once, so values set earlier still appear. Later set calls update
 * that view directly.
 */
package com.fentalor.stock.module.quote.stockquote.views

import android.view.View
import com.fentalor.stock.databinding.ViewStockChipBinding

/**
 * The values StockChipView shows. Each field passes what is set to the view it is bound to
 * (ViewStockChipBinding.setData binds them), as a data-binding variable would.
 */
class ChipViewData {

    class Field<T>(initial: T) {
        var value: T = initial
            private set
        /**
         * Holds one target; until bind is called, set only stores the value.
         */
        private var target: ((T) -> Unit)? = null

        fun set(value: T) {
            this.value = value
            target?.invoke(value)
        }

        fun bind(target: (T) -> Unit) {
            this.target = target
            // Pushes the current value at once; binding again replaces the earlier target.
            target(value)
        }
    }

    val levelGuideVisibility = Field(View.GONE)
    val contentVisibility = Field(View.VISIBLE)
    val winnerRateText = Field("--")
    val avgCostText = Field("--")
    val supportPositionText = Field("--")
    val pressPositionText = Field("--")
    val actionText = Field("")

    fun bindTo(binding: ViewStockChipBinding) {
        levelGuideVisibility.bind { binding.levelLayout.visibility = it }
        contentVisibility.bind { binding.contentLayout.visibility = it }
        winnerRateText.bind { binding.winnerRate.text = it }
        avgCostText.bind { binding.avgCost.text = it }
        supportPositionText.bind { binding.supportPosition.text = it }
        pressPositionText.bind { binding.pressPosition.text = it }
        actionText.bind { binding.levelAction.text = it }
    }
}
