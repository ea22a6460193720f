package com.fentalor.stock.utils

import com.yx.basic.common.SingleManager

class Throttler private constructor(private val intervalMillis: Int) {
    /**
     * Starts at 0 so the first call always runs immediately.
     */
    private var lastRunTime: Long = 0

    /**
     * Runs at once if the interval has passed; otherwise keeps only the latest post, delayed by
     * the remaining time, e.g. interval 300 and 100 ms elapsed gives a 200 ms delay.
     */
    fun postThrottled(runnable: Runnable) {
        val currentTime = System.currentTimeMillis()
        val delay = (currentTime - this.lastRunTime)
        if (delay >= intervalMillis) {
            // Run immediately and update the last run time
            SingleManager.getHandlerTools().run {
                // Drops a pending delayed copy so it does not run again right after. Removal
                // matches the same Runnable instance only.
                removeCallbacks(runnable)
            }
            this.lastRunTime = System.currentTimeMillis()
            runnable.run()
        } else {
            // Schedule the runnable to be run after the remaining time until intervalMillis has passed since the last run
            SingleManager.getHandlerTools().run {
                removeCallbacks(runnable)
            }
            val remainingTime = if (delay < 0) -delay else intervalMillis - delay
            this.lastRunTime = currentTime + remainingTime
            SingleManager.getHandlerTools().run {
                postDelayed(runnable, remainingTime)
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(intervalMillis: Int = 300): Throttler {
            return Throttler(intervalMillis)
        }
    }
}
