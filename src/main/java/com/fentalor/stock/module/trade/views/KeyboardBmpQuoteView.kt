/*
 * Quote panel for the custom keyboard and quick-trade screens that shows the latest price and
 * reports taps to its owner through callback. Tapping the latest-price area sends Last, and
 * tapping the refresh icon sends Refresh and spins the icon. The spin stops at the next repeat
 * after setLatestPrice marks the quote updated, or when its repeats run out, and the icon stays
 * disabled while it spins.
 */
package com.fentalor.stock.module.trade.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.onSingleClick
import draw.DensityUtils

/**
 * 自定义键盘和快速交易页面，显示行情信息的界面
 */
class KeyboardBmpQuoteView(
    context: Context,
    val callback: (QuoteAction) -> Unit
) : ConstraintLayout(context) {

    private val latestTv by lazy { findViewById<TextView>(R.id.latest_tv) }
    private val refreshIv by lazy { findViewById<ImageView>(R.id.refresh_iv) }

    init {
        LayoutInflater.from(context).inflate(R.layout.keyboard_bmp_quote, this, true)
        DensityUtils.dpToPx(12f).let { setPadding(it, it, it, it) }
        background = ResUtils.getAppDrawable(R.color.colorForeground_light)

        findViewById<View>(R.id.latest_click).onSingleClick { callback(QuoteAction.Last) }
        refreshIv.onSingleClick {
            callback(QuoteAction.Refresh)
            playRefreshAnimation()
        }
    }

    /**
     * Reset at the start of each refresh spin and set by setLatestPrice; the animation listener
     * reads it on every repeat to decide whether to stop.
     */
    private var quoteUpdated = false

    private fun playRefreshAnimation() {
        // playing animation
        quoteUpdated = false
        val anim = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        // 设置匀速旋转
        anim.interpolator = LinearInterpolator()
        anim.duration = 500
        // 500 ms per turn and 30 repeats give at most 31 turns, about 15.5 seconds, if no price
        // arrives.
        anim.repeatCount = 30
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                refreshIv.setEnabled(false)
            }

            override fun onAnimationEnd(animation: Animation?) {
                refreshIv.setEnabled(true)
            }

            override fun onAnimationRepeat(animation: Animation?) {
                // Cancelling at a repeat ends the spin on a full turn, and onAnimationEnd then
                // re-enables the icon.
                if (quoteUpdated && animation!=null) {
                    animation?.cancel()
                }
            }

        })
        refreshIv.startAnimation(anim)
    }

    /**
     * Shows price and marks the quote updated, so a running refresh spin stops at its next repeat.
     */
    fun setLatestPrice(price: String?, change: String?) {
        latestTv.text = price
        quoteUpdated = true
    }

    enum class QuoteAction {
        Last, Refresh, Quotes
    }

}
