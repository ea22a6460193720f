/*
 * Base fragment that inflates and can keep its root view, tracks whether the fragment is really
 * visible to the user, and wires lifecycle-bound event-bus subscriptions. Visibility combines
 * resumed state, hidden state, the user-visible hint and the whole chain of parent fragments.
 * visable and inVisable flip mIsShowing, cascade to BaseFragment children and call onVisibleChange
 * once per transition. onCreateView returns a kept root view instead of inflating again, and
 * onViewCreated uses that fact so the status-bar padding is not added twice.
 */
package com.yx.basic.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle4.components.support.RxFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.utils.log.Logger2;

import app.util.NetworkUtils;
import app.util.UiUtil;

import presenter.LogPresenter;
import event.NetworkStateEvent;
import event.SkinChangeEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class BaseFragment extends RxFragment {
    /**
     * Simple name of the concrete subclass, used as the log tag here and in subclasses.
     */
    protected String TAG =getClass().getSimpleName();
    protected boolean mIsMRerror = false;
    private View mRootView;
    public Activity mActivity;
    private boolean mIsShowing;
    /**
     * Set in onCreateView so that onViewCreated can tell a reused root view, which already carries
     * its padding, from a fresh one.
     */
    private boolean mRootViewReused;

    /**
     * The early return makes repeated calls, e.g. onPause followed by hide, report the change only
     * once; children are switched off before this fragment's own callback runs.
     */
    private synchronized void inVisable() {
        if (!mIsShowing) {
            return;
        }

        mIsShowing = false;
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).inVisable();
            }
        }
        Logger2.info(TAG, "onVisibleChange inVisable");
        onVisibleChange(mIsShowing);
    }

    /**
     * Walks up every ancestor: each must be resumed, not hidden and have a visible hint, and a
     * BaseFragment ancestor must already be showing. Example: a child resuming inside a hidden
     * parent gets false and stays off until the parent's visable cascades down.
     */
    private boolean isCanShow() {
        boolean result = isResumed() && !isHidden() && getUserVisibleHint();
        if (result) {
            Fragment p = getParentFragment();
            while (p != null && result) {
                result = p.isResumed() && !p.isHidden() && p.getUserVisibleHint();
                if (p instanceof BaseFragment) {
                    result &= ((BaseFragment) p).isShowing();
                }
                p = p.getParentFragment();
            }
        }
        return result;
    }

    private synchronized void visable() {
        if (mIsShowing) {
            return;
        }
        if (isCanShow()) {
            // The flag is set before the children loop because each child's isCanShow checks that
            // this parent isShowing.
            mIsShowing = true;
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).visable();
                }
            }
            Logger2.info(TAG, "onVisibleChange visable");
            onVisibleChange(mIsShowing);
        }

    }

    /**
     * A getLayoutId of -1 means no layout, and null is returned so onCreateView falls back to the
     * platform default; initBaseView runs on the inflated view before it is handed back.
     */
    protected View initContentView(final LayoutInflater inflater, final @Nullable ViewGroup container) {
        if (getLayoutId() != -1) {
            final View view = inflater.inflate(getLayoutId(), container, false);
            if (view != null) {
                initBaseView(view);
                return view;
            }
        }
        return null;
    }

    /**
     * Returns this so creation and argument setting can be chained in one expression.
     */
    public Fragment initialization(Bundle bundle) {
        setArguments(bundle);
        return this;
    }

    protected void initBaseView(View view) {
    }

    protected int getLayoutId() {
        return -1;
    }

    protected final boolean isShowing() {
        return mIsShowing;
    }

    public void jumpTag(String tag) {
    }

    /**
     * Returning true keeps mRootView through onDestroyView, so the next onCreateView hands back
     * the same view without inflating or calling initBaseView again.
     */
    protected boolean keepContentView() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the flag so the following onResume can report visibility again.
        mIsShowing = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleData();
        // The subscription is tied to this fragment's lifecycle; a skin type of 0 is reported to
        // onSkinChanged as the default skin.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, SkinChangeEvent.class).subscribe(
                new RxObserver<SkinChangeEvent>() {
                    @Override
                    public void onNext(SkinChangeEvent event) {
                        onSkinChanged(event.getSkinType() == 0);
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recorded before the early return so onViewCreated sees whether this view was reused.
        mRootViewReused = mRootView != null;
        if (mRootView != null) return mRootView;
        mRootView = initContentView(inflater, container);
        if (mRootView != null) {
            return mRootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!keepContentView()) {
            mRootView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            inVisable();
        } else {
            visable();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        inVisable();
    }

    @Override
    public void onResume() {
        super.onResume();
        visable();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only fragments that implement LogPresenter get network updates: the current state is
        // pushed at once, then again on every NetworkStateEvent, delivered on the main thread.
        if (this instanceof LogPresenter) {
            ((LogPresenter) this).onNetStateChanged(NetworkUtils.isNetworkAvailable(mActivity));
            SingleManager.getRxBus().toAutoLifecycleObservable(this, NetworkStateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new RxObserver<NetworkStateEvent>() {
                        @Override
                        public void onNext(NetworkStateEvent networkEvent) {
                            ((LogPresenter) BaseFragment.this).onNetStateChanged(NetworkUtils.isNetworkAvailable(mActivity));
                        }
                    });
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status-bar height is added to the existing top padding, so applying it to a reused
        // view would stack it a second time.
        if (isImmersiveStatusBar() && !mRootViewReused) {
            int statusBarHeight = UiUtil.getStatusBarHeight(getContext());
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    protected void getBundleData() {
    }

    protected boolean isImmersiveStatusBar() {
        return false;
    }

    protected void onSkinChanged(boolean isDefault) {
    }

    /**
     * Overrides should call super to keep the reset of mIsMRerror whenever the fragment becomes
     * visible.
     */
    protected void onVisibleChange(boolean isVisible) {
        if (isVisible){
            mIsMRerror = false;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Routes the hint through the same visibility logic, so a page leaving view triggers
        // inVisable just like a pause.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visable();
        } else {
            inVisable();
        }
    }
}
