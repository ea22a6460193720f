/*
 * Builds the tab strip and pager for editing, one page per editable group from OptStockManager.
 * The US group (id 2) is dropped when that market feature is off, and groups 4, 5 and 9 are always
 * dropped. The launch arguments are read once to pick the first tab and the stock to preselect,
 * and later rebuilds reuse the chosen tab index. A watchlist change rebuilds the pages at once
 * when visible; otherwise needReload defers the rebuild to onVisibleChange.
 */
package com.fentalor.stock.module.quote.optional;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockEditGroupAdapter;
import com.fentalor.stock.views.YxSlidingTabLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;

import app.util.ObjectUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;
import event.OptStockChangedEvent;
import app.model.StockGroup;
import app.feature2.TradeFeature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 自选股以及头部管理
 */
public class OptStockEditContainerFragment extends BaseFragment {
    private List<StockGroup> groups = new ArrayList<>();
    private OptStockEditGroupAdapter groupAdapter;
    private YxSlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String stockId;
    /**
     * A page index into groups, not a group id; it is -1 when the requested group is absent.
     */
    private int groupIndex;
    /**
     * True until selectCurrentGroup has read the arguments once.
     */
    private boolean needRefresh = true;
    /**
     * True when the pages must be rebuilt the next time the fragment is visible.
     */
    private boolean needReload = true;

    public static OptStockEditContainerFragment newInstance(String stockId, int groupId) {
        Bundle args = new Bundle();
        args.putString("stock_id", stockId);
        args.putInt("group_id", groupId);
        OptStockEditContainerFragment fragment = new OptStockEditContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes groups 4, 5 and 9 from the given list in place; all others stay.
     */
    private void removeSpecialGroups(List<StockGroup> groups) {
        Iterator<StockGroup> groupIterator = groups.iterator();
        while (groupIterator.hasNext()) {
            StockGroup next = groupIterator.next();
            if (next.getGroupId() == 4) {
                groupIterator.remove();
            } else if (next.getGroupId() == 5) {
                groupIterator.remove();
            } else if (next.getGroupId() == 9) {
                groupIterator.remove();
            }
        }
    }

    /**
     * On the first call it looks up the argument group id in the freshly filled groups and stores
     * its index and the stock id. Later calls skip this and reselect groupIndex. Because the index
     * is kept rather than the id, a reload that changes the group order keeps the same tab
     * position.
     */
    private void selectCurrentGroup() {
        if (needRefresh) {
            needRefresh = false;
            Bundle args = getArguments();
            if (args != null) {
                // A missing key gives 0.
                int groupId = args.getInt("group_id");
                groupIndex = findGroupIndex(groupId);
                stockId = args.getString("stock_id");
            }
        }
        viewPager.setCurrentItem(groupIndex);
        tabLayout.onPageSelected(this.groupIndex);
    }

    private void reloadGroups() {
        if (!isShowing()) {
            return;
        }
        groups.clear();
        needReload = false;
        // Only the first group with id 2 is removed, because the loop breaks after one removal.
        List<StockGroup> temp = SingleManager.getOptStockManager().getGroups();
        if (!SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKET_US)) {
            //去掉美股自选组
            Iterator<StockGroup> groupIterator = temp.iterator();
            while (groupIterator.hasNext()) {
                StockGroup next = groupIterator.next();
                if (next.getGroupId() == 2) {
                    groupIterator.remove();
                    break;
                }
            }
        }
        // Example: groups 1, 2, 3, 4, 5, 9, 10 with the US feature off leave 1, 3 and 10; an
        // argument group id of 3 then selects index 1.
        removeSpecialGroups(temp);
        groups.addAll(temp);
        // The stock id is read here on the first build because the adapter below needs it, and
        // selectCurrentGroup reads the arguments only after the adapter exists.
        if (needRefresh && getArguments() != null) {
            stockId = getArguments().getString("stock_id");
        }
        groupAdapter = new OptStockEditGroupAdapter(getChildFragmentManager(), groups, this.stockId);
        viewPager.setAdapter(groupAdapter);
        tabLayout.setViewPager(viewPager);
        // Must run after groups is refilled, since findGroupIndex searches it.
        selectCurrentGroup();
    }

    /**
     * Linear search in the current order; returns -1 for an empty list or no match.
     */
    public int findGroupIndex(int groupId) {
        if (ObjectUtil.isNotEmptyCollection(groups)) {
            for (int i = 0; i < groups.size(); i++) {
                if (groupId == groups.get(i).getGroupId())
                    return i;
            }
        }
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_opt_stock_edit_container;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        needReload = true;
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewpager);
        SingleManager.getRxBus().toAutoLifecycleObservable(this, OptStockChangedEvent.class, FragmentEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<OptStockChangedEvent>() {
                    @Override
                    public void onNext(OptStockChangedEvent o) {
                        if (isShowing()) {
                            needReload = true;
                            reloadGroups();
                        } else {
                            needReload = true;
                        }
                    }
                });
        // Initial build. If the fragment is not yet showing, this returns early, and needReload
        // makes onVisibleChange do the build.
        reloadGroups();
    }

    @Override
    protected void onVisibleChange(boolean isShow) {
        // Also rebuilds when the pager has no child views.
        if (isShowing() && (needReload || viewPager.getChildCount() == 0)) {
            reloadGroups();
        }
    }
}
