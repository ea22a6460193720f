/*
 * Shows a fixed grid of quote fields for one stock. Setting viewModel picks a field model from
 * StrategyFactory and asks it for the row layout of field ids at the view model's level. One empty
 * QuoteField is created per id. Each QuoteInfo arriving at quoteInfoObserver goes to the model's
 * processData with that field map, and the fields are then pushed to PankouAdapter, which binds a
 * title and a value per row. When a quote's stock maps to a model of another class, the rows are
 * rebuilt first.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.fentalor.stock.databinding.ItemTraditionalPankouBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.views.fixItemLayout.FixItemAdapter
import com.fentalor.stock.views.fixItemLayout.FixItemLayout
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.quote.detail.FieldCallback
import app.quote.detail.QuoteField
import quote.tab.StrategyFactory
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder

class StockExtraPankouTraditionalView(context: Context, attr: AttributeSet) :
    FixItemLayout(context, attr) {
    private var pankouModel: FieldCallback? = null
    private var pankouIds = IntArray(0)
    /**
     * Insertion order keeps rows in getRowLayout's order; a repeated id would collapse into one
     * row.
     */
    private val pankouItems = LinkedHashMap<Int, QuoteField>()
    private val pankouAdapter: Lazy<PankouAdapter> = lazy { PankouAdapter(context) }

    init {
        setAdapter(pankouAdapter.value)
    }

    var viewModel: StockDetailViewModel? = null
        set(value) {
            field = value
            pankouModel = StrategyFactory.create(value?.stock)
            rebuildItems()
            updateItems(null)
        }

    /**
     * For an owner to register on a quote LiveData.
     */
    val quoteInfoObserver: Observer<QuoteInfo?> = Observer<QuoteInfo?> { value ->
        onQuoteInfoChanged(
            value
        )
    }

    private fun rebuildItems() {
        // With no model, the previous ids and fields stay in place.
        if (pankouModel != null) {
            // Falls back to level 0 when no view model is set.
            val level = viewModel?.getLevel() ?: 0
            pankouIds = pankouModel!!.getRowLayout(level, 5, true)
            pankouItems.clear()
            for (id in pankouIds) {
                pankouItems[id] = QuoteField(id)
            }
        }
    }

    private fun updateItems(data: QuoteInfo?) {
        // Sends a fresh list, but the QuoteField objects are shared with the map, so values
        // written by processData appear here.
        pankouAdapter.value.setData(pankouItems.values.toList())
    }

    private fun onQuoteInfoChanged(value: QuoteInfo?) {
        if (value != null && value.stock != null) {
            val model = StrategyFactory.create(value.stock)
            // A different kind of stock needs another field model and rows
            if (model.javaClass != pankouModel?.javaClass) {
                pankouModel = model
                rebuildItems()
            }
        }
        // Runs even for a null quote; the model alone decides what that does to the fields.
        pankouModel?.processData(value, pankouItems)
        updateItems(value)
    }

    class PankouAdapter(context: Context) :
        FixItemAdapter<PankouAdapter.PankouViewHolder, QuoteField>(context) {
        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup): PankouViewHolder {
            val binding = ItemTraditionalPankouBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
            return PankouViewHolder(binding)
        }

        override fun onBindViewHolder(holder: PankouViewHolder, position: Int, extra: Any?) {
            holder.bind(getItem(position))
        }

        class PankouViewHolder(private val binding: ItemTraditionalPankouBinding) :
            ItemViewHolder(binding.getRoot()) {
            fun bind(item: QuoteField?) {
                // A null item leaves the row's previous texts unchanged.
                if (item != null) {
                    binding.titleView.setText(item.title)
                    binding.valueView.setText(item.value)
                }
            }
        }
    }
}
