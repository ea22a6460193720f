package com.fentalor.stock.module.trade.hold

import tablayout.TabSelectListener

/**
 * Selecting or reselecting a tab does nothing beyond what the tab layout already does.
 */
class EmptyTabListener : TabSelectListener {
    override fun onTabSelect(position: Int) {
    }

    override fun onTabReselect(position: Int) {
    }
}
