/*
 * Works like the lock binder but for TradeLockLayout: calling it inflates the trade lock layout,
 * attaches it to that view and returns the binding.
 */
package com.fentalor.stock.module.trade.views

import android.view.LayoutInflater
import com.fentalor.stock.databinding.LayoutTradeLockBinding

internal class TradeLockBinder(val lockLayout: TradeLockLayout) : () -> LayoutTradeLockBinding {
    override fun invoke(): LayoutTradeLockBinding {
        return LayoutTradeLockBinding.inflate(
            LayoutInflater.from(lockLayout.context), lockLayout, true
        )
    }
}
