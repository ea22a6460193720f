/*
 * Lists hot stocks, each with its name and a colored percentage, and opens a stock's detail screen
 * when it is tapped. setData stores the list and hides the view when there is nothing to show.
 * refreshStocks rebuilds stockContainer from stocks and the expanded flag. With more than six
 * stocks, a toggle button lets the user switch between the first six and the full list. The
 * expanded state is kept across setData calls.
 */
package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.CommonUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.SearchHotStockBinding
import com.fentalor.stock.module.quote.search.api.RecommendResponse
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.yx.quote.domainmodel.model.Stock
import quote.QuoteDataUtils

class SearchHotStockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0):  LinearLayout(context, attrs, defStyleAttr) {
    val mViewBinding: SearchHotStockBinding
    /**
     * Starts empty and is replaced by each non-empty list passed to setData; null or empty input
     * leaves the previous list in place.
     */
    private var stocks: List<RecommendResponse.StockBean> = mutableListOf<RecommendResponse.StockBean>()
    /**
     * Flipped only by the toggle button, and never reset by setData.
     */
    private var expanded: Boolean = false

    init {
        View.inflate(context, R.layout.search_hot_stock, this)
        mViewBinding = SearchHotStockBinding.bind(this)
    }

    fun setData(data: List<RecommendResponse.StockBean>?) {
        if(data.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        this.stocks = data
        refreshStocks()
    }

    private fun createStockView(stock: RecommendResponse.StockBean): View {
        // Passing this as parent with attachToRoot false applies layout params without attaching;
        // refreshStocks adds the view to stockContainer.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_search_hot_stock, this, false)
        val tvName: TextView = view.findViewById(R.id.tv_stock_name)
        val tvRoc: TextView = view.findViewById(R.id.tv_stock_roc)
        tvRoc.setTextColor(QuoteDataUtils.getRocColor(stock.roc))
        tvRoc.text = CommonUtils.formatSignedFixed(2, stock.roc) + "%"
        tvName.text = stock.name
        val market = stock.market
        val symbol = stock.symbol
        view.setOnClickListener {
            openStockDetail(market, symbol, it)
        }
        return view
    }

    private fun openStockDetail(market: String, symbol: String, it: View?) {
        StockDetailActivity.startWithSecu(context, Stock.newStock(market, symbol))
    }

    // Collapsed lists longer than six show six stocks and the toggle button;
    // expanded lists show every stock followed by the button.
    private fun refreshStocks() {
        mViewBinding.stockContainer.removeAllViews()
        val size = stocks.size
        var i = 0
        // The loop runs one index past the end so that i == size can place the button after the
        // last stock.
        while(i <= size) {
            // For 10 stocks collapsed, indices 0 to 5 add stocks and index 6 adds the button and
            // stops; exactly 6 stocks never get a button.
            if(size > 6 && !expanded && i == 6) {
                mViewBinding.stockContainer.addView(getBtnView())
                break
            } else if(expanded && i == size) {
                mViewBinding.stockContainer.addView(getBtnView())
            } else {
                // Guards the i == size pass when no button is due, which would otherwise index
                // past the list.
                if(i < size) {
                    mViewBinding.stockContainer.addView(createStockView(stocks[i]))
                }
            }
            // Ends after the extra index in every case where the earlier break did not fire.
            if(i == size) {
                break
            }
            i++
        }
    }

    private fun getBtnView(): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_search_hot_stock_btn, this, false)
        val imageView: ImageView = view.findViewById(R.id.iv_orientation)
        // The arrow points up when tapping will collapse the list and down when tapping will
        // expand it.
        imageView.setImageResource(if(expanded) R.drawable.ic_search_all_up else R.drawable.ic_search_all_down)
        view.setOnClickListener{ toggleExpanded(it) }
        return view
    }

    private fun toggleExpanded(it: View) {
        // Flips the state, then rebuilds every row and the button from scratch so the arrow and
        // the visible rows stay in step.
        expanded = !expanded
        refreshStocks()
    }
}
