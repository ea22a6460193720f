/*
 * Screen for IPO delivery entries in one market, passed as the "market" extra; the screen finishes
 * when that extra is empty. The title bar carries a message icon that opens the message center,
 * going through login first when the user is not logged in. Changes from the header sort
 * container, pull-to-refresh, state-layout reload and load-more all lead to loadData. The first
 * three go through resetAndLoad, which rewinds the page to 1 and clears the no-more flag. Rows are
 * rendered from ipoList, and the badge that initTitleBar registers on the title bar is removed in
 * onDestroy.
 */
package com.fentalor.stock.module.quote.market;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.MessageCenterActivity;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.ipo.response.IpoDelivered;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.util.CommonUtils;

import config.MessageCenter;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import injector.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import com.fentalor.stock.utils.EventBuffer;

@Deprecated
public class CommittedTableActivity extends BaseActivity implements OnRefreshListener,OnLoadMoreListener, LandTitleContainer.ChangeListener {

    private String market;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    private TitleBar titleBar;
    private LandTitleContainer titleContainer;
    /**
     * Page counter; it starts at 1, and resetAndLoad sets it back to 1.
     */
    private int page = 1;
    private List<IpoDelivered> ipoList = new ArrayList<>();
    private SlimAdapter adapter;
    /**
     * Sort key; onStateChanged sets it to "apply_date" when the header reports type 0.
     */
    private String sortBy = "apply_date";
    /**
     * Set to false when the header reports state 2, and to true for any other state.
     */
    private boolean statusFilterEnabled = true;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_committed_table;
    }

    /**
     * Registers the right-hand title view with MessageCenter's badge handling; onDestroy removes
     * the registration from the same view.
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);

        titleBar.setRightImg(R.drawable.ic_message_black);
        MessageCenter.getInstance().onBadgeAdded(titleBar.getRightView());
        titleBar.getRightView().setOnClickListener(v -> onMessageClick(v));
    }

    private void onMessageClick(View v) {
        // A logged-in user goes straight to the message center. Otherwise login is opened for a
        // result, and the message center opens only if it returns RESULT_OK, so cancelling leaves
        // the user on this screen.
        if (SingleManager.getUserInfo().isLogin()) {
            MessageCenterActivity.start(this);
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, (activity, requestCode, resultCode, data) -> {
                if (resultCode == RESULT_OK) {
                    MessageCenterActivity.start(activity);
                }
            });
        }
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        // The entry is recorded only when an EventBuffer singleton can be found; a null lookup
        // skips it.
        EventBuffer eventBuffer = SingleManager.getSingle(EventBuffer.class);
        if (eventBuffer != null) {
            eventBuffer.recordEntry("msg_ecm_", null);
        }
        market = getIntent().getStringExtra("market");
        // Without a market the list has nothing to query, so the screen closes.
        if (TextUtils.isEmpty(market)) {
            finish();
        }
        
    }
    
    @Override
    protected void initBaseView() {
        super.initBaseView();

        initTitleBar();

        titleContainer = findViewById(R.id.title_container);
        // Double status and the starting sort state are set before initTitles builds the header.
        titleContainer.setDoubleStatus(true);
        titleContainer.setSortState(0, 1);
        titleContainer.initTitles();
        // The roc column is disabled and its icons removed; onStateChanged removes them again
        // after every header change.
        TextView rocTv = titleContainer.findViewById(R.id.roc_tv);
        rocTv.setEnabled(false);
        rocTv.setCompoundDrawables(null, null, null, null);
        titleContainer.setChangeListener(this);

        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.line_divider), true));
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        stateLayout = findViewById(R.id.layout_state);

        // Reload shows the loading state first, then does the same reset as pull-to-refresh.
        stateLayout.setOnReloadListener(() -> onReload());
        adapter = SlimAdapter.create().register(R.layout.item_had_committed, IpoDelivered.class, new SlimInjector<IpoDelivered>() {
            @Override
            public void onInject(IpoDelivered data, ViewHolder<? extends ViewHolder> holder) {
                // Each text field is passed through CommonUtils.dashIfEmpty before it is set.
                holder.setText(R.id.name_tv, CommonUtils.dashIfEmpty(data.getCompanyName()));
                holder.setText(R.id.date_tv, CommonUtils.dashIfEmpty(data.getPubDate()));
                holder.setText(R.id.status_tv, CommonUtils.dashIfEmpty(data.getStatusDesc()));
                TextView tvBook = (TextView) holder.findViewById(R.id.tv_book);
            }
        }).attachTo(recyclerView);
        // ipoList is handed to the adapter before the first load.
        adapter.updateData(ipoList);
        loadData();
    }
    
    private void onReload() {
        stateLayout.showLoading();
        resetAndLoad();
    }

    private void resetAndLoad() {
        // refreshLayout is null until initBaseView assigns it; a call before then returns without
        // changing the page.
        if(refreshLayout == null ){
            return;
        }
        page = 1;
        refreshLayout.setNoMoreData(false);
        loadData();
    }

    private void loadData() {
        
    }
    
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        resetAndLoad();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more continues from the current page without a reset.
        loadData();
    }
    
    @Override
    public void onStateChanged(int type, int state) {
        // Only type 0 changes the sort key, but every change updates the status filter, clears the
        // roc icons and restarts from page 1.
        if (type == 0) {
            sortBy = "apply_date";
        }
        statusFilterEnabled = state != 2;
        TextView rocTv = titleContainer.findViewById(R.id.roc_tv);
        rocTv.setCompoundDrawables(null, null, null, null);
        resetAndLoad();
    }
    
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the badge registration made in initTitleBar.
        MessageCenter.getInstance().onBadgeRemoved(titleBar.getRightView());
    }
}
