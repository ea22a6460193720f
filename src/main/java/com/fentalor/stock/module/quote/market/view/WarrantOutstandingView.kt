/*
 * Stacks a title, the data date, a hidden ratio bar, the bear bands, the underlying's price line
 * and the bull bands in one vertical layout. Callers fill each part separately, through
 * setUpdateDate, updateQuote, setRatioVisibility with getPercentRatioBar, and setOutstandingData,
 * which rebuilds both band lists. Bands get fixed fall and rise colours, while the price line
 * takes its colour from the quote.
 */
package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.CommonUtils
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.response.PearBullOutstandingResponse
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.PercentRatioBar
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import quote.QuoteDataUtils

/**
 * The warrant tab's bull/bear outstanding section for the underlying index: the bull/bear ratio
 * bar, the date of the data, and the outstanding by call-price band, bears (above the index) over
 * the index's latest price over bulls (below it).
 */
open class WarrantOutstandingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val dateView = TextView(context)
    private val ratioBar = PercentRatioBar(context, null)
    private val priceView = TextView(context)
    private val bearRows = LinearLayout(context)
    private val bullRows = LinearLayout(context)

    init {
        orientation = VERTICAL
        val padding = UiUtil.dpToPx(12.0f)
        setPadding(padding, padding / 2, padding, padding / 2)
        val title = TextView(context)
        title.text = ResUtils.getAppString(R.string.warrant_tab_outstanding)
        title.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color))
        addView(title)
        dateView.setTextColor(ResUtils.getAppColor(R.color.dark_second_text_color))
        addView(dateView)
        // Starts hidden; only setRatioVisibility shows it.
        ratioBar.visibility = View.GONE
        addView(ratioBar, LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dpToPx(20.0f)))
        bearRows.orientation = VERTICAL
        bullRows.orientation = VERTICAL
        // Adding bearRows, priceView and bullRows in this order puts the price line between the
        // two band lists.
        addView(bearRows)
        addView(priceView)
        addView(bullRows)
    }

    fun getPercentRatioBar(): PercentRatioBar = ratioBar

    fun setRatioVisibility(visibility: Int) {
        ratioBar.visibility = visibility
    }

    fun setUpdateDate(date: String) {
        dateView.text = date
    }

    fun updateQuote(info: QuoteInfo?) {
        // A null quote or stock leaves the name empty. The price text and colour then come from
        // QuoteDataUtils given null.
        priceView.text = (info?.stock?.name ?: "") + " " + QuoteDataUtils.getPriceText(info)
        priceView.setTextColor(QuoteDataUtils.getQuoteColor(info))
    }

    /** The bands of one underlying (its id, market + code); a null response clears them. */
    fun setOutstandingData(data: PearBullOutstandingResponse?, stockId: String) {
        // Both lists are sorted highest call price first, so bears descend towards the price line
        // and bulls descend away from it. The signs passed fix the colours: fall for bears, rise
        // for bulls.
        fillRows(bearRows, data?.bearCell?.sortedByDescending { it.price }, data, QuoteDataUtils.getChangeColor(-1.0))
        fillRows(bullRows, data?.bullCell?.sortedByDescending { it.price }, data, QuoteDataUtils.getChangeColor(1.0))
    }

    private fun fillRows(rows: LinearLayout, cells: List<PearBullOutstandingResponse.Cell>?,
                         data: PearBullOutstandingResponse?, color: Int) {
        // Clearing first means each call replaces the rows; a null list leaves the section empty.
        rows.removeAllViews()
        for (cell in cells.orEmpty()) {
            val row = TextView(context)
            // data is non-null here, since a non-empty cell list can only come from data. Prices
            // use data's priceBase as their decimal count.
            row.text = CommonUtils.formatFixed(data!!.priceBase, cell.price) + "    " +
                QuoteDataUtils.formatWithUnit(cell.outstanding)
            row.setTextColor(color)
            rows.addView(row)
        }
    }
}
