/*
 * Resolves the stock from the intent and builds one SlimAdapter over a shared rules list that
 * mixes two row types. The list is fetched from NewsHttpLoader.getWarning in every onResume, so it
 * reflects rules added or edited in WarningSetActivity once this screen is back in front. Price
 * rules and form rules share one row layout, but only price rows show a value, scaled back by
 * WarningCondition. Deleting sends a DeleteNotifyRequest carrying a single id in the list that
 * matches the rule's kind, then fetches the list again on success.
 */
package com.fentalor.stock.module.quote.stockquote

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader
import com.fentalor.stock.views.TitleBar
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseActivity
import com.yx.basic.model.http.api.stock.remind.request.DeleteNotifyRequest
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import condition.WarningCondition
import observer.ResponseObserver
import java.math.BigDecimal

/**
 * 股价预警: one stock's alert rules (price rules, then form rules). A tap edits a rule, the
 * delete button removes it, the title bar's add opens WarningSetActivity; the list reloads on
 * every return.
 */
class StockWarningActivity : BaseActivity() {

    /**
     * EXTRA_STOCK is the same key as KEY_STOCK; KEY_MARKET, KEY_CODE and KEY_NAME are read only
     * when no stock parcel is given.
     */
    companion object {
        const val KEY_STOCK = "key_stock"
        const val EXTRA_STOCK = KEY_STOCK
        const val KEY_MARKET = "market"
        const val KEY_CODE = "code"
        const val KEY_NAME = "name"

        @JvmStatic
        fun start(context: Context?, stock: Stock) {
            context?.startActivity(Intent(context, StockWarningActivity::class.java).putExtra(KEY_STOCK, stock))
        }
    }

    private val httpLoader by lazy { NewsHttpLoader() }
    /**
     * Holds StockNtfsBean and StockFormsBean objects together; the adapter picks each row's binder
     * by the item's class, and the add button casts anything that is not a StockNtfsBean to
     * StockFormsBean.
     */
    private val rules = ArrayList<Any>()
    private lateinit var adapter: SlimAdapter
    private lateinit var emptyView: TextView
    private var stock: Stock? = null

    override fun getLayoutId(): Int = R.layout.activity_stock_warning

    override fun initBaseView() {
        super.initBaseView()
        // A scheme link hands market, code and name instead of the stock.
        stock = intent.getParcelableExtra(KEY_STOCK) ?: intent.getStringExtra(KEY_CODE)?.let {
            // Without a market extra the stock is taken as an "hk" one.
            Stock.newStock(intent.getStringExtra(KEY_MARKET) ?: "hk", it, intent.getStringExtra(KEY_NAME))
        }
        // With neither a parcel nor a code, the activity closes before building the title or the
        // list.
        val stock = stock ?: return finish()
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(getString(R.string.stock_price_warning))
        titleBar.rightView.setText(R.string.warning_add)
        titleBar.setRightViewOnClickListener {
            // The type each existing rule already uses: ntfType for price rules, formShowType for
            // form rules.
            val types = rules.map { if (it is StockWarningResponse.StockNtfsBean) it.ntfType else (it as StockWarningResponse.StockFormsBean).formShowType }
            // The new rule starts at the first type from WarningCondition.getTypes that no rule
            // uses, or null when all are taken, and the used types are passed along too.
            WarningSetActivity.startForResult(this, stock, WarningCondition.getTypes().firstOrNull { it !in types }, *types.toIntArray())
        }
        findViewById<TextView>(R.id.tv_stock_name).text = stock.name ?: stock.id
        emptyView = findViewById(R.id.tv_empty)
        adapter = SlimAdapter.create()
            .register(R.layout.item_stock_warning, StockWarningResponse.StockNtfsBean::class.java) { item, holder ->
                val value = valueText(item)
                holder.setText(R.id.tv_name, WarningCondition.getName(item.ntfType))
                    .setText(R.id.tv_value, value + WarningCondition.getUnit(item.ntfType))
                holder.itemView.setOnClickListener {
                    // The editor gets the same scaled text shown in the row, so it sees the value
                    // in the entry unit rather than the stored one.
                    WarningSetActivity.startWithParams(this, stock, item.id, item.status, item.ntfType, value, item.notifyType)
                }
                // Price rules are deleted through the delStockNtfs list.
                holder.setOnClickListener(R.id.tv_delete) { delete(item.id, false) }
            }
            .register(R.layout.item_stock_warning, StockWarningResponse.StockFormsBean::class.java) { item, holder ->
                holder.setText(R.id.tv_name, WarningCondition.getName(item.formShowType)).setText(R.id.tv_value, "")
                holder.itemView.setOnClickListener {
                    WarningSetActivity.startWithParams(this, stock, item.id, item.status, item.formShowType, null, item.notifyType)
                }
                holder.setOnClickListener(R.id.tv_delete) { delete(item.id, true) }
            }
            .attachTo(findViewById<RecyclerView>(R.id.recycler_view))
            .updateData(rules)
    }

    /**
     * Loading here rather than once in initBaseView refreshes the list on the first show and after
     * every return from another screen.
     */
    override fun onResume() {
        super.onResume()
        loadRules()
    }

    /** The stored value back in the unit it was entered in, e.g. 150.0 at scale 100 gives "1.5". */
    private fun valueText(item: StockWarningResponse.StockNtfsBean): String =
        BigDecimal.valueOf(item.ntfValue / WarningCondition.getValueScale(item.ntfType)).stripTrailingZeros().toPlainString()

    /**
     * The list is replaced only on success, price rules first, then form rules; a failed reply
     * shows the server message and keeps the old rows.
     */
    private fun loadRules() {
        val stock = stock ?: return
        httpLoader.getWarning(stock.code, stock.market)
            .compose(bindToLifecycle())
            .subscribe(object : ResponseObserver<BaseResponse<StockWarningResponse>>() {
                override fun onNext(t: BaseResponse<StockWarningResponse>) {
                    super.onNext(t)
                    if (!t.isSuccess) {
                        DialogUtils.showSimpleToast(t.msg)
                        return
                    }
                    rules.clear()
                    t.data?.stockNtfs?.let { rules.addAll(it) }
                    t.data?.stockForms?.let { rules.addAll(it) }
                    adapter.notifyDataSetChanged()
                    // The empty hint appears only after a successful load that returned no rules.
                    emptyView.visibility = if (rules.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    /**
     * Only one id goes into the request, in the list matching its kind; the other list is left
     * unset.
     */
    private fun delete(id: String?, isForm: Boolean) {
        val stock = stock ?: return
        val request = DeleteNotifyRequest()
        request.stockCode = stock.code
        request.stockMarket = stock.market
        if (isForm) request.delStockForms = listOf(id) else request.delStockNtfs = listOf(id)
        httpLoader.deleteWarning(request)
            .compose(bindToLifecycle())
            .subscribe(object : ResponseObserver<BaseResponse<Any>>() {
                override fun onNext(t: BaseResponse<Any>) {
                    super.onNext(t)
                    if (t.isSuccess) {
                        DialogUtils.showSimpleToastRes(R.string.delete_success)
                        // The list is fetched again rather than edited locally, so it shows what
                        // the server now holds.
                        loadRules()
                    } else {
                        DialogUtils.showSimpleToast(t.msg)
                    }
                }
            })
    }
}
