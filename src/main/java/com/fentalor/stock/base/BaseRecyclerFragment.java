/*
 * Fragment version of the refresh-list base. initBaseView finds the same widgets under the given
 * root view. The show*State methods switch the state layout and allow load-more only while content
 * is shown, and the toast helpers post messages only while the fragment is showing. All view
 * fields stay null until initBaseView has run.
 */
package com.fentalor.stock.base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;

public class BaseRecyclerFragment extends BaseFragment {
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected StateLayout stateLayout;
    protected TextView notificationView;
    protected View goHeadView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_recycler_view;
    }

    @Override
    protected void initBaseView(View root) {
        super.initBaseView(root);
        stateLayout = root.findViewById(R.id.state_view);
        recyclerView = root.findViewById(R.id.recycler_view);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        notificationView = root.findViewById(R.id.tv_notification);
        goHeadView = root.findViewById(R.id.go_head_iv);
    }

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

    /**
     * Messages are dropped, not queued, when isShowing() is false, so a toast asked for while the
     * fragment is hidden is lost.
     */
    protected void showToast(String msg) {
        if (isShowing()) {
            DialogUtils.showSimpleToast(msg);
        }
    }

    /**
     * The string resource is resolved before the visibility check, so getString still runs for a
     * hidden fragment.
     */
    protected void showToastRes(@StringRes int res) {
        showToast(getString(res));
    }

}
