package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * The app's sliding tab bar: the library's, with its titles changeable in place.
 */
public class YxSlidingTabLayout extends SlidingTabLayout {

    /**
     * SlidingTabLayout's textBold value for bold titles whether selected or not.
     */
    private static final int TEXT_BOLD_BOTH = 2;

    public YxSlidingTabLayout(Context context) {
        super(context);
    }

    public YxSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YxSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the shown tabs' titles, in order; extra titles are ignored. A bar with no tabs yet takes the titles as
     * its tabs, over a pager of empty pages that only keeps the selection.
     */
    public void setTitles(String[] titles) {
        if (getTabCount() == 0) {
            ViewPager pages = new ViewPager(getContext());
            pages.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return titles.length;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    return position;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return false;
                }
            });
            // The pager is never shown and never scrolls, so each page picked moves the line as a finished scroll would.
            pages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    YxSlidingTabLayout.this.onPageScrolled(position, 0, 0);
                }
            });
            setViewPager(pages, titles);
            return;
        }
        int count = Math.min(getTabCount(), titles.length);
        for (int i = 0; i < count; i++) {
            TextView title = getTitleView(i);
            if (title != null) {
                title.setText(titles[i]);
            }
        }
    }

    /**
     * Re-reads the tabs from the view pager's adapter.
     */
    public void updateViewPager() {
        notifyDataSetChanged();
    }

    public void setAlwaysBold(boolean alwaysBold) {
        if (alwaysBold) {
            setTextBold(TEXT_BOLD_BOTH);
        }
    }

    /**
     * False makes a tab tap jump to its page instead of scrolling there.
     */
    public void setClickTabToSmoothScroll(boolean smoothScroll) {
        setSnapOnTabClick(!smoothScroll);
    }
}
