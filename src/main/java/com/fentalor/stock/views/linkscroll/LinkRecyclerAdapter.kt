/*
 * Base adapter that wires each row's LinkHorizontalScrollView into its LinkRecyclerView:
 * touch-down stops the other rows' flings, each scroll is mirrored to the other rows and recorded
 * in scrollOffset, and touch-up ends the sync. On every draw, each wired row's scroll view is
 * moved to the recorded offset, so recycled or newly attached rows line up with the rest. The
 * recycler is held weakly, and the callbacks do nothing once it is gone.
 */
package com.fentalor.stock.views.linkscroll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import callback.ScrollCallback
import java.lang.ref.WeakReference

abstract class LinkRecyclerAdapter<VH : RecyclerView.ViewHolder>(recycler: LinkRecyclerView) :
        RecyclerView.Adapter<VH>() {

    val inflater: LayoutInflater = LayoutInflater.from(recycler.context)
    private var scrollOffset: Int = 0
    private val context = recycler.context
    protected val recyclerRef = WeakReference(recycler)

    /**
     * Runs on each draw of a row, so this scrollTo keeps pulling the row back to the shared
     * offset.
     */
    private val offsetCaller: (LinkHorizontalScrollView) -> Unit = { scrollView ->
        scrollView.scrollTo(getScrollOffset(this), 0)
    }
    private val scrollListener: ScrollCallback = object : ScrollCallback {
        override fun onDown(v: LinkHorizontalScrollView) {
            recyclerRef.get()?.resetOtherScrolls(v)
        }

        override fun onUp() {
            recyclerRef.get()?.onScrollEnd()
        }

        override fun onScrolled(v: LinkHorizontalScrollView, offset: Int) {
            recyclerRef.get()?.syncScroll(v, offset)
            setScrollOffset(this@LinkRecyclerAdapter, offset)
        }

    }

    protected fun isRefreshEnabled(): Boolean {
        return recyclerRef.get()?.refreshEnable ?: false
    }

    /**
     * Subclasses bind their content in bindItem. A holder is wired only on its first bind and
     * keeps that wiring when reused, since wiring again would add a second attach listener.
     */
    final override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder is LinkViewHolder) {
            if (!holder.isBound) {
                holder.bindScrollView(offsetCaller, scrollListener)
            }
        }
        bindItem(holder, position)
    }

    abstract fun bindItem(holder: VH, position: Int)

    abstract class LinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var isBound = false
            private set

        abstract fun getScrollView(): LinkHorizontalScrollView?
        fun bindScrollView(
                offsetCaller: (LinkHorizontalScrollView) -> Unit,
                caller: ScrollCallback
        ) {
            // With no scroll view, isBound still becomes true, so that holder is never wired
            // later.
            getScrollView()?.let { scrollView ->
                val drawListener = ViewTreeObserver.OnDrawListener {
                    offsetCaller.invoke(scrollView)
                }
                // Keeps the draw listener registered only while the view is attached; the check
                // below covers a view that is already attached when wiring happens.
                scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        v.viewTreeObserver.addOnDrawListener(drawListener)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        v.viewTreeObserver.removeOnDrawListener(drawListener)
                    }
                })
                if (scrollView.isAttachedToWindow) {
                    scrollView.viewTreeObserver.addOnDrawListener(drawListener)
                }
                // All rows share this one ScrollCallback from the adapter.
                scrollView.callback = caller
            }
            isBound = true
        }
    }

    companion object {

        private fun getScrollOffset(adapter: LinkRecyclerAdapter<*>): Int {
            return adapter.scrollOffset
        }

        private fun setScrollOffset(adapter: LinkRecyclerAdapter<*>, value: Int) {
            adapter.scrollOffset = value
        }

    }

}
