/*
 * Rotates a view, reusing one RotateAnimation cached in a tag keyed by the view id. setTrueTag
 * sets the plain tag, and the listener checks it at each repeat to cancel the rotation.
 */
package com.fentalor.stock.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation

fun View.startRotateAnimation(fromDegrees:Float,toDegrees:Float,duration:Long,repeatCount:Int){
    // A cached animation keeps the degrees from its first call; only duration and repeatCount are
    // updated.
    var animation: Animation? = this.getTag(this.id) as? RotateAnimation

    if(animation == null) {
        animation = RotateAnimation(fromDegrees,toDegrees,
                Animation.RESTART, 0.5f,
                Animation.RESTART, 0.5f)
    }

    animation.duration = duration
    animation.repeatCount = repeatCount
    // Resets the stop flag so that an earlier setTrueTag does not cancel this run.
    this.setTag(false)

    var listener  =  object : Animation.AnimationListener {
        override fun onAnimationStart(anim: Animation?) {

        }

        override fun onAnimationEnd(anim: Animation?) {

        }

        override fun onAnimationRepeat(anim: Animation?) {
            if(this@startRotateAnimation.getTag() as? Boolean == true){
                anim?.cancel()
            }
        }

    }
    animation.setAnimationListener(listener)

    this.setTag(this.id,animation)

    this.startAnimation(animation)
}

/***
 *  可控制的动画开放
 *  调用setTrueTag 即可停止动画
 * */
fun View.setTrueTag(){

    // The rotation stops at the next repeat, not immediately.
    this.setTag(true)
}
