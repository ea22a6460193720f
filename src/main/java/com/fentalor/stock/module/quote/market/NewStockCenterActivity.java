/*
 * Shows the new-stock center: four fixed list pages in a tabbed pager under a pull-to-refresh
 * layout, plus two links that open web pages for subscription records and the stock calendar.
 * start puts the requested page index into the intent, onCreate reads it, and onResume builds the
 * adapter and tab strip once and selects that page. A pull-to-refresh asks the current page to
 * reload through QuoteRefreshListener. The RefreshStateListener callbacks, onRefreshComplete and
 * onRefreshError, both stop the spinner.
 */
package com.fentalor.stock.module.quote.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentalor.stock.R;
import com.fentalor.stock.databinding.ActivityNewStockCenterBinding;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.base.BaseBindActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ServerUrls;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import draw.DensityUtils;

import quote.QuoteRefreshListener;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fentalor.stock.utils.EventBuffer;
import com.yx.basic.common.SingleManager;

/**
 * 新股中心列表
 */

public class NewStockCenterActivity extends BaseBindActivity<ActivityNewStockCenterBinding> implements
        OnRefreshListener, RefreshStateListener {

    /**
     * The page shown first; it comes from the "defaultIndex" extra and defaults to 1.
     */
    private int selectedIndex;
    private List<String> tabTitles;
    private TabPagerAdapter pagerAdapter;
    private Drawable arrowDownIcon = ResUtils.getDrawableWithBounds(BaseApplication.getAppContext(),
            R.drawable.ic_arrow_drop_down_normal, DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(15.0F));
    private Drawable filterArrowIcon = ResUtils.getDrawableWithBounds(BaseApplication.getAppContext(),
            R.drawable.ic_rank_filter_arrow, DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(15.0F));
    /**
     * When true, updateTabTitle shifts every position above 0 up by one.
     */
    private boolean tabOffsetEnabled = false;

    /**
     * Opens the center on page 1, the second tab.
     */
    public static void startDefault(Context context) {
        start(context, 1);
    }

    public static void start(Context context, int selectIndex) {
        Intent intent = new Intent(context, NewStockCenterActivity.class);
        intent.putExtra("defaultIndex", selectIndex);
        context.startActivity(intent);
    }

    /**
     * This and onRefreshError both end the refresh animation, so the spinner stops whether the
     * reload succeeds or fails.
     */
    @Override
    public void onRefreshComplete() {
        mViewBinding.refreshLayout.finishRefresh();
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        findViewById(R.id.subscribe_record_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.openWithTitle(NewStockCenterActivity.this, "", ServerUrls.buildApiUrl(String.format("/acct/ecm/index.html#/subscription-record?exchangeType=%s", "hk")));
            }
        });

        findViewById(R.id.ipo_calender_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.openWithTitle(NewStockCenterActivity.this, "", ServerUrls.buildApiUrl(String.format("/webapp/hz-stock/new-stock-calendar.html")));
            }
        });
        // Only pull-to-refresh is used; load-more is off.
        mViewBinding.refreshLayout.setEnableLoadMore(false);
        mViewBinding.refreshLayout.setOnRefreshListener(this);
        // With four pages and a limit of 4, no page is ever farther than the limit from the
        // current one, so each page stays created once shown.
        mViewBinding.viewPager.setOffscreenPageLimit(4);
        mViewBinding.viewPager.setScroll(false);


    }

    @Override
    public void onRefreshError() {
        mViewBinding.refreshLayout.finishRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here and applied in onResume when the adapter is first built.
        selectedIndex = getIntent().getIntExtra("defaultIndex", 1);
        EventBuffer eventBuffer = SingleManager.getSingle(EventBuffer.class);
        // The buffer is optional: when SingleManager has no EventBuffer, no entry is recorded.
        if (eventBuffer != null) {
            eventBuffer.recordEntry("msg_ipo_", null);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshCurrentFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check makes this a one-time setup, so later resumes keep the existing pages and
        // selection.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            mViewBinding.viewPager.setAdapter(pagerAdapter);
            String[] titles = getResources().getStringArray(R.array.new_stock_center_tab);
            tabTitles = new ArrayList<>();
            Collections.addAll(tabTitles, titles);
            // At language type 3 (English) the tabs take their natural widths with 10 padding instead of equal
            // spacing.
            if (AppGlobal.getLanguageType() == 3) {
                mViewBinding.tabLayout.setTabSpaceEqual(false);
                mViewBinding.tabLayout.setTabPadding(10.0F);
            }
            mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager, tabTitles.toArray(new String[0]));
            // The pager and the strip are both set so that the highlighted tab matches the page
            // shown.
            mViewBinding.viewPager.setCurrentItem(selectedIndex);
            mViewBinding.tabLayout.setCurrentTab(selectedIndex);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_stock_center;
    }

    /**
     * Renames one tab both in tabTitles and on its title view. For example, with the offset on,
     * position 2 becomes 3 while 0 stays 0; a resulting position at or past the tab count is
     * ignored.
     */
    public void updateTabTitle(int position, String title) {
        // 启用偏移时，除第一个外的tab下标后移一位
        if (tabOffsetEnabled && position > 0) {
            position = position + 1;
        }
        if (mViewBinding.tabLayout != null && position < mViewBinding.tabLayout.getTabCount()) {
            tabTitles.set(position, title);
            mViewBinding.tabLayout.getTitleView(position).setText(title);
        }
    }

    /**
     * 刷新当前选中的Fragment
     */
    private void refreshCurrentFragment() {
        // getItem returns the list entry, which instantiateItem has replaced with the fragment the
        // manager actually shows, so the visible page is the one refreshed; pages that do not
        // implement QuoteRefreshListener are skipped.
        Fragment fragment = pagerAdapter.getItem(mViewBinding.viewPager.getCurrentItem());
        if (fragment instanceof QuoteRefreshListener) {
            QuoteRefreshListener refreshListener = (QuoteRefreshListener) fragment;
            refreshListener.refreshData();
        }
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Starts with four new fragments in tab order, and entries are swapped for the manager's
         * instances as pages are instantiated.
         */
        private List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            populateFragments();
        }

        private void populateFragments() {
            fragments.add(new SendTableFragment());
            fragments.add(new SubscribeFragment());
            fragments.add(new WaitingListFragment());
            fragments.add(new ListedFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Ids come from the page position, so a restored fragment keeps its tag in the manager.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super returns the fragment the manager already holds for this position when one
            // exists, for example after a restore, so the list is updated to that instance instead
            // of the unused new one.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Known fragments report their current index; any other object gets POSITION_NONE.
            return fragments.contains(object) ? fragments.indexOf(object) : POSITION_NONE;
        }
    }
}
