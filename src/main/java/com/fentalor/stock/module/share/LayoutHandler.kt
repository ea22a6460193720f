/*
 * Base class for a share panel backed by a RecyclerView of ShareItem entries. Items live in the
 * datas list, and the adapter is built from that list on first access through createAdapter. The
 * default adapter binds each item's icon and name and sizes the item container with the layout
 * size. It sends clicks to the ShareListener and then hands each bound holder to the
 * ShareItemListener. Listeners and layout size are read at bind or click time, so changing them
 * affects only rows bound afterwards; subclasses supply buildView and may set the content view and
 * layout manager.
 */
package com.fentalor.stock.module.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import share.ShareItem
import share.ShareItemListener
import share.ShareListener

abstract class LayoutHandler {

    /**
     * NONE means no locking, so first access must come from one thread.
     */
    protected val datas: MutableList<ShareItem> by lazy(LazyThreadSafetyMode.NONE) { ArrayList() }

    protected var spanCount: Int = 0
        private set

    /**
     * Built once from datas on first access; an overridden createAdapter replaces the default
     * binding.
     */
    val adapter: RecyclerView.Adapter<*> by lazy(LazyThreadSafetyMode.NONE) { createAdapter(datas) }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        this.layoutManager = layoutManager
    }

    /**
     * Adds to the list that is passed in, not necessarily this handler's datas; an empty
     * collection adds nothing.
     */
    fun addShareItems(datas: MutableList<ShareItem>, shareItems: Collection<ShareItem>) {
        if (shareItems.isEmpty()) {
            return
        }
        datas.addAll(shareItems)
    }

    /**
     * Refreshes every row of the given adapter, so any size or listener change reaches rows
     * already on screen.
     */
    fun refresh(adapter: RecyclerView.Adapter<*>) {
        adapter.notifyDataSetChanged()
    }

    fun setClickListener(clickListener: ShareListener?) {
        this.clickListener = clickListener
    }

    protected fun getClickListener(): ShareListener? {
        return clickListener
    }

    fun setListener(listener: ShareItemListener?) {
        this.listener = listener
    }

    protected fun getListener(): ShareItemListener? {
        return listener
    }

    fun setItemLayoutSize(size: Int) {
        layoutSize = size
    }

    protected fun getItemLayoutSize(): Int {
        return layoutSize
    }


    abstract fun buildView()

    open fun createAdapter( datas: List<ShareItem>): RecyclerView.Adapter<*>{
        return object : ShareAdapter(datas) {

            override fun onBindViewHolder(holder: ShareAdapter.ShareViewHolder, position: Int) {
                val item = datas[position]

                val container = holder.container
                // Only the width is set; the height keeps its default MIN_VALUE and stays
                // unchanged.
                container.setLayoutSize(layoutSize)

                // The item's count value is used as the drawable resource id.
                holder.icon.setImageResource(item.count)
                holder.name.text = item.name

                holder.itemView.setOnClickListener {
                    clickListener?.onItemSelected(item)
                }

                // Runs after the default binding, so this listener can override any bound field.
                listener?.onItemBound(item, holder)
            }
        }
    }

    open fun getContentView(): View? {
        return view
    }

    /**
     * Returned by getContentView; it stays null until a subclass assigns it.
     */
    protected var view: View? = null

    private var layoutManager: RecyclerView.LayoutManager? = null

    protected fun getLayoutManager(): RecyclerView.LayoutManager? {
        return layoutManager
    }

    /**
     * Writes the same field as setLayoutManager.
     */
    protected fun assignLayoutManager(manager: RecyclerView.LayoutManager?) {
        layoutManager = manager
    }

    protected var recyclerView: RecyclerView? = null

    private var clickListener: ShareListener? = null

    private var listener: ShareItemListener? = null

    /**
     * Defaults to WRAP_CONTENT (-2): width -2 with height MIN_VALUE passes the guard, and the
     * width becomes -2.
     */
    private var layoutSize: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Its onBindViewHolder is empty, so rows show no content unless a subclass binds them.
     */
    open class ShareAdapter(private val datas: List<ShareItem>) : RecyclerView.Adapter<ShareAdapter.ShareViewHolder>() {
        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
            // With a null root the item's own layout_ attributes are dropped, and RecyclerView
            // supplies default params when it attaches the row.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.common_item_share, null, false)
            return ShareViewHolder(view)
        }

        override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {

        }

        class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val container: FrameLayout = itemView.findViewById(R.id.container)
            private val tieContainer: LinearLayout = itemView.findViewById(R.id.tie_container)
            private val othersContainer: FrameLayout = itemView.findViewById(R.id.others_fl)

            val icon: ImageView = itemView.findViewById(R.id.icon)
            val name: TextView = itemView.findViewById(R.id.name)
        }
    }


    // Int.MIN_VALUE leaves that dimension unchanged
    protected fun View.setLayoutSize(width: Int = Int.MIN_VALUE, height: Int = Int.MIN_VALUE) {
        // A view without layout params is left unchanged.
        val layoutParams: ViewGroup.LayoutParams = this.layoutParams ?: return
        // Returns when both values are below WRAP_CONTENT, for example when both are left at
        // MIN_VALUE.
        if (width < ViewGroup.LayoutParams.WRAP_CONTENT && height < ViewGroup.LayoutParams.WRAP_CONTENT) return
        if (width != Int.MIN_VALUE) layoutParams.width = width
        if (height != Int.MIN_VALUE) layoutParams.height = height
        // Assigning the params back makes the view request a new layout.
        this.layoutParams = layoutParams
    }

}
