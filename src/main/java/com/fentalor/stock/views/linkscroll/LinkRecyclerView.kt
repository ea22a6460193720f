/*
 * A RecyclerView whose rows, plus one optional linked scroll view outside the list, scroll
 * horizontally together. LinkRecyclerAdapter's callbacks drive it: resetOtherScrolls on touch-down
 * stops the other flings and starts a sync, syncScroll copies each offset to the others, and
 * onScrollEnd ends the sync. refreshEnable turns false while syncing and back to true on touch-up
 * or a move of the list. A GestureDetector turns taps and long presses into layout positions for
 * the click callbacks.
 */
package com.fentalor.stock.views.linkscroll

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yx.basic.utils.log.Logger2

class LinkRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Read by the adapter's isRefreshEnabled; false only from a syncScroll during a sync until the
     * next onScrollEnd or ACTION_MOVE on the list.
     */
    var refreshEnable: Boolean = true
        private set
    private var isSyncing = false
    private var linkedScrollView: LinkHorizontalScrollView? = null
    private var onLongClickCallback: ((Int) -> Unit)? = null
    private var onClickCallback: ((Int) -> Unit)? = null
    private var gestureDetector: GestureDetector = GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                // A long press outside any row is ignored.
                val child = findChildViewUnder(e.x, e.y) ?: return
                val position = getChildLayoutPosition(child)
                onLongClickCallback?.invoke(position)
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val child = findChildViewUnder(e.x, e.y)
                return if (child == null) {
                    false
                } else {
                    val position = getChildLayoutPosition(child)
                    onClickCallback?.invoke(position)
                    true
                }
            }
        })

    init {
        addOnItemTouchListener(
            object : OnItemTouchListener {
                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ): Boolean {
                    // When the detector reports a tap on a row, the list claims the gesture and
                    // this listener's empty onTouchEvent gets the rest of it; otherwise events go
                    // on to the rows and their scroll views.
                    return gestureDetector.onTouchEvent(e)
                }

                override fun onTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            }
        )
    }

    fun setLinkedScrollView(scrollView: LinkHorizontalScrollView?) {
        linkedScrollView = scrollView
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            // Any drag on the list itself turns refresh back on.
            MotionEvent.ACTION_MOVE -> refreshEnable = true
        }
        return super.onTouchEvent(e)
    }

    fun resetOtherScrolls(currentScrollView: LinkHorizontalScrollView?) {
        isSyncing = true
        // Compared by reference, so the scroll view being touched keeps its fling.
        if (currentScrollView != linkedScrollView) {
            linkedScrollView?.stopFling()
        }
        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        // Only visible rows are visited; rows that appear later are aligned by the adapter's draw
        // listener.
        for (position in firstVisibleItem..lastVisibleItem) {
            val holder = findViewHolderForAdapterPosition(position) as? LinkRecyclerAdapter.LinkViewHolder
                    ?: continue
            val scrollView = holder.getScrollView() ?: continue
            if (currentScrollView != scrollView) {
                scrollView.stopFling()
            }
        }
    }

    fun onScrollEnd() {
        Logger2.d(
                "linkRecyclerView",
                "onScrollEnd"
        )
        refreshEnable = true
        isSyncing = false
    }

    fun syncScroll(currentScrollView: LinkHorizontalScrollView?, offset: Int) {
        if (isSyncing) {
            Logger2.d(
                    "linkRecyclerView",
                    "synScroll"
            )
            refreshEnable = false
        }
        // A row scrolled to 120 moves the linked view and every other visible row to x = 120; the
        // source view is skipped because it is already there.
        if (currentScrollView != linkedScrollView) {
            linkedScrollView?.scrollTo(offset, 0)
        }
        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        for (position in firstVisibleItem..lastVisibleItem) {
            val holder = findViewHolderForAdapterPosition(position) as? LinkRecyclerAdapter.LinkViewHolder
                    ?: continue
            val scrollView = holder.getScrollView() ?: continue
            if (currentScrollView != scrollView) {
                scrollView.scrollTo(offset, 0)
            }
        }
    }

    /**
     * The callback receives the layout position of the tapped row.
     */
    fun setOnClickCallBack(onClickCallback: ((Int) -> Unit)?) {
        this.onClickCallback = onClickCallback
    }

    fun setOnLongClickCallBack(onLongClickCallback: ((Int) -> Unit)?) {
        this.onLongClickCallback = onLongClickCallback
    }
}
