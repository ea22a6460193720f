package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.util.CommonUtils
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantTopResponse
import com.fentalor.stock.utils.ResUtils
import com.yx.quote.domainmodel.model.Stock
import quote.QuoteDataUtils

/**
 * The warrant tab's leaders on the underlying: the top calls, puts, bulls, bears, risers and
 * fallers, each row with name, price and change rate; a tap opens the contract's page.
 */
class WarrantTopView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        val padding = UiUtil.dpToPx(12.0f)
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    /** The leaders of one underlying (its id, market + code); the contracts are in its market. */
    fun setTopData(data: WarrantTopResponse, stockId: String) {
        removeAllViews()
        val market = Stock.newStock(stockId)?.market ?: "hk"
        addSection(R.string.warrant_call, data.call, market)
        addSection(R.string.warrant_put, data.put, market)
        addSection(R.string.warrant_bull, data.bull, market)
        addSection(R.string.warrant_bear, data.bear, market)
        addSection(R.string.up_percent, data.rise, market)
        addSection(R.string.down_percent, data.fall, market)
    }

    private fun addSection(title: Int, items: List<WarrantTopResponse.WarrantItem>?, market: String) {
        if (items.isNullOrEmpty()) {
            return
        }
        val titleView = TextView(context)
        titleView.text = ResUtils.getAppString(title)
        titleView.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color))
        addView(titleView)
        val ids = ArrayList(items.map { market + it.code })
        items.forEachIndexed { index, item ->
            val row = TextView(context)
            row.text = "${item.name} ${item.code}    ${CommonUtils.formatFixed(3, item.price)}    " +
                CommonUtils.formatSignedFixed(2, item.roc) + "%"
            row.setTextColor(QuoteDataUtils.getChangeColor(item.roc))
            row.setOnClickListener { StockDetailActivity.startWithStocks(context, ids, index) }
            addView(row)
        }
    }
}
