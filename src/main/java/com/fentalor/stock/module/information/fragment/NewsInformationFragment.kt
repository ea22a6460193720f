/*
 * Builds the news screen: a title bar pushed below the status bar, with search and message
 * buttons, and a tab pager whose pages are chosen from the feature strategy. initBaseView fills
 * the paired titles and fragments lists, starting with RecommendMainFragment and ending with
 * OptionalNewsFragment, then attaches the lazy adapter, which reads those lists by position.
 * jumpToFastNews switches to the WeekNewsFragment page when that page was added. Becoming visible
 * sets the navigation bar style for the theme and requests an advertising pop, and onDestroy
 * releases the message badge registered during view setup.
 */
package com.fentalor.stock.module.information.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentNewsInformationBinding
import com.fentalor.stock.module.quote.search.SearchAllActivity
import com.fentalor.stock.module.user.MessageCenterActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.adapter.NoStorePageAdapter
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import config.MessageCenter
import draw.DensityUtils
import app.feature2.TradeFeature
import advertising.AdvertisingPopManager
import theme.ThemeManager

/**
 *
@Description:  资讯
 **/
class NewsInformationFragment : BaseBindFragment<FragmentNewsInformationBinding>() {

    /**
     * titles[i] is the tab label for fragments[i], so every page must append to both lists
     * together or labels shift onto the wrong pages.
     */
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    private fun onSearchClick(view: View) {
        SearchAllActivity.start(mActivity)
    }

    private fun onMessageClick(view: View) {
        MessageCenterActivity.start(mActivity as BaseActivity)
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        val statusBarHeight = DensityUtils.getStatusBarHeight(mActivity)
        val container = mViewBinding.titleBar.container
        DensityUtils.setStatusBarColor(mActivity, android.R.color.transparent)
        // Adds the status bar height to the existing top padding so the title bar content sits
        // below the transparent status bar.
        container.setPadding(container.paddingLeft, container.paddingTop + statusBarHeight, container.paddingRight, container.paddingBottom)
        mViewBinding.titleBar.ivSearch.setOnClickListener(this::onSearchClick)
        mViewBinding.titleBar.ivMessage.setOnClickListener(this::onMessageClick)

        // The badge registered here is released in onDestroy.
        MessageCenter.getInstance().showBadge(mViewBinding.titleBar.ivMessage, 0, 2)
        val strategy = SingleManager.getFeatureStrategy()
        titles.add(ResUtils.getAppString(R.string.tab_news_title))//综合
        fragments.add(RecommendMainFragment())
        // Example: if only this check passes and no fast-news or calendar feature is present, the
        // tabs are general, US and watchlist news, which makes three pages.
        if (strategy.isRestricted(TradeFeature.NEWS_US)) {
            titles.add(ResUtils.getAppString(R.string.tab_news_us))//美股
            fragments.add(RecommendNewsFlash.newInstance(1002))
        }
        if (strategy.isRestricted(TradeFeature.NEWS_CN)) {
            titles.add(ResUtils.getAppString(R.string.tab_news_cn))//A股
            fragments.add(RecommendNewsFlash.newInstance(1003))
        }
        // Any one of the three fast-news features is enough to add the tab.
        if (strategy.hasAnyFeature(TradeFeature.NEWS_FAST_HK, TradeFeature.NEWS_FAST_US, TradeFeature.NEWS_FAST_CN)) {
            titles.add(ResUtils.getAppString(R.string.fast_news))//快讯
            fragments.add(WeekNewsFragment())
        }
        if (strategy.hasAnyFeature(TradeFeature.NEWS_CALENDAR_HK, TradeFeature.NEWS_CALENDAR_US, TradeFeature.NEWS_CALENDAR_CN)) {
            titles.add(ResUtils.getAppString(R.string.information_calendar))//财经日历
            fragments.add(EcoCalendarFragment())
        }
        titles.add(ResUtils.getAppString(R.string.optional_stock))//自选资讯
        fragments.add(OptionalNewsFragment())
        // The first access here creates the lazy adapter, and the lists must already be filled
        // because the pager asks for the page count when the adapter is attached.
        mViewBinding.viewPager.adapter = adapter
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager)
    }

    /**
     * getItem hands back the stored instances rather than creating new fragments, so each page
     * keeps the object created in initBaseView.
     */
    private val adapter by lazy {
        object : NoStorePageAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
    }

    fun jumpToFastNews() {
        // With no pages there is nothing to select.
        if (adapter.count == 0) {
            return
        }
        // The first WeekNewsFragment found becomes the current page; if none was added, the
        // current page stays as it is.
        for (index in 0 until adapter.count) {
            val item = adapter.getItem(index)
            if (item is WeekNewsFragment) {
                mViewBinding.viewPager.currentItem = index
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageCenter.getInstance().onBadgeRemoved(mViewBinding.titleBar.ivMessage)
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // Only the change to visible restyles the bar and requests the pop; becoming hidden does
        // nothing extra here.
        if (isVisible) {
            if (ThemeManager.getInstance().isLightTheme()) {
                DensityUtils.setLightNavigationBarDefault(mActivity)
            } else {
                DensityUtils.setNightNavigationBarDefault(mActivity)
            }
            AdvertisingPopManager.showAdvertisingPop(this, 3)
        }
    }
}
