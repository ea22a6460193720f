/*
 * Builds and opens the warrant screen. openDetail packs the market (defaulting to "hk"), the
 * symbol, the tab index and an optional Stock into the intent. initBaseView reads those extras
 * back to set up the title bar and a two-page ViewPager tied to a SlidingTabLayout. The first page
 * is set from symbol and market. The second page gets a Stock, taken from the intent or built from
 * market and symbol.
 */
package com.fentalor.stock.module.quote.warrant

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.fentalor.stock.R
import com.fentalor.stock.views.TitleBar
import com.yx.basic.base.BaseActivity
import com.yx.quote.domainmodel.model.Stock

/**
 * Warrants and CBBCs on one underlying (key_market, key_symbol; none for the whole market, and
 * key_stock, its Stock with its type, where the opener holds one): the inline warrant list and
 * the bull/bear street stock distribution, tab_index picking the first page shown. A new
 * underlying picked in the warrant search reopens this screen on top.
 */
class WarrantActivity : BaseActivity() {

    /**
     * openDetail writes these extra keys and initBaseView reads them. If only one side is renamed,
     * the screen silently falls back to its defaults.
     */
    companion object {
        private const val KEY_MARKET = "key_market"
        private const val KEY_SYMBOL = "key_symbol"
        private const val KEY_TAB_INDEX = "tab_index"
        private const val KEY_STOCK = "key_stock"

        /**
         * Forwards to openDetail with clearTop false, so a new screen is stacked on top of any
         * warrant screen already open.
         */
        fun start(
            activity: Activity,
            symbol: String?,
            market: String?,
            issuer: String?,
            tabIndex: Int,
            sortType: Int = 4,
            fromStockDetail: Boolean = false,
            stock: Stock? = null,
        ) = openDetail(activity, symbol, market, issuer, tabIndex, sortType, fromStockDetail, false, stock)

        /** clearTop: replace an open warrant screen instead of stacking a new one. */
        @JvmStatic
        fun openDetail(
            activity: Activity,
            symbol: String?,
            market: String?,
            issuer: String?,
            tabIndex: Int,
            sortType: Int,
            fromStockDetail: Boolean,
            clearTop: Boolean,
            stock: Stock?,
        ) {
            val intent = Intent(activity, WarrantActivity::class.java)
            // A null market becomes "hk" here, and initBaseView applies the same default to an
            // intent that lacks the extra.
            intent.putExtra(KEY_MARKET, market ?: "hk")
            intent.putExtra(KEY_SYMBOL, symbol)
            intent.putExtra(KEY_TAB_INDEX, tabIndex)
            intent.putExtra(KEY_STOCK, stock)
            if (clearTop) {
                // Assigning flags replaces any existing ones. With FLAG_ACTIVITY_CLEAR_TOP, if a
                // WarrantActivity is already in the task, the activities above it are closed
                // instead of a copy being stacked.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_warrant

    override fun initBaseView() {
        super.initBaseView()
        val market = intent.getStringExtra(KEY_MARKET) ?: "hk"
        val symbol = intent.getStringExtra(KEY_SYMBOL)
        // A Stock passed in the intent wins. Otherwise one is built from market and symbol, or it
        // stays null when the symbol is null or empty. For example, with no key_stock, symbol
        // "700" and market "hk" give Stock.newStock("hk", "700").
        val stock = intent.getParcelableExtra<Stock>(KEY_STOCK) ?: if (symbol.isNullOrEmpty()) null else Stock.newStock(market, symbol)
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.warrant_title))
            setLeftViewOnClickListener { finish() }
        }
        val titles = arrayOf(getString(R.string.warrant_tab_inline), getString(R.string.warrant_tab_outstanding))
        val pager = findViewById<ViewPager>(R.id.warrant_view_pager)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches resumed.
        // getItem builds a fresh fragment on each call, so each page's input is set right after it
        // is constructed.
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = titles.size
            override fun getPageTitle(position: Int): CharSequence = titles[position]
            override fun getItem(position: Int): Fragment = if (position == 0) {
                InlineWarrantFragment().also { it.setStock(symbol, market) }
            } else {
                OutStandingFragment().also { it.setStock(stock) }
            }
        }
        // Binds the tabs to the pager's pages by title. This needs the adapter set above first.
        findViewById<SlidingTabLayout>(R.id.warrant_tab_layout).setViewPager(pager, titles)
        // Clamps the requested tab into the page range: 5 becomes 1 and -1 becomes 0.
        pager.currentItem = intent.getIntExtra(KEY_TAB_INDEX, 0).coerceIn(0, titles.size - 1)
    }
}
