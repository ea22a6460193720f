/*
 * Layout that removes itself from its parent when a touch ends more than 50dp horizontally from
 * where it began. The touch listener is set on itself: it records the x position on down and
 * compares it on up or cancel.
 */
package com.fentalor.stock.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import draw.DensityUtils
import kotlin.math.abs

class FringeLayout : RelativeLayout, View.OnTouchListener {

    /**
     * Swipe threshold of 50dp, converted to pixels once when the view is created.
     */
    val effectLen = DensityUtils.dpToPx(50f);
    var mX:Float =0f;

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ){
        setOnTouchListener(this)
    }
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if(event == null) return false;
        when(event.action){
            MotionEvent.ACTION_DOWN->{
                mX = event.x;
                // Claiming the down event is what makes the later up or cancel arrive here.
                return true;
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL->{
                // Only horizontal distance counts, in either direction; vertical movement is
                // ignored.
                val abs = abs(event.x - mX)
                if(abs>=effectLen){
                    dismiss()
                    return true;
                }
            }
        }
        return false;
    }

    private fun dismiss(){
        // Removes this layout from its direct parent, so the layout stays only if the caller keeps
        // another reference to it.
        val vp=parent as ViewGroup;
        vp.removeView(this);
    }
}
