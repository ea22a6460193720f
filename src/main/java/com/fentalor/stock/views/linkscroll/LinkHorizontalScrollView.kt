/*
 * A horizontal scroll view that reports touch-down, touch-up or cancel and each scroll offset to a
 * ScrollCallback, so linked rows can follow it, and that can stop or start its own fling. Stopping
 * a fling goes through the framework's private OverScroller, read by reflection. Two styleable
 * attributes set up an optional jump to the right end in onLayout; once a key flag is stored in
 * PrefsHolder, later layouts skip that jump.
 */
package com.fentalor.stock.views.linkscroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import android.widget.OverScroller
import callback.ScrollCallback
import com.fentalor.stock.R
import com.fentalor.stock.utils.ViewUtils2
import com.yx.basic.utils.log.Logger2
import app.util.PrefsHolder

class LinkHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : HorizontalScrollView(context, attrs, defStyleAttr, defStyleRes) {

    private var scroller: OverScroller? = null

    var callback: ScrollCallback? = null
    /**
     * Suffix of the PrefsHolder flag; when it is null, hasSavedScroll is always false and
     * markScrollSaved does nothing, so the jump repeats on every qualifying layout.
     */
    private val scrollKey: String?
    private var flingScheduled = false

    private val initialScrollMode: Int

    init {
        isHorizontalFadingEdgeEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        initScroller()
        val a = context.obtainStyledAttributes(attrs, R.styleable.LinkHorizontalScrollView)
        // Any nonzero value enables the jump to the end in onLayout.
        initialScrollMode = a.getInt(1, 0)
        scrollKey = a.getString(0)
        a.recycle()
    }

    /**
     * First child width plus horizontal padding minus view width: a child of 900 with padding 0
     * and 0 in a 360-wide view gives 540. This is zero with no child and negative when the content
     * is narrower.
     */
    private fun getScrollRange(): Int {
        return getChildAt(0)?.let { child ->
            child.width + paddingLeft + paddingRight - width
        } ?: 0
    }

    private fun hasSavedScroll(): Boolean {
        return scrollKey?.let { key ->
            PrefsHolder.getInstance().getBoolean("LinkHorizontalScrollView_$key")
        } ?: false
    }

    private fun markScrollSaved() {
        scrollKey?.let { key ->
            PrefsHolder.getInstance().putBoolean("LinkHorizontalScrollView_$key", true)
        }
    }

    // The framework keeps its OverScroller private; read it so a running fling can be stopped.
    private fun initScroller() {
        try {
            val scrollerField = HorizontalScrollView::class.java.getDeclaredField("mScroller").apply {
                isAccessible = true
            }
            // Stays null if the lookup fails or the field is not an OverScroller; stopFling then
            // does nothing.
            scroller = scrollerField[this] as? OverScroller
        } catch (e: Throwable) {
            Logger2.e("LinkHorizontalScrollView", e)
        }
    }

    fun scheduleFling() {
        if (flingScheduled) {
            return
        }
        // Only the first call posts the fling; the flag is never cleared, so every later call
        // returns early.
        postDelayed({ flingAfterDelay(this) }, 500)
        flingScheduled = true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val scrollRange = getScrollRange()
        // Jump to the end once per key when the view asks for it.
        if (initialScrollMode != 0 && scrollRange > 0 && !hasSavedScroll()) {
            scrollTo(scrollRange, 0)
            markScrollSaved()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        callback?.onScrolled(this, l)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val result = super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                callback?.onDown(this)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                callback?.onUp()
            }
        }
        return result
    }

    fun stopFling() {
        scroller?.abortAnimation()
    }

    fun setScrollCallBack(scrollCallback: ScrollCallback) {
        callback = scrollCallback
    }

    companion object {
        private fun flingAfterDelay(scrollView: LinkHorizontalScrollView) {
            // The negated value flings back toward the start, with its size taken from
            // ViewUtils2.getFlingDuration for the current scrollX.
            scrollView.fling(-ViewUtils2.getFlingDuration(scrollView.scrollX.toDouble()))
        }
    }
}
