/*
 * Hosts two rank pages in a ViewPager tied to a SlidingTabLayout, and keeps one quote-time line
 * for whichever page is showing. Each page pushes its time through updateQuoteTime, which stores
 * it by page index in quoteTimes. A page switch reads the stored time back, so the line shows the
 * selected page's time and never the other page's. codes, titles and quoteTimes share one index
 * order, 0 for the first plate and 1 for the second.
 */
package com.fentalor.stock.module.quote.market

import android.content.Context
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.feature2.TradeFeature
import com.flyco.tablayout.SlidingTabLayout
import com.fentalor.stock.R
import com.fentalor.stock.views.TitleBar
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager

/**
 * US pre-market and after-hours ranks, one PreAfterStockFragment each (plates USPRE_ALL and
 * USAFT_ALL); the line under the tabs shows the quote time the current page reported.
 */
class PreAfterStockActivity : BaseActivity() {
    /**
     * The index here is the page position and the type argument of updateQuoteTime, so reordering
     * these codes also swaps which slot of quoteTimes each page fills.
     */
    private val codes = arrayOf("USPRE_ALL", "USAFT_ALL")
    /**
     * Both slots start null, and the line shows empty text until that page reports a time.
     */
    private val quoteTimes = arrayOfNulls<String>(2)
    private lateinit var viewPager: ViewPager
    private lateinit var quoteTimeText: TextView

    companion object {
        /** Only while the US market is offered. */
        @JvmStatic
        fun canOpen(context: Context): Boolean =
            SingleManager.getFeatureStrategy().isRestricted(TradeFeature.MARKET_US)
    }

    override fun getLayoutId(): Int = R.layout.activity_pre_after_stock

    override fun initBaseView() {
        super.initBaseView()
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.pre_after_rank))
            setLeftViewOnClickListener { finish() }
        }
        quoteTimeText = findViewById(R.id.tv_quote_time)
        viewPager = findViewById(R.id.view_pager)
        val titles = arrayOf(getString(R.string.before_plate), getString(R.string.after_plate))
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and this
        // state adapter may destroy an off-screen page and build it again later through getItem.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = codes.size
            override fun getItem(position: Int): Fragment = PreAfterStockFragment.newInstance("us", codes[position])
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A page that has not reported yet blanks the line instead of leaving the previous
                // page's time on screen.
                quoteTimeText.text = quoteTimes[position] ?: ""
            }
        })
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager, titles)
    }

    /** A page reported its quote time; type 0 is the pre-market page, 1 the after-hours page. */
    fun updateQuoteTime(time: String?, type: Int) {
        // The time is stored even when its page is off screen, so selecting that page later shows
        // it. type must be 0 or 1, or the array write throws. A call before initBaseView stores
        // the time, then fails on the uninitialised lateinit viewPager.
        quoteTimes[type] = time
        if (viewPager.currentItem == type) {
            quoteTimeText.text = time ?: ""
        }
    }
}
