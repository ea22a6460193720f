/*
 * Pages a fixed set of fragments with titles, keyed by each fragment's hashCode so the pager can
 * detect reordering and removal. Two maps record where each fragment sat before and after the last
 * change. notifyDataSetChanged rebuilds the current map, lets the base class ask getItemPosition
 * about every existing page, then copies the new layout into the previous map. The fragment list
 * is stored without copying, so callers edit it and then call notifyDataSetChanged.
 */
package com.fentalor.stock.module.trade.order;

import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.yx.basic.base.BaseFragment;

import java.util.List;

public class TradeFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<BaseFragment> fragments;
    /**
     * Maps a fragment's hashCode to its position (as a string) in the list as it is now.
     */
    private SparseArray<String> currentIndexMap;
    private SparseArray<String> previousIndexMap;
    private List<String> titles;

    private void refreshCurrentIndex() {
        this.currentIndexMap.clear();
        for (int i = 0; i < this.fragments.size(); i++) {
            // getItemId widens an int hashCode, so intValue returns it unchanged.
            this.currentIndexMap.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    private void refreshPreviousIndex() {
        this.previousIndexMap.clear();
        for (int i = 0; i < this.fragments.size(); i++) {
            this.previousIndexMap.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    public TradeFragmentPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.titles = titles;
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.previousIndexMap = new SparseArray<>();
        this.currentIndexMap = new SparseArray<>();
        refreshPreviousIndex();
        refreshCurrentIndex();
    }

    @Override
    public void notifyDataSetChanged() {
        refreshCurrentIndex();
        super.notifyDataSetChanged();
        refreshPreviousIndex();
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public long getItemId(int i) {
        // FragmentPagerAdapter uses this id in the tag of the fragment it stores, so a fragment
        // keeps its instance when it moves.
        return this.fragments.get(i).hashCode();
    }

    /**
     * A fragment missing from the current list, or whose index changed, returns POSITION_NONE so
     * the pager rebuilds it. Example: [A, B] becomes [B, A]; A was "0" and is now "1", so it gets
     * NONE. A fragment absent from the previous map stays unchanged.
     */
    @Override
    public int getItemPosition(Object object) {
        int hashCode = object.hashCode();
        String currentIndex = this.currentIndexMap.get(hashCode);
        if (currentIndex == null) {
            return POSITION_NONE;
        }
        int size = this.previousIndexMap.size();
        for (int i = 0; i < size; i++) {
            int keyAt = this.previousIndexMap.keyAt(i);
            if (keyAt == hashCode) {
                return currentIndex.equals(this.previousIndexMap.get(keyAt)) ? POSITION_UNCHANGED : POSITION_NONE;
            }
        }
        return POSITION_UNCHANGED;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int i) {
        return this.titles.get(i);
    }
}
