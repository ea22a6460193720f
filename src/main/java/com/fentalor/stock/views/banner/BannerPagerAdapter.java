/*
 * Feeds banner pages to a ViewPager, taking each page's view, image binding and width from the
 * BannerItemProvider. In loop mode the page count is the item count plus two, and toRealPosition
 * maps page positions to item indexes so the extra first and last pages show copies of the last
 * and first items. Views are created once per page position and kept in viewCache, then rebound
 * and reattached each time the pager instantiates that page.
 */
package com.fentalor.stock.views.banner;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * banner pager adapter
 *
 */
public class BannerPagerAdapter<T> extends PagerAdapter {

private Context context;
private CustomBanner.BannerItemProvider<T> itemProvider;
private CustomBanner.OnBannerClickListener<T> itemClickListener;
private List<T> items;
/**
 * Keyed by page position, not item index, so in loop mode a mirror page and the page it copies
 * each get their own view.
 */
private SparseArray<View> viewCache = new SparseArray<>();
private boolean loopEnabled;

public BannerPagerAdapter(Context context, CustomBanner.BannerItemProvider<T> itemProvider, List<T> items) {
    this.context = context;
    this.itemProvider = itemProvider;
    // Read from the provider only here; later changes go through setLoopEnabled.
    this.loopEnabled = itemProvider.isLoopEnabled();
    this.items = items;
}

// In loop mode the first and last pages mirror the last and first items
private int toRealPosition(int position) {
    // With three items the pages are 0 to 4: page 0 maps to item 2, page 4 to item 0, and pages 1
    // to 3 to items 0 to 2.
    if (loopEnabled) {
        if (position == 0) {
            return items.size() - 1;
        } else if (position == getCount() - 1) {
            return 0;
        } else {
            return position - 1;
        }
    } else return position;
}

@Override
public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
}

@Override
public int getCount() {
    if (items == null || items.isEmpty()) return 0;
    else return loopEnabled ? items.size() + 2 : items.size();
}

@Override
public int getItemPosition(@NonNull Object object) {
    // Makes the pager rebuild every page on notifyDataSetChanged, which setLoopEnabled relies on
    // since toggling loop changes both the count and the mapping.
    return POSITION_NONE;
}

/**
 * get cached view of banner page
 * @param position page position
 * @return cached view
 */
public View getCachedView(int position) {
    return viewCache.get(position);
}

private void onItemClicked(int realPosition, T item, View clickedView) {
    if (itemClickListener != null) {
        itemClickListener.onPageClick(realPosition, item);
    }
}


@Override
@NonNull
public Object instantiateItem(@NonNull ViewGroup container, int position) {
    int realPosition = toRealPosition(position);
    View view = viewCache.get(position);
    if (view == null) {
        view = itemProvider.createView(context, realPosition);
        viewCache.put(position, view);
    }
    // A cached view may still sit in a parent, and addView throws IllegalStateException for a
    // child that already has one, so it is detached first.
    ViewParent parent = view.getParent();
    if (parent != null) {
        ((ViewGroup) parent).removeView(view);
    }
    T item = items.get(realPosition);
    itemProvider.bindImage(context, view, realPosition, item);
    // Reports the item index rather than the page position, so a click on a mirror page matches a
    // click on the page it copies.
    view.setOnClickListener(clickedView -> onItemClicked(realPosition, item, clickedView));
    container.addView(view);
    return view;
}

@Override
public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
}

@Override
public float getPageWidth(int position) {
    int realPosition = toRealPosition(position);
    return itemProvider.getPageWidth(realPosition);
}

/**
 * get loop enabled
 *
 * @return loop enabled
 */
public boolean isLoopEnabled() {
    return loopEnabled;
}

/**
 * set loop enabled
 *
 * @param loopEnabled loop enabled
 */
public void setLoopEnabled(boolean loopEnabled) {
    this.loopEnabled = loopEnabled;
    notifyDataSetChanged();
}

/**
 * Takes an item index, unlike the page positions used elsewhere, and returns null instead of
 * throwing when it is out of range or there are no items.
 */
public T getItem(int position) {
    if (items == null || items.isEmpty() || position < 0 || position >= items.size())
        return null;
    return items.get(position);
}

public void setItemClickListener(CustomBanner.OnBannerClickListener<T> itemClickListener) {
    this.itemClickListener = itemClickListener;
}
}
