/*
 * Shows one order as label and value rows followed by one row per fill, all in a single list;
 * SlimAdapter picks each row's layout by the item's class. Without an order id the screen closes
 * at once. Otherwise load queries TradeLoader with the market and id taken from the intent, and a
 * successful answer goes to show, which rebuilds every row. A failure shows the error state only
 * while nothing is listed, so a failed refresh keeps the earlier figures.
 */
package com.fentalor.stock.module.trade.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogUtils
import app.trade.formatFixed
import app.trade.formatFixedDecimals
import app.trade.formatGroupedDecimals
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityOrderDetailSimpleBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.OrderDetailResponse
import com.fentalor.stock.module.trade.views.ExpiryDatePopup
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.utils.getAppColor
import com.fentalor.stock.utils.getAppString
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import injector.ViewHolder

/**
 * One order: its figures, then its fills. Pull to refresh reloads it; stock and crypto orders
 * are queried on their own services (TradeLoader.queryOrderDetail).
 */
class OrderDetailActivity : BaseBindActivity<ActivityOrderDetailSimpleBinding>() {

    private class Field(val label: String, val value: String)

    /**
     * This list mixes Field rows and fill rows. The adapter holds this same instance, so show
     * clears it and refills it in place, and a refresh never duplicates rows.
     */
    private val items: MutableList<Any> = ArrayList()
    /**
     * A missing extra becomes an empty string, so the query then runs with an empty market.
     */
    private val market: String by lazy { intent.getStringExtra(KEY_MARKET).orEmpty() }
    private val orderId: String by lazy { intent.getStringExtra(KEY_ORDER_ID).orEmpty() }

    private val adapter: SlimAdapter by lazy {
        SlimAdapter.create()
            .register(R.layout.item_order_detail_field, Field::class.java) { data: Field, holder: ViewHolder<*> ->
                holder.text(R.id.tv_label, data.label)
                holder.text(R.id.tv_value, data.value)
            }
            .register(R.layout.item_order_detail_simple, OrderDetailResponse.ListBean::class.java) { data: OrderDetailResponse.ListBean, holder: ViewHolder<*> ->
                holder.text(R.id.item_tv_state, data.businessTime ?: data.statusName.orEmpty())
                holder.text(R.id.item_tv_price, data.businessPrice.formatFixed())
                holder.text(R.id.item_tv_amount, data.businessQty.formatGroupedDecimals())
                holder.text(R.id.item_tv_volume, data.businessBalance.formatFixedDecimals(2))
                holder.text(R.id.item_tv_direction, sideText(data.entrustSide))
                // Sell fills take the sell colour; buy fills and any other side, null included,
                // take the buy colour.
                holder.textColor(R.id.item_tv_direction, sideColor(data.entrustSide))
            }
            .attachTo(mViewBinding.recyclerView)
            .updateData(items)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no order id there is nothing to query, so the screen closes before any view is set
        // up.
        if (orderId.isEmpty()) {
            finish()
            return
        }
        mViewBinding.titleBar.setTitle(getAppString(R.string.orders_detail))
        mViewBinding.timeHeader.root.visibility = View.GONE
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mViewBinding.recyclerView.adapter = adapter
        mViewBinding.refreshLayout.setOnRefreshListener { load() }
        // Only pull-to-refresh applies, because load fetches the whole order in one answer and
        // takes no page.
        mViewBinding.refreshLayout.setEnableLoadMore(false)
        mViewBinding.stateLayout.setOnReloadListener {
            mViewBinding.stateLayout.showLoading()
            load()
        }
        mViewBinding.stateLayout.showLoading()
        load()
    }

    private fun load() {
        // bindToLifecycle ends the subscription with the activity's lifecycle.
        TradeLoader.get().queryOrderDetail(market, orderId)
            .compose(bindToLifecycle())
            .subscribe({ response ->
                mViewBinding.refreshLayout.finishRefresh()
                val data = response.data
                // A successful response that carries no data is handled like a failure: its
                // message is shown as a toast, and the error state appears only if no rows are
                // listed yet.
                if (response.isSuccess && data != null) {
                    show(data)
                } else {
                    DialogUtils.showSimpleToast(response.msg)
                    if (items.isEmpty()) mViewBinding.stateLayout.showError()
                }
            }, {
                // finishRefresh(false) ends the refresh marked as failed, and the rows from an
                // earlier load stay on screen.
                mViewBinding.refreshLayout.finishRefresh(false)
                if (items.isEmpty()) mViewBinding.stateLayout.showError()
            })
    }

    private fun show(data: OrderDetailResponse) {
        // The name is the stock name, else the crypto symbol, else the bare symbol. For example,
        // symbol 00700 in market hk with no names gives the title 00700(00700.HK).
        val name = data.symbolName ?: data.cryptoSymBol ?: data.symbol.orEmpty()
        mViewBinding.titleBar.setTitle("$name(${data.symbol.orEmpty()}.${data.market.orEmpty().uppercase()})")
        items.clear()
        items.add(Field(getAppString(R.string.order_detail_id), data.orderId ?: orderId))
        items.add(Field(getAppString(R.string.order_status), data.statusName ?: "--"))
        items.add(Field(getAppString(R.string.order_detail_side), sideText(data.entrustSide)))
        // The order type code is mapped to its label through OrderTypePopup; a missing code shows
        // "--".
        items.add(Field(getAppString(R.string.order_detail_type), data.entrustProp?.let { OrderTypePopup.OrderType.ofCode(it).label } ?: "--"))
        items.add(Field(getAppString(R.string.order_detail_price), data.entrustPrice.formatFixed()))
        items.add(Field(getAppString(R.string.order_detail_qty), data.entrustQty.formatGroupedDecimals()))
        items.add(Field(getAppString(R.string.order_detail_business_qty), data.businessQty.formatGroupedDecimals()))
        items.add(Field(getAppString(R.string.order_detail_avg_price), data.businessAvgPrice.formatFixed()))
        // Joins the validity option's label and the expiry date with a space, dropping either one
        // when it is missing and the date when it is empty. Only a date gives just that date, and
        // neither gives "--".
        val validity = listOfNotNull(data.orderValidity?.let { ExpiryDatePopup.ExpiryOption.of(it).label },
            data.orderExpiryDate?.ifEmpty { null }).joinToString(" ")
        items.add(Field(getAppString(R.string.order_detail_validity), validity.ifEmpty { "--" }))
        items.add(Field(getAppString(R.string.order_detail_time), data.createTime ?: "--"))
        // Fills follow the figure rows in the order they were received.
        data.detailList?.let { items.addAll(it) }
        adapter.notifyDataSetChanged()
        mViewBinding.stateLayout.showContent()
    }

    /**
     * Only B and S are known sides; anything else, null included, reads "--".
     */
    private fun sideText(side: String?): String = when (side) {
        "B" -> getAppString(R.string.buy)
        "S" -> getAppString(R.string.sale)
        else -> "--"
    }

    private fun sideColor(side: String?): Int = getAppColor(if (side == "S") R.color.sell else R.color.buy)

    companion object {
        private const val KEY_MARKET = "key_market"
        private const val KEY_ORDER_ID = "key_order_id"

        @JvmStatic
        fun start(context: Context, market: String?, orderId: String?) {
            context.startActivity(
                Intent(context, OrderDetailActivity::class.java)
                    .putExtra(KEY_MARKET, market)
                    .putExtra(KEY_ORDER_ID, orderId)
            )
        }
    }
}
