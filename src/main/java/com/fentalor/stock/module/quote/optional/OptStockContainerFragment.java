/*
 * Hosts the watchlist screen: a tab strip and pager with one page per stock group from the shared
 * OptStockManager, a marquee of notice messages, an optional marketing banner and an edit button.
 * reloadPages rebuilds the pages only while the fragment is showing. Events that arrive while it
 * is hidden just set needRefresh, and onVisibleChange rebuilds later. The selected group is kept
 * in a static field, so every instance shares it, and the group adapter maps it to a page.
 * Becoming visible re-fetches quotes from the network and loads messages, and becoming hidden
 * calls the manager's flush.
 */
package com.fentalor.stock.module.quote.optional;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.banner.BannersFragment;
import com.fentalor.stock.databinding.FragmentOptionalStockContainerBinding;
import com.fentalor.stock.module.quote.optional.adapter.OptStockGroupAdapter;
import com.fentalor.stock.module.user.LoginActivity;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseBindFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import app.util.SafetyUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;
import event.OptStockChangedEvent;
import app.model.StockGroup;
import app.feature2.TradeFeature;

import kotlin.Unit;

import advertising.AdvertisingPopManager;

import com.jakewharton.rxbinding4.view.RxView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import presenter.LogPresenter;

import event.NetworkStateEvent;

import group.GroupsChangedEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 自选股以及头部管理
 */
public class OptStockContainerFragment extends BaseBindFragment<FragmentOptionalStockContainerBinding> implements LogPresenter {
    /**
     * The same list object is handed to each new OptStockGroupAdapter, and reloadPages clears and
     * refills it in place.
     */
    private List<StockGroup> groups = new ArrayList<>();
    private OptStockGroupAdapter groupAdapter;
    /**
     * Holds the value returned by getGroupForPage, not a raw page index; getCurrentGroupIndex
     * converts it back with getPageForGroup.
     */
    private static int selectedPosition;
    /**
     * True means the pages must be rebuilt the next time the fragment is visible.
     */
    private boolean needRefresh = true;

    public static OptStockContainerFragment newInstance() {
        return new OptStockContainerFragment();
    }

    /**
     * Drops groups 4 and 5 from the given list when the manager holds no stocks for them; every
     * other group is kept even if empty. The list is changed in place through its iterator, so the
     * caller's list shrinks.
     */
    private void removeEmptyGroups(List<StockGroup> groups) {
        Iterator<StockGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            StockGroup group = iterator.next();
            if (group.getGroupId() == 4) {
                if (SingleManager.getOptStockManager().getStocks(4).isEmpty()) {
                    iterator.remove();
                }
            } else if (group.getGroupId() == 5) {
                if (SingleManager.getOptStockManager().getStocks(5).isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    private void flushOptStocks() {
        SingleManager.getOptStockManager().flush();
    }

    /**
     * Resets the selection to group 0 and moves the pager to that group's page. Before
     * reloadPages has created groupAdapter, only the selection is reset.
     */
    private void onGroupsChanged(GroupsChangedEvent event) throws Throwable {
        selectedPosition = 0;
        if (groupAdapter == null) {
            return;
        }
        mViewBinding.viewPager.setCurrentItem(getCurrentGroupIndex());
    }

    /**
     * Rebuilds the pager from the manager's current groups. When not showing it returns without
     * clearing needRefresh, so the next onVisibleChange still reloads. A fresh adapter is created
     * each time, and the tab strip is bound to the pager again.
     */
    private void reloadPages() {
        if (!isShowing()) {
            return;
        }
        needRefresh = false;
        groups.clear();
        List<StockGroup> temp = SingleManager.getOptStockManager().getGroups();
        removeEmptyGroups(temp);
        groups.addAll(temp);
        groupAdapter = new OptStockGroupAdapter(getChildFragmentManager(), groups);
        mViewBinding.viewPager.setAdapter(groupAdapter);
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager);
        // Example: if selectedPosition maps to page 2 while the pager sits on page 0, the tab
        // strip is moved to page 2; if the pager is already there, nothing changes.
        int position = getCurrentGroupIndex();
        if (mViewBinding.viewPager.getCurrentItem() != position) {
            mViewBinding.tabLayout.setCurrentTab(position);
        }
    }

    /**
     * Re-fetches quotes when a network event reports a connection, but only while visible;
     * disconnect events do nothing here.
     */
    private void onOptStocksEvent(NetworkStateEvent event) throws Throwable {
        if (isShowing()) {
            if (event.isConnected())
                refreshOptStocks();
        }
    }

    /**
     * 获取游标
     */
    private int getCurrentGroupIndex() {
        // A negative page lookup is clamped to 0, so the first page is used. Requires groupAdapter
        // to be non-null.
        return Math.max(groupAdapter.getPageForGroup(selectedPosition), 0);
    }

    private void refreshOptStocks() {
        SingleManager.getOptStockManager().refreshFromNet();
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // Forces a page rebuild on the first visible pass after the view is created.
        needRefresh = true;
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKETING_BANNER)) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.bannerContainer, BannersFragment.newInstance(1, "5:1", 4000L))
                    .commitAllowingStateLoss();
        }
        //点击编辑
        RxView.clicks(mViewBinding.editButton)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    // throttleFirst lets through only the first tap in each 500 ms window, so a
                    // double tap opens one dialog or editor.
                    @Override
                    public void onNext(Unit o) {
                        // 未登录跳转登录页
                        if (!SingleManager.getUserInfo().isLogin()) {
                            // Logged-out users get a prompt whose confirm action starts login and,
                            // when login returns, opens the editor if the user is now logged in;
                            // the second button has no action.
                            DialogUtils.showDialogWithTexts(getActivity(), "",
                                    mActivity.getString(R.string.pls_login),
                                    mActivity.getString(R.string.login),
                                    () -> launchLogin(),
                                    mActivity.getString(R.string.next_time),
                                    null,
                                    true);
                        } else {
                            OptStockEditActivity.launch(mActivity);
                        }

                    }
                });
        mViewBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the group for the page the user moved to, so later rebuilds restore it.
                selectedPosition = groupAdapter.getGroupForPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected boolean keepContentView() {
        return true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, SafetyUtil.getSafeValue(TAG));
        // Subscriptions are disposed on DESTROY. A watchlist change while visible re-fetches and
        // rebuilds at once; while hidden it only sets needRefresh.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, OptStockChangedEvent.class, FragmentEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<OptStockChangedEvent>() {
                    @Override
                    public void onNext(OptStockChangedEvent o) {
                        if (isShowing()) {
                            needRefresh = true;
                            refreshOptStocks();
                            reloadPages();
                        } else {
                            needRefresh = true;
                        }
                    }
                });
        // Network and group-change events go to onOptStocksEvent and onGroupsChanged until
        // DESTROY.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, NetworkStateEvent.class, FragmentEvent.DESTROY).forEach(this::onOptStocksEvent);
        SingleManager.getRxBus().toAutoLifecycleObservable(this, GroupsChangedEvent.class, FragmentEvent.DESTROY).forEach(this::onGroupsChanged);
    }

    @Override
    public void onNetStateChanged(boolean isLinked) {
        // Quotes are re-fetched only when connected and visible, while the marquee is told of
        // every state change, even when hidden.
        if (isLinked && isShowing()) {
            refreshOptStocks();
        }
        if (isLinked) {
            mViewBinding.marqueeView.onNetConnected();
        } else {
            mViewBinding.marqueeView.onNetDisconnected();
        }
    }

    @Override
    protected void onVisibleChange(boolean isShow) {
        Logger2.debug(TAG, "isShow " + isShow);
        // Reads isShowing() rather than the isShow argument. A rebuild happens when needRefresh is
        // set or the pager has no child views yet; quotes and messages are refreshed on every
        // visible pass.
        if (isShowing()) {
            if (needRefresh || mViewBinding.viewPager.getChildCount() == 0) {
                reloadPages();
            }
            refreshOptStocks();
            loadNoteMessages();

            AdvertisingPopManager.INSTANCE.showAdvertisingPop(this,1);
        } else {
            flushOptStocks();
        }
    }

    public void loadNoteMessages() {
        // The request is bound to the fragment lifecycle. A failed response leaves the marquee as
        // it is; a successful one with no data or no message list clears it.
        new UserLoader().getNoteMessage("fentaLor-goto://main_optstocks").compose(bindToLifecycle())
                .subscribe(new RxObserver<BaseResponse<MessageResponse>>() {

                    @Override
                    public void onNext(BaseResponse<MessageResponse> o) {
                        super.onNext(o);
                        if (o.isSuccess()) {
                            if (o.getData() != null && o.getData().getMessageList() != null) {
                                mViewBinding.marqueeView.setMarqueeDatasList(o.getData().getMessageList());
                            } else {
                                mViewBinding.marqueeView.clearMessages();
                            }
                        }
                    }
                });
    }

    private void launchLogin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        ((BaseActivity) mActivity).startActivityForResult(intent,
                (activity, requestCode, resultCode, data) ->
                        onLoginResult(activity, requestCode, resultCode, data));
    }

    /**
     * The result code is not checked; the editor opens whenever the user is logged in after the
     * login screen returns.
     */
    private void onLoginResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (SingleManager.getUserInfo().isLogin()) {
            OptStockEditActivity.launch(mActivity);
        }
    }
}
