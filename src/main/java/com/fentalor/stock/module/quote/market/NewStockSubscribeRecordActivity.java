/*
 * Shows the Hong Kong and US new-stock subscription records in two swipeable tabs, with a message
 * icon in the title bar that carries the message-center badge. The "defaultIndex" extra picks the
 * starting page, onStart sets up the adapter and tab strip once, and selecting a tab asks that
 * page to reload if it implements QuoteRefreshListener. The adapter caches one fragment per page
 * and replaces each cache with the instance the fragment manager returns.
 */
package com.fentalor.stock.module.quote.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.fentalor.stock.R;
import com.fentalor.stock.module.user.MessageCenterActivity;
import com.fentalor.stock.module.web.HkSubscribeRecordWebFragment;
import com.fentalor.stock.views.ScrollViewPager;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;

import config.MessageCenter;

import quote.QuoteRefreshListener;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * 港股/美股新股认购记录
 */

@Deprecated
public class NewStockSubscribeRecordActivity extends BaseActivity {

    /**
     * Built lazily in onStart; null means the pager has not been set up yet.
     */
    private RecordPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ScrollViewPager viewPager;
    private int defaultIndex;
    private TitleBar titleBar;

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setRightImg(R.drawable.ic_message_black);
        // Paired with onBadgeRemoved in onDestroy.
        MessageCenter.getInstance().onBadgeAdded(titleBar.getRightView());
        titleBar.getRightView().setOnClickListener(this::onMessageClick);
    }

    private void onMessageClick(View view) {
        MessageCenterActivity.start(this);
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();

        initTitleBar();

        tabLayout = findViewById(R.id.news_tab);
        viewPager = findViewById(R.id.view_pager);
        // With two pages and a limit of 2, both pages stay alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setScroll(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultIndex = getIntent().getIntExtra("defaultIndex", 0);
        // Only two pages exist, so any index other than 1 falls back to 0; for example, 3 or -1
        // opens page 0.
        if (defaultIndex != 1) {
            defaultIndex = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().onBadgeRemoved(titleBar.getRightView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_stock_subscribe_record;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Guarded so that returning to the activity does not rebuild the pager or reset the page.
        if (pagerAdapter == null) {
            pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Titles are bound to pages by position, so the array order must follow getItem, with
            // 0 first and then 1.
            tabLayout.setViewPager(viewPager, getResources().getStringArray(R.array.market_tab));
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // getItem here returns the cached page, creating it if absent, so the refresh
                    // reaches the fragment the adapter tracks.
                    Fragment fragment = pagerAdapter.getItem(position);
                    if (fragment instanceof QuoteRefreshListener) {
                        QuoteRefreshListener refreshListener = (QuoteRefreshListener) fragment;
                        refreshListener.refreshData();
                    }
                }

                // Reselecting the current tab does nothing.
                @Override
                public void onTabReselect(int position) {
                }
            });
            viewPager.setCurrentItem(defaultIndex);
        }
    }

    class RecordPagerAdapter extends FragmentPagerAdapter {

        private UsSubscribeRecordFragment usFragment;
        private HkSubscribeRecordWebFragment hkFragment;

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Position 0 gives the Hong Kong web record page and 1 the US record page, each
            // created on first request and then reused; any other position returns null, which a
            // getCount of 2 keeps from being asked for.
            Fragment fragment = null;
            switch (i) {
                case 0:
                    if (hkFragment == null) {
                        hkFragment = new HkSubscribeRecordWebFragment();
                    }
                    fragment = hkFragment;
                    break;
                case 1:
                    if (usFragment == null) {
                        usFragment = new UsSubscribeRecordFragment();
                    }
                    fragment = usFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * super may return a fragment the manager restored, and storing it keeps the cache
         * pointing at the attached instance that onTabSelect refreshes.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof HkSubscribeRecordWebFragment) {
                hkFragment = (HkSubscribeRecordWebFragment) item;
            } else if (item instanceof UsSubscribeRecordFragment) {
                usFragment = (UsSubscribeRecordFragment) item;
            }
            return item;
        }
    }

    /**
     * Starts the activity with the page to open, and onCreate maps the value to 0 or 1.
     */
    public static void start(Context context, int selectIndex) {
        Intent intent = new Intent(context, NewStockSubscribeRecordActivity.class);
        intent.putExtra("defaultIndex", selectIndex);
        context.startActivity(intent);
    }
}
