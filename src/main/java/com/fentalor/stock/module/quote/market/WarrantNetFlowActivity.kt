/*
 * Fetches one page of twenty net-inflow rank rows while the view is built and shows them through a
 * SlimAdapter. Rows reuse the upper-limit row layout for name, code and a signed, coloured change
 * rate. The screen has no paging or refresh, so the list holds only that one response. Tapping a
 * row passes all loaded rows, as market+symbol keys, to the detail screen.
 */
package com.fentalor.stock.module.quote.market

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.bean.AssetBase
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.views.TitleBar
import com.fentalor.stock.views.recycler.SlimAdapter
import com.trello.rxlifecycle4.android.ActivityEvent
import com.yx.basic.base.BaseActivity
import injector.ViewHolder
import quote.QuoteDataUtils

/**
 * The warrants and CBBCs ranked by their net inflow today, the largest first (the warrant tab's
 * capital flow "more"): name, code and change rate; a tap opens the contract.
 */
class WarrantNetFlowActivity : BaseActivity() {
    /**
     * Shared by the adapter and the tap handler, so the detail screen gets exactly the rows that
     * are shown.
     */
    private val items = ArrayList<AssetBase>()

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, WarrantNetFlowActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_custom_quantity

    override fun initBaseView() {
        super.initBaseView()
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.finance_net_inflow))
            setLeftViewOnClickListener { finish() }
        }
        val adapter = SlimAdapter.create()
            .register(R.layout.item_upper_limit_warn, AssetBase::class.java, ::bindItem)
            .attachTo(findViewById<RecyclerView>(R.id.recycler_view))
        // Descending by net inflow, first page of 20.
        MarketLoader().queryNetInflowRank(1, 0, 0, 0, 20)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ response ->
                if (response.isSuccess && response.data != null) {
                    // Clearing before adding keeps the list equal to the latest successful
                    // response.
                    items.clear()
                    items.addAll(response.data.list ?: emptyList())
                    adapter.setItems(items)
                }
            }, Throwable::printStackTrace)
    }

    private fun bindItem(item: AssetBase, holder: ViewHolder<*>) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_code, "${item.symbol}.${item.market.uppercase()}")
        // formatSignedFixed writes the change rate with its sign and 2 decimals, then a percent
        // sign is appended.
        holder.setText(R.id.tv_ratio, CommonUtils.formatSignedFixed(2, item.roc) + "%")
        // The text colour follows the change rate through getChangeColor.
        holder.setTextColor(R.id.tv_ratio, QuoteDataUtils.getChangeColor(item.roc))
        holder.itemView().setOnClickListener {
            // adapterPosition is read at tap time, so it matches the row's index in items and in
            // the key list built here.
            StockDetailActivity.startWithStocks(this, ArrayList(items.map { it.market + it.symbol }), holder.adapterPosition)
        }
    }
}
