package com.fentalor.stock.module.quote.stockquote

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.fentalor.stock.R
import com.fentalor.stock.model.storage.sharedpreferences.StockTempStorage
import com.fentalor.stock.module.option.fragment.OptionChainContainerFragment
import com.fentalor.stock.module.quote.stockquote.finance.StockFinanceFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.AProfileFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.BaseStockTabFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.NoticeFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.ProfileFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.StockQuoteContainerFragment
import com.fentalor.stock.module.quote.stockquote.port.fragment.StockQuoteFragment
import com.yx.basic.base.BaseFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * One stock of the detail screen: owns the StockDetailViewModel that the quote page and the tabs
 * share, and pages between the quote page and the security's other tabs (notices, the option
 * chain, profile, financials) as the view model's QuoteFlags.tabs list them. Arguments:
 * KEY_MARKET, KEY_CODE, KEY_INDEX, KEY_TARGET_TAB_INDEX (-1 none), option_param (handed to the
 * option chain), key_grey_type.
 * Views that the quote page (key 800) and the F10 tabs (their grey type) drop when the pager
 * destroys them are kept in the view pools, and the next page instance reuses them.
 */
class StockDetailFragment : BaseFragment() {

    class ViewPool {
        val viewMap: MutableMap<Int, View?> = HashMap()
    }

    class SubTabManager {
        private val subTabViewPool: MutableMap<Int, View?> = HashMap()
        fun getSubTabViewPool(): MutableMap<Int, View?> = subTabViewPool
    }

    val viewModel: StockDetailViewModel by lazy { ViewModelProvider(this)[StockDetailViewModel::class.java] }
    val viewPool = ViewPool()
    private val subTabManager = SubTabManager()
    var greyType: Int = 1
        private set
    private var viewPager: ViewPager? = null
    private val pages = ArrayList<Pair<String, () -> Fragment>>()

    val quoteInfo: QuoteInfo?
        get() = viewModel.getQuoteLiveData(greyType).value

    fun getSubTabManager(): SubTabManager = subTabManager

    override fun getLayoutId(): Int = R.layout.fragment_stock_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        greyType = args?.getInt("key_grey_type", 1) ?: 1
        val stock = Stock.newStock(args?.getString("KEY_MARKET"), args?.getString("KEY_CODE"))
        if (stock != null) {
            viewModel.stock = stock
            viewModel.tempStock = StockTempStorage.getTempOrDefault(stock.id)
        }
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                val view = f.view ?: return
                (view.parent as? ViewGroup)?.removeView(view)
                when (f) {
                    is StockQuoteFragment -> viewPool.viewMap[800] = view
                    is BaseStockTabFragment -> subTabManager.getSubTabViewPool()[f.getGreyType()] = view
                }
            }
        }, true)
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        if (!isStockReady()) return
        // The quote page until the first quote tells the view model which pages the security has.
        buildPages(listOf(800))
        val pager = view.findViewById<ViewPager>(R.id.detail_view_pager)
        viewPager = pager
        pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = pages.size
            override fun getItem(position: Int): Fragment = pages[position].second()
            override fun getPageTitle(position: Int): CharSequence = pages[position].first

            // The quote page stays; the pages after it are made again when the security's tabs change them.
            override fun getItemPosition(page: Any): Int =
                if (page is StockQuoteContainerFragment) POSITION_UNCHANGED else POSITION_NONE
        }
        val tabLayout = view.findViewById<SlidingTabLayout>(R.id.detail_tab_layout)
        tabLayout.setViewPager(pager)
        tabLayout.visibility = View.GONE
        var target = arguments?.getInt("KEY_TARGET_TAB_INDEX", -1) ?: -1
        viewModel.getPageModelLiveData().observe(viewLifecycleOwner) { flags ->
            val titles = pages.map { it.first }
            buildPages(flags?.tabs ?: return@observe)
            if (pages.map { it.first } != titles) {
                pager.adapter?.notifyDataSetChanged()
                tabLayout.notifyDataSetChanged()
                tabLayout.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
            }
            if (target in pages.indices) {
                pager.currentItem = target
                target = -1
            }
        }
        // The refresh icon of a quote without pushes (StockBasicView, the classic page) asks for the quote again.
        viewModel.placeholderLiveData.observe(viewLifecycleOwner) { viewModel.loadQuoteInfo() }
    }

    private fun isStockReady(): Boolean = try {
        viewModel.stock
        true
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

    /**
     * The page of each tab that the view model lists for the security, in its order. Tabs that the
     * quote page shows itself (501 constituents) or that have no page here are left out.
     */
    private fun buildPages(tabs: List<Int>) {
        pages.clear()
        val stock = viewModel.stock
        for (tab in tabs) {
            when (tab) {
                800, 801, 802 -> pages.add(getString(R.string.quotes) to { StockQuoteContainerFragment.newInstance(greyType, 0) })
                504 -> pages.add(getString(R.string.stock_notice_title) to { NoticeFragment() })
                900 -> {
                    val optionParam = arguments?.getBundle("option_param")
                    pages.add(getString(R.string.stock_detail_tab_option) to { OptionChainContainerFragment.newInstance(false, 0, optionParam) })
                }
                100 -> pages.add(getString(R.string.stock_detail_tab_profile) to { if (stock.isHSStock) AProfileFragment() else ProfileFragment() })
                200 -> pages.add(getString(R.string.stock_finance_title) to { financePage(stock) })
            }
        }
    }

    /** The financials as StockFinanceActivity shows them: the chart first, and the switch to the statements' list. */
    private fun financePage(stock: Stock): Fragment {
        val args = Bundle()
        args.putParcelable("KEY_STOCK", stock)
        return StockFinanceFragment().initialization(args)
    }

    /** Landscape charts exist for the quote page only. */
    fun isRotationSupported(): Boolean = isStockReady() && (viewPager?.currentItem ?: 0) == 0

    /** Back on another page returns to the quote page first. */
    fun interceptsBack(): Boolean {
        val pager = viewPager ?: return false
        if (pager.currentItem == 0) return false
        pager.currentItem = 0
        return true
    }
}
