package com.yx.basic.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;

import app.util.NetworkUtils;
import app.util.UiUtil;

import event.NetworkStateEvent;
import event.SkinChangeEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import presenter.LogPresenter;

/**
 * Base of the app's screens. onCreate sets the content (getLayoutId, or initContentView when
 * overridden), then runs initBaseData, initBaseView and getBundleData in that order, so data
 * prepared in initBaseData can feed the views, and getBundleData may already touch them.
 */
public class BaseActivity extends RxAppCompatActivity {
    protected String TAG = getClass().getSimpleName();

    /**
     * The root of the content set through setContentView. With an immersive status bar it is
     * padded by the status bar height.
     */
    protected View mRootContentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersiveStatusBar()) {
            UiUtil.setStatusBarColor(this, Color.TRANSPARENT);
        }
        initContentView();
        initBaseData();
        initBaseView();
        getBundleData();
        // The subscription ends with this activity. Skin type 0 counts as the default skin.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, SkinChangeEvent.class)
                .subscribe(new RxObserver<SkinChangeEvent>() {
                    @Override
                    public void onNext(SkinChangeEvent event) {
                        onSkinChanged(event.getSkinType() == 0);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only screens implementing LogPresenter hear about the network: the current state at
        // once, then again on every NetworkStateEvent until onStop.
        if (this instanceof LogPresenter) {
            ((LogPresenter) this).onNetStateChanged(NetworkUtils.isNetworkAvailable(this));
            SingleManager.getRxBus().toAutoLifecycleObservable(this, NetworkStateEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxObserver<NetworkStateEvent>() {
                        @Override
                        public void onNext(NetworkStateEvent networkEvent) {
                            ((LogPresenter) BaseActivity.this).onNetStateChanged(NetworkUtils.isNetworkAvailable(BaseActivity.this));
                        }
                    });
        }
    }

    /**
     * Sets the layout of getLayoutId. Screens that build their content themselves override this
     * or return -1 from getLayoutId and call setContentView later.
     */
    protected void initContentView() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    protected int getLayoutId() {
        return -1;
    }

    protected void initBaseData() {
    }

    protected void initBaseView() {
    }

    protected void getBundleData() {
    }

    protected boolean isImmersiveStatusBar() {
        return false;
    }

    protected void onSkinChanged(boolean isDefault) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentSet();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onContentSet();
    }

    private void onContentSet() {
        ViewGroup content = findViewById(android.R.id.content);
        mRootContentView = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (mRootContentView != null && isImmersiveStatusBar()) {
            mRootContentView.setPadding(mRootContentView.getPaddingLeft(),
                    mRootContentView.getPaddingTop() + UiUtil.getStatusBarHeight(this),
                    mRootContentView.getPaddingRight(), mRootContentView.getPaddingBottom());
        }
    }

    /**
     * Starts the activity and hands its result to listener instead of onActivityResult.
     */
    public void startActivityForResult(Intent intent, ActivityResultListener<? extends BaseActivity> listener) {
        ActivityResultManager.startActivityForResult(this, intent, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultManager.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * A touch down outside the focused input hides the keyboard when isHideKeyboardOnOutEdit is
     * on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isHideKeyboardOnOutEdit()) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isHideKeyboardOnOutEdit() {
        return false;
    }

    /**
     * True when v is an input and the touch lies outside its window bounds.
     */
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            return event.getX() <= left || event.getX() >= left + v.getWidth()
                    || event.getY() <= top || event.getY() >= top + v.getHeight();
        }
        return false;
    }

    public void hideKeyboard(View focusView) {
        View view = focusView != null ? focusView : getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard(View focusView) {
        if (focusView == null) {
            return;
        }
        focusView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
