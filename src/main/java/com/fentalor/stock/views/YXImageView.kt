/*
 * Image view that separates a tap from a long press itself and reports both to its Clicker. When
 * longClickEnable is set, a press schedules longPressRunnable after the system long-press timeout.
 * If the runnable runs before release, the Clicker gets onLongPressChanged true, later false on
 * release or cancel, and no onClick. A release before the timeout removes the pending runnable and
 * reports onClick.
 */
package com.fentalor.stock.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.yxzq.support.skin.widget.SkinCompatImageView

/**
 * 另一种处理onClick 和onLongClick 互斥的思路
 */
class YXImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : SkinCompatImageView(context, attributeSet, defStyle){
    private val longPressRunnable = Runnable { triggerLongPress() }
    /**
     * Set once the long press has fired. On release it decides between ending a long press and
     * reporting a click, and it is reset so the next gesture starts fresh.
     */
    private var longPressTriggered = false

    var clicker: Clicker? = null

    var longClickEnable = false

    private fun triggerLongPress() {
        longPressTriggered = true
        clicker?.onLongPressChanged(this, true)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // 0.按下操作
            MotionEvent.ACTION_DOWN -> {
                //  开启handle表示设置了长按监听
                if (longClickEnable) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout().toLong())
                }
                // Returning true on down is what lets the view receive the following up and cancel
                // events.
                return true
            }
            // 1.抬起操作
            MotionEvent.ACTION_UP -> {
                //用户取消了这次操作，自己star的长按逻辑
                if (longPressTriggered) {
                    longPressTriggered = false
                    clicker?.onLongPressChanged(this, false)
                } else {
                    // 移除handle，自己star的点击逻辑
                    removeCallbacks(longPressRunnable)
                    clicker?.onClick(this)
                }
            }

            // Cancel never produces a click. It only drops the pending long press and closes one
            // that was already reported.
            MotionEvent.ACTION_CANCEL -> {
                // 移除handle，结束长按状态
                removeCallbacks(longPressRunnable)
                if (longPressTriggered) {
                    longPressTriggered = false
                    clicker?.onLongPressChanged(this, false)
                }
            }
        }

        // Up and all other actions end here and return false.
        return false
    }
}
