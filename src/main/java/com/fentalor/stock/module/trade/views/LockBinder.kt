/*
 * Inflates the lock layout into the given LockLayout as its child and returns the binding; it is
 * called as a no-argument function.
 */
package com.fentalor.stock.module.trade.views

import android.view.LayoutInflater
import com.fentalor.stock.databinding.LayoutLockBinding

internal class LockBinder(val lockLayout: LockLayout) : () -> LayoutLockBinding {
    override fun invoke(): LayoutLockBinding {
        return LayoutLockBinding.inflate(
            LayoutInflater.from(lockLayout.context), lockLayout, true
        )
    }
}
