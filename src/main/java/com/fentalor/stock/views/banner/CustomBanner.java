/*
 * Shows a list of items as pages of a ViewPager, with an optional corner indicator and a timer
 * that can turn the pages. setPages builds a new BannerPagerAdapter and resets the position. Every
 * page change, whether from a swipe, the timer or resetPosition, goes through one page change
 * listener. That listener updates the indicator, reports the item to the click listener and, when
 * looping, moves from a mirror page to the page it mirrors. realPosition turns the pager's page
 * numbers into item indexes, and the timer task runs through a handler on the main looper.
 */
package com.fentalor.stock.views.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.util.UiUtil;

/**
 * A banner of pages that the user swipes or that turn by themselves; with more than one item the
 * pages loop (the first and last pages mirror the other end, see BannerPagerAdapter). In
 * {@link BannerMode#ORDINARY} a "current/total" indicator shows in the lower right corner.
 */
public class CustomBanner<T> extends FrameLayout {

    public enum BannerMode {
        NONE, ORDINARY
    }

    /**
     * Makes and fills the view of each page.
     */
    public interface BannerItemProvider<T> {
        View createView(Context context, int position);

        void bindImage(Context context, View view, int position, T item);

        default boolean isLoopEnabled() {
            return true;
        }

        default float getPageWidth(int position) {
            return 1f;
        }
    }

    public interface OnBannerClickListener<T> {
        void onPageClick(int position, T item);

        void onPageSelected(int position, T item);
    }

    private final BannerViewPager pager;
    private final NumberIndicator indicator;
    /**
     * Tied to the main looper, so turnTask runs on the UI thread and may move the pager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerPagerAdapter<T> adapter;
    private List<T> items;
    private OnBannerClickListener<T> clickListener;
    /**
     * Delay between two turns in ms, reused when the view is attached again.
     */
    private long turningInterval;
    /**
     * Stays true while the view is detached so onAttachedToWindow can restart turning; only
     * stopTurning clears it.
     */
    private boolean turning;

    /**
     * Moves one page forward and posts itself again. It ends itself when turning was stopped or
     * there are fewer than two pages. The modulo wraps the last page to page 0, e.g. with 5 pages
     * page 4 goes to 0.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || adapter == null || adapter.getCount() < 2) {
                return;
            }
            pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            handler.postDelayed(this, turningInterval);
        }
    };

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new BannerViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        indicator = new NumberIndicator(context);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        int margin = UiUtil.dpToPx(8f);
        indicatorParams.setMargins(margin, margin, margin, margin);
        addView(indicator, indicatorParams);
        indicator.setVisibility(GONE);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                // Skipped while there are no items, so adapter.getItem is not asked for an item
                // that isn't there.
                if (clickListener != null && items != null && !items.isEmpty()) {
                    int real = realPosition(position);
                    clickListener.onPageSelected(real, adapter.getItem(real));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once a mirror page settles, jump to the page it mirrors without animation.
                if (state == ViewPager.SCROLL_STATE_IDLE && adapter != null && adapter.isLoopEnabled() && adapter.getCount() > 2) {
                    // With 5 pages, settling on page 0 jumps to page 3 and settling on page 4
                    // jumps to page 1. The check for more than 2 pages keeps a banner with one or
                    // two pages from jumping.
                    int current = pager.getCurrentItem();
                    if (current == 0) {
                        pager.setCurrentItem(adapter.getCount() - 2, false);
                    } else if (current == adapter.getCount() - 1) {
                        pager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void setPages(BannerItemProvider<T> provider, List<T> items) {
        this.items = items;
        adapter = new BannerPagerAdapter<>(getContext(), provider, items);
        // The listener stored earlier is handed to each new adapter, so setOnPageClickListener may
        // be called before or after setPages.
        adapter.setItemClickListener(clickListener);
        pager.setAdapter(adapter);
        // Comes after setAdapter so the pager starts on the right page of the new adapter.
        resetPosition();
    }

    public void setOnPageClickListener(OnBannerClickListener<T> listener) {
        clickListener = listener;
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    public void setBannerMode(BannerMode mode) {
        indicator.setVisibility(mode == BannerMode.ORDINARY ? VISIBLE : GONE);
        // Refreshes the text so it is current when the indicator becomes visible.
        updateIndicator();
    }

    public void setScroll(boolean scroll) {
        // False makes the pager ignore swipes; the timer still turns pages because setCurrentItem
        // does not go through touch handling.
        pager.scrollEnabled = scroll;
    }

    public void startTurning(long intervalMillis) {
        // Clears any pending task first, so repeated calls never leave two tasks queued.
        stopTurning();
        turningInterval = intervalMillis;
        turning = true;
        handler.postDelayed(turnTask, intervalMillis);
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Puts the pager back on its first page, since the item count may have changed.
            resetPosition();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending task is removed; turning keeps its value so turning resumes on attach.
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            // Removing first keeps a task that is still queued from being doubled.
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, turningInterval);
        }
    }

    private void resetPosition() {
        // Page 1 is the first real item when the pages loop with more than 2 pages; otherwise page
        // 0.
        pager.setCurrentItem(adapter != null && adapter.isLoopEnabled() && adapter.getCount() > 2 ? 1 : 0, false);
        updateIndicator();
    }

    /**
     * When looping, page 0 mirrors the last item, so pages shift by one and wrap: with 3 items,
     * page 0 gives 2, page 1 gives 0 and page 4 gives 0. Without looping the page number is the
     * index itself.
     */
    private int realPosition(int page) {
        if (adapter == null || !adapter.isLoopEnabled() || items == null || items.isEmpty()) {
            return page;
        }
        return (page - 1 + items.size()) % items.size();
    }

    private void updateIndicator() {
        int total = items == null ? 0 : items.size();
        // Shows e.g. "2/5" for the second of five items; no items gives an empty text.
        indicator.setText(total == 0 ? "" : (realPosition(pager.getCurrentItem()) + 1) + "/" + total);
    }

    /**
     * A pager as high as its tallest page, whose swiping can be turned off.
     */
    private static class BannerViewPager extends ViewPager {
        boolean scrollEnabled = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With scrolling off, the pager neither takes a drag away from its pages nor handles
            // touches itself, so taps still reach the page views.
            return scrollEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollEnabled && super.onTouchEvent(ev);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Applies only when the height is not fixed, as with the WRAP_CONTENT the banner gives
            // it. Each child page is measured with unlimited height and the tallest one decides.
            // Only pages currently held as children count, so the height can change as pages are
            // created.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
