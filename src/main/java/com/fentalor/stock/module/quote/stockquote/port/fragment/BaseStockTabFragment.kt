/*
 * Tab fragments under a StockDetailFragment take a view already cached in its sub-tab pool, keyed
 * by getGreyType(), and inflate a fresh one through the base class only when none is cached.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.utils.log.Logger2

/**
 * 行情二级TAB，优先复用StockDetailFragment中缓存的视图
 */
abstract class BaseStockTabFragment : BaseFragment() {

    abstract fun getGreyType(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A parent that is neither null nor a StockDetailFragment makes this cast throw.
        val parentFragment = parentFragment as StockDetailFragment?
        if (parentFragment != null) {
            val subTabMap = parentFragment.getSubTabManager().getSubTabViewPool()
            var reuseView: View? =
                subTabMap[getGreyType()]
            if (reuseView != null) {
                Logger2.log(TAG, "onCreateView:复用视图,子tab缓冲池:$subTabMap")
                // The base onCreateView is skipped on this path, so initBaseView runs on the
                // reused view here.
                initBaseView(reuseView)
                return reuseView
            }
        }
        Logger2.log(TAG, "onCreateView:新建视图")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

}
