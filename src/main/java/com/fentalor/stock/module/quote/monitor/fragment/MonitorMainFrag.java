/*
 * Builds the monitor screen in code: a row of market tabs above a RecyclerView. Selecting a tab
 * highlights it, sets the host's title and requests the first 50 signals for that market in the
 * current scope. The reply refills the list handed to the adapter. selectedIndex records the
 * latest choice so that a late reply for another tab is dropped.
 */
package com.fentalor.stock.module.quote.monitor.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.adapter.MonitorSignalAdapter;
import com.fentalor.stock.module.quote.monitor.api.MonitorLoader;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import com.fentalor.stock.module.quote.monitor.api.request.SignalListRequestBody;
import com.fentalor.stock.module.quote.monitor.api.response.SignalListResponse;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import app.util.UiUtil;
import host.MonitorTabHost;
import observer.ResponseObserver;

/**
 * The signal monitor: one tab per market (HK, US, A shares), each listing that market's latest
 * signals. The host tells which tab opens first and within which scope (its opt/hold sub-tab).
 */
public class MonitorMainFrag extends BaseFragment {
    /**
     * MARKETS and TITLES are parallel: index i gives the market code and the tab title of the same
     * tab.
     */
    private static final String[] MARKETS = {"hk", "us", "hs"};
    private static final int[] TITLES = {R.string.basic_hk_stock, R.string.basic_us_stock, R.string.basic_hs_stock};

    private final MonitorLoader monitorLoader = new MonitorLoader();
    private final List<SignalNotification> signals = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private MonitorSignalAdapter adapter;
    /**
     * Sent with every request; it stays 0 unless the host supplies a scope.
     */
    private int scope;
    private int selectedIndex;

    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabBar = new LinearLayout(context);
        for (int i = 0; i < MARKETS.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> selectTab(index));
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, UiUtil.dpToPx(44f), 1));
            tabs.add(tab);
        }
        root.addView(tabBar);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MonitorSignalAdapter(context, signals);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        int tab = 0;
        if (getActivity() instanceof MonitorTabHost) {
            MonitorTabHost host = (MonitorTabHost) getActivity();
            // Clamps the host's tab to a valid index: 5 becomes 2, -1 becomes 0.
            tab = Math.max(0, Math.min(MARKETS.length - 1, host.getDefaultTab()));
            scope = host.getDefaultOptHoldSubTab();
        }
        // Selecting here also sends the first request, so the list starts loading as soon as the
        // view is built.
        selectTab(tab);
        return root;
    }

    private void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            tabs.get(i).setTextColor(ResUtils.getAppColor(i == index ? R.color.colorAccent : R.color.wv));
        }
        if (getActivity() instanceof MonitorTabHost) {
            ((MonitorTabHost) getActivity()).setTitle(ResUtils.getAppString(TITLES[index]));
        }
        // Always asks from offset 0 for 50 signals. bindToLifecycle ties the subscription to the
        // fragment's lifecycle.
        monitorLoader.getSignalList(new SignalListRequestBody(MARKETS[index], scope, 0, 50))
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<SignalListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<SignalListResponse> response) {
                        super.onNext(response);
                        // Drops replies for a tab that is no longer selected. Tapping HK and then
                        // US quickly means HK's late reply arrives after selectedIndex is 1, so it
                        // is ignored.
                        if (index != selectedIndex) {
                            return;
                        }
                        // Cleared even on failure or missing data, so the previous market's
                        // signals never stay under a new tab.
                        signals.clear();
                        if (response.isSuccess() && response.getData() != null && response.getData().getList() != null) {
                            signals.addAll(response.getData().getList());
                        }
                        // signals is the list given to the adapter and is refilled in place, so
                        // the adapter is notified instead of being handed a new list.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
