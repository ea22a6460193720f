/*
 * Shows a full-width popup with a grid of filter items split into sections by header items, and
 * returns the chosen items through a callback. The Builder creates the popup, styles its two
 * buttons, registers cell layouts on the adapter and stores the callback. build() wires the grid,
 * and setItems then supplies the data. setItems fills items, headerPositions and
 * selectedPositions, which clicks, the grid's span lookup, its decoration and confirm all read. A
 * tap on an enabled non-header item selects it and clears the other selection in its section; the
 * right button hands the selected items to the callback and dismisses.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.databinding.PopOrderFilterBinding
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.recycler.SlimInjector
import app.util.UiUtil

class OrderFilterPop private constructor(context: Context) : PopupWindow(context) {

    private var binding = PopOrderFilterBinding.inflate(LayoutInflater.from(context), null, false)
    /**
     * Number of grid columns; a header takes all of them, so each header sits on its own row.
     */
    private var spanCount = 3
    /**
     * Offsets in pixels around each non-header cell; headers get none.
     */
    private var padding = Builder.Padding(
        UiUtil.dpToPx(8f), 0, UiUtil.dpToPx(8f), UiUtil.dpToPx(16f)
    )

    private val adapter = SlimAdapter.create()
    /**
     * Ascending, because setItems adds them in list order; groupOf depends on this order.
     */
    private val headerPositions = mutableListOf<Int>()
    /**
     * Positions whose items are selected. It is replaced with a new set on every click that
     * changes the selection.
     */
    private var selectedPositions: MutableSet<Int> = mutableSetOf()
    private var items: List<Item>? = null
    private var callback: ((List<Item>) -> Unit)? = null

    /**
     * One cell of the popup. A header starts a section; within a section one item is selected.
     * key names the filter an item sets and value is what it sets it to.
     */
    open class Item {
        var title: String? = null
        var header: Boolean = false
        var enabled: Boolean = true
        var selected: Boolean = false
        var key: String? = null
        var value: Any? = null
    }

    init {
        // Sizes the mask to the full screen height so that taps on the mask reach its dismiss
        // listener.
        binding.maskView.layoutParams.height = UiUtil.getScreenHeight(context)
        contentView = binding.root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true
        // Touches outside the popup window dismiss it and are consumed; all other touches go on as
        // usual.
        setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                return@setTouchInterceptor true
            }
            false
        }
        binding.maskView.setOnClickListener { dismiss() }
        binding.contentLayout.setOnClickListener { /*Intercept event*/ }
        binding.leftButton.setOnClickListener { dismiss() }
        binding.rightButton.setOnClickListener { confirm() }
    }

    // Index of the section (delimited by header items) that the position belongs to
    private fun groupOf(position: Int): Int {
        // With headers at [0, 4], position 2 is first below header 4 at index 1, so it returns 1.
        // Position 5 is below no header, so it returns the size, 2. Items under the header at
        // index k therefore share group k + 1.
        var result = headerPositions.size
        for ((index, pos) in headerPositions.withIndex()) {
            if (position < pos) {
                result = index
                break
            }
        }
        return result
    }

    private fun setupRecycler() {
        val recyclerView = binding.resultRecyclerView
        val manager = GridLayoutManager(recyclerView.context, spanCount)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (items?.getOrNull(position)?.header == true) {
                    manager.spanCount
                } else {
                    1
                }
            }
        }
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // While the view has no adapter position, this is -1, getOrNull gives null and the
                // cell gets no offsets.
                val position = parent.getChildAdapterPosition(view)
                val item = items?.getOrNull(position) ?: return
                if (item.header) return
                outRect.set(padding.start, padding.top, padding.end, padding.bottom)
            }
        })
        // Listeners are set when a cell attaches and the position is read at click time, so a
        // recycled view reports its current position.
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener {
                    onItemClicked(recyclerView.getChildAdapterPosition(view))
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                view.setOnClickListener(null)
            }
        })
        adapter.attachTo(recyclerView)
    }

    private fun onItemClicked(position: Int) {
        val item = items?.getOrNull(position) ?: return
        if (item.header || !item.enabled) return
        // Tapping the selected item does nothing and there is no deselect, so a section keeps a
        // selection once it has one.
        if (item.selected) return
        item.selected = true
        adapter.notifyItemChanged(position)
        val group = groupOf(position)
        // Deselect the other items of the same section, keep the selections of other sections
        selectedPositions = selectedPositions
            .filterNot {
                // Each entry's group is recomputed here, so the cost grows with the selections
                // times the headers.
                val sameGroup = group == groupOf(it)
                if (sameGroup) {
                    items?.getOrNull(it)?.selected = false
                    adapter.notifyItemChanged(it)
                }
                sameGroup
            }
            .toMutableSet()
        // Added after the filter, so the same-section pass cannot remove it.
        selectedPositions.add(position)
    }

    private fun confirm() {
        val selectedItems = mutableListOf<Item>()
        selectedPositions.forEach {
            // Positions past the end of the list are skipped. The order follows selectedPositions,
            // which keeps insertion order.
            selectedItems += items?.getOrNull(it) ?: return@forEach
        }
        callback?.invoke(selectedItems)
        dismiss()
    }

    /**
     * Rebuilds both index lists from the item flags. If several items in one section start as
     * selected, all of them stay selected until a click in that section.
     */
    fun setItems(items: List<Item>?): OrderFilterPop {
        this.items = items
        headerPositions.clear()
        selectedPositions.clear()
        items?.forEachIndexed { position, item ->
            if (item.header) headerPositions.add(position)
            if (item.selected) selectedPositions.add(position)
        }
        adapter.updateData(items)
        adapter.notifyDataSetChanged()
        return this
    }

    /**
     * The popup exists from construction on. Each build() call adds another decoration and attach
     * listener, so build is called once.
     */
    class Builder(context: Context) {

        private val pop = OrderFilterPop(context)

        fun setLeftText(text: String?, color: Int?, size: Float?): Builder {
            val view = pop.binding.leftButton
            view.text = text
            color?.also { view.setTextColor(it) }
            size?.also { view.textSize = it }
            return this
        }

        fun setRightText(text: String?, color: Int?, size: Float?): Builder {
            val view = pop.binding.rightButton
            view.text = text
            color?.also { view.setTextColor(it) }
            size?.also { view.textSize = it }
            return this
        }

        fun setLeftBackground(drawable: Drawable?): Builder {
            pop.binding.leftButton.background = drawable
            return this
        }

        fun setRightBackground(drawable: Drawable?): Builder {
            pop.binding.rightButton.background = drawable
            return this
        }

        /**
         * Registers cell layouts on the adapter; do this before setItems so the adapter can show
         * the data.
         */
        fun <T> register(viewType: Int, dataClass: Class<T>, injector: SlimInjector<T>): Builder {
            pop.adapter.register(viewType, dataClass, injector)
            return this
        }

        fun setCallback(callback: (List<Item>) -> Unit): Builder {
            pop.callback = callback
            return this
        }

        fun build(): OrderFilterPop {
            pop.setupRecycler()
            return pop
        }

        data class Padding(val start: Int, val top: Int, val end: Int, val bottom: Int)
    }
}
