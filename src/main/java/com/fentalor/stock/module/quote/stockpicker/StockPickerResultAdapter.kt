/*
 * Builds each result row in code: a check box, the name over the code, and a weighted strip with
 * one value cell per sort column. Each value is read by turning the stock into a Gson tree and
 * looking up the column's key, so any stock field that a key names can be shown. Taps report the
 * adapter position to the listener given to setItemClickListener.
 */
package com.fentalor.stock.module.quote.stockpicker

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import app.util.UiUtil
import com.fentalor.stock.utils.YxUtils
import com.google.gson.Gson
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse

/**
 * The screener's result rows: name and code, then one value per sort column, read from the stock
 * under the column's key (percent columns as signed percentages, coloured). In mode 1 a tap opens
 * the row; in the other mode each row has a check box showing its selection.
 */
class StockPickerResultAdapter(
    private val context: Context,
    private val stocks: List<QueryResponse.StockItem>,
    private val sortItems: List<ItemsBean>,
    private val market: String?,
) : RecyclerView.Adapter<StockPickerResultAdapter.Holder>() {

    class Holder(val row: LinearLayout, val check: CheckBox, val name: TextView, val code: TextView, val values: LinearLayout) :
        RecyclerView.ViewHolder(row)

    private val gson = Gson()
    private var listener: ((Int) -> Unit)? = null

    /**
     * 1 lists the results; any other value selects rows for the watchlist.
     */
    var mode = 1

    fun setItemClickListener(listener: (position: Int) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount(): Int = stocks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(UiUtil.dpToPx(12f), 0, UiUtil.dpToPx(12f), 0)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(56f))
        }
        // Not clickable, so a tap anywhere on the row reaches the row's listener, and the box only
        // mirrors stock.selected.
        val check = CheckBox(context).apply { isClickable = false }
        val name = TextView(context)
        val code = TextView(context)
        val texts = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(code)
        }
        val values = LinearLayout(context)
        row.addView(check)
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // The weight equals the column count (at least 1) against the name block's 1, so with 3
        // sort columns each value cell is as wide as the name block.
        row.addView(values, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, sortItems.size.coerceAtLeast(1).toFloat()))
        return Holder(row, check, name, code, values)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val stock = stocks[position]
        // Set on every bind because recycled holders outlive mode changes.
        holder.check.visibility = if (mode == 1) ViewGroup.GONE else ViewGroup.VISIBLE
        holder.check.isChecked = stock.selected
        holder.name.text = stock.name
        // The stock's own market wins over the adapter's. Code 00700 with market hk shows
        // 00700.HK, and with neither market the code ends in a bare dot.
        holder.code.text = "${stock.code}.${(stock.market ?: market ?: "").uppercase()}"
        val json = gson.toJsonTree(stock).asJsonObject
        // Cells are rebuilt on each bind, since a recycled holder still holds the previous stock's
        // cells.
        holder.values.removeAllViews()
        for (item in sortItems) {
            // A missing key, or a JSON null or object value, yields null and shows "--".
            val value = json.get(item.key)?.takeIf { it.isJsonPrimitive }?.asDouble
            holder.values.addView(TextView(context).apply {
                gravity = Gravity.END
                text = when {
                    value == null -> "--"
                    item.unitType == ItemsBean.UNIT_TYPE_PERCENT -> CommonUtils.formatSignedFixed(2, value) + "%"
                    else -> CommonUtils.formatFixed(2, value)
                }
                if (value != null && item.unitType == ItemsBean.UNIT_TYPE_PERCENT) {
                    setTextColor(YxUtils.getPriceColorForApp(value))
                }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // The position is read at tap time, so it stays right when rows move without a rebind.
        holder.row.setOnClickListener { listener?.invoke(holder.bindingAdapterPosition) }
    }
}
