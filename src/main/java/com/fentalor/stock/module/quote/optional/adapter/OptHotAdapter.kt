/*
 * Shows at most three recommended hot stocks, each with its name, reason, change rate and a
 * watchlist toggle, and opens the stock detail screen when a row is tapped. The caller must set
 * context, optStockHelper and quoteInfoMap before the first layout, because they are lateinit and
 * are read in onCreateViewHolder and onBindViewHolder. hotStocks may stay null, which gives no
 * rows. Click listeners are attached once per holder and look up the row through adapterPosition
 * at click time. Toggling updates the watchlist, the icon and a toast, then posts an
 * OptStockChangedEvent tagged with this adapter's class name.
 */
package com.fentalor.stock.module.quote.optional.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogUtils
import app.model.OptStockManager
import app.quote.getChangeRounded
import app.quote.getRocText
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemOptHotBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.model.optstock.api.response.OptHotStockResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import event.OptStockChangedEvent
import stock.StockCodeUtils

class OptHotAdapter : RecyclerView.Adapter<OptHotAdapter.ViewHolder>() {
    lateinit var context: Context
    /**
     * These are the source rows. Only the first three are shown, but openStockDetail passes every
     * entry to the detail screen.
     */
    var hotStocks: List<OptHotStockResponse.HotStocksBean>? = null
    lateinit var optStockHelper: OptStockManager
    private var detailOpened = false
    /**
     * The key is the code that StockCodeUtils.getStockCode builds for a hot stock. A row with no
     * entry here shows no delay icon.
     */
    lateinit var quoteInfoMap: Map<String, QuoteInfo>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_opt_hot, parent, false)
        val holder = ViewHolder(view)
        // Listeners are set here, not in onBindViewHolder, so each holder gets exactly one. They
        // read the current adapterPosition on click instead of keeping a position from bind time.
        holder.itemView.setOnClickListener { openStockDetail(holder) }
        holder.binding.ivOpt.setOnClickListener {
            toggleOptStock(
                it,
                holder
            )
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        hotStocks?.get(position)?.let {
            holder.binding.run {
                tvName.text = it.name
                tvReason.text = it.recommendReason
                // The icon is selected when the stock is already in the watchlist. toggleOptStock
                // flips the icon itself right after changing the watchlist.
                ivOpt.isSelected =
                    optStockHelper.isOptionalById(StockCodeUtils.getStockCode(it))
                tvRoc.text = quoteInfoMap[StockCodeUtils.getStockCode(it)].getRocText()
                tvRoc.setTextColor(quoteInfoMap[StockCodeUtils.getStockCode(it)].getChangeRounded())
                // The delay icon appears only when a quote exists and its quote_level is 0. A
                // missing quote or any other level hides it.
                ivDelay.visibility =
                    if (quoteInfoMap[StockCodeUtils.getStockCode(it)] != null && quoteInfoMap[StockCodeUtils.getStockCode(it)]!!
                            .quote_level == 0
                    ) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Rows are capped at three, so five hot stocks give 3, two give 2, and a null list gives 0.
     */
    override fun getItemCount() = hotStocks?.size?.coerceAtMost(3) ?: 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemOptHotBinding = ItemOptHotBinding.bind(itemView)
    }

    private fun toggleOptStock(v: View, holder: ViewHolder) {
        val position = holder.adapterPosition
        // This rejects RecyclerView.NO_POSITION (-1) and any position past the capped count, such
        // as a click that lands while the holder is being removed.
        if (position < 0 || position > itemCount - 1) {
            return
        }
        hotStocks?.get(position)?.let {
            val stock: Stock = Stock.newStock(StockCodeUtils.getStockCode(it))
            val isOpt = optStockHelper.isOptional(stock)
            // Numeric market code used by the optional stock manager
            val market: Int = when (stock.market) {
                "hk" -> 1
                "us" -> 2
                "hs" -> 3
                else -> 0
            }
            if (isOpt) {
                optStockHelper.removeStock(
                    market,
                    stock
                )
                DialogUtils.showErrorToastRes(R.string.stock_remove)
                v.isSelected = false
            } else {
                // The capacity check returns before adding, changing the icon or posting the
                // event, so a full watchlist leaves everything as it was.
                if (SingleManager.getOptStockManager()
                        .isOptionalFull()
                ) {
                    DialogUtils.showErrorToastRes(R.string.opt_stock_over_max)
                    return
                }
                optStockHelper.addStock(market, stock)
                DialogUtils.showErrorToastRes(R.string.stock_add)
                v.isSelected = true
            }
            // The event is posted after both an add and a remove, so subscribers on the bus can
            // refresh. The class name marks where the change came from.
            SingleManager.getRxBus()
                .post(
                    OptStockChangedEvent(
                        OptHotAdapter::class.java.name
                    )
                )
        }
    }

    private fun openStockDetail(holder: ViewHolder) {
        val position = holder.adapterPosition
        if (position < 0 || position > itemCount - 1) {
            return
        }
        // Builds a market+symbol key for every hot stock, so market "us" and symbol "ABC" give
        // "usABC". The position then indexes this list, so the detail screen starts on the tapped
        // stock.
        val stocks: ArrayList<String> = arrayListOf<String>()
        hotStocks?.let {
            stocks.addAll(it.map { e -> e.market + e.symbol })
        }
        // When no keys were built, this falls back to opening just the tapped stock by its market
        // and symbol.
        if (stocks.isEmpty()) {
            val item = hotStocks?.get(position) ?: return
            StockDetailActivity.openByMarket(context, item.market, item.symbol)
        } else {
            StockDetailActivity.startWithStocks(context, stocks, position)
        }
        detailOpened = true
    }
}
