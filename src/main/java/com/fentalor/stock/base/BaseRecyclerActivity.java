/*
 * Base screen for a pull-to-refresh list. initBaseView looks up the title bar, refresh layout,
 * list, state layout, notification text and go-to-top view from the shared layout. The show*State
 * methods switch the state layout and turn load-more on only for the content state. Subclasses
 * must let initBaseView run before calling any method here, because each one uses the fields it
 * fills.
 */
package com.fentalor.stock.base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;

import presenter.LogPresenter;

/**
 * 带有下拉刷新和上拉加载的activity
 */
public class BaseRecyclerActivity extends BaseActivity implements LogPresenter {
    protected TitleBar titleBar;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected StateLayout stateLayout;
    protected TextView notificationView;
    protected View goHeadView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refresh_recycler_view;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        stateLayout = findViewById(R.id.state_view);
        notificationView = findViewById(R.id.tv_notification);
        goHeadView = findViewById(R.id.go_head_iv);
    }


    /**
     * Passes connectivity to the title bar: true shows the connected look and false the
     * disconnected one.
     */
    @Override
    public void onNetStateChanged(boolean state) {
        if (state) {
            titleBar.onNetConnected();
        } else {
            titleBar.onNetDisconnected();
        }
    }

    protected void setTitleRes(@StringRes int res) {
        setTitleText(getString(res));
    }

    protected void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Load-more is turned off in every state except content, so a pull-up cannot start paging
     * while the list is loading, has failed or is empty.
     */
    protected void showLoadingState() {
        stateLayout.showLoading();
        refreshLayout.setEnableLoadMore(false);
    }

    protected void showContentState() {
        stateLayout.showContent();
        refreshLayout.setEnableLoadMore(true);
    }

    protected void showErrorState() {
        stateLayout.showError();
        refreshLayout.setEnableLoadMore(false);
    }

    protected void showEmptyState() {
        stateLayout.showEmpty();
        refreshLayout.setEnableLoadMore(false);
    }

}
