/*
 * Base for quote fragments that share one StockDetailViewModel with the nearest
 * StockDetailFragment above them and read their grey type from the arguments. The ViewModel is
 * fetched in onCreate before the superclass runs, so subclasses can use it from then on.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment

open class BaseQuoteFragment<T : ViewBinding?> : BaseBindFragment<T>() {
    protected lateinit var viewModel: StockDetailViewModel
    /**
     * 记录对应的Fragment
     */
    protected var tabFragment: BaseFragment? = null

    /**
     * 灰度类型，来自参数key_grey_type
     */
    protected var greyType: Int = 1

    private fun initViewModel() {
        viewModel = ViewModelProvider(findStockDetailFragment())[StockDetailViewModel::class.java]
    }

    override fun getBundleData() {
        super.getBundleData()
        // Absent arguments or an absent key both give 1.
        greyType = arguments?.getInt("key_grey_type", 1) ?: 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initViewModel()
        super.onCreate(savedInstanceState)
    }

    /**
     * 向上查找最近的StockDetailFragment作为ViewModel的持有者，找不到则使用自身
     */
    protected fun findStockDetailFragment(): Fragment {
        var parent: Fragment? = this
        // Stops once a parent's parent is a StockDetailFragment, or breaks at the top of the
        // chain; with no match the owner falls back to this fragment alone.
        while (parent?.parentFragment !is StockDetailFragment) {
            parent = parent?.parentFragment ?: break
        }
        return parent?.parentFragment ?: this
    }

    companion object {
    }
}
