/*
 * Tab select listener that ignores both selection and reselection.
 */
package com.fentalor.stock.module.trade.hold

import com.flyco.tablayout.listener.OnTabSelectListener

class EmptyTabListener : OnTabSelectListener {
    override fun onTabSelect(position: Int) {
    }

    override fun onTabReselect(position: Int) {
    }
}
