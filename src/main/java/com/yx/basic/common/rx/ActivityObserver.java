package com.yx.basic.common.rx;

import android.app.Activity;

import com.yx.basic.common.SingleManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

/**
 * Shows the loading dialog over the activity while the request runs, with the given text or the
 * default one, and dismisses it when the request ends or is disposed.
 */
public class ActivityObserver<T> implements ObservableTransformer<T, T> {
    private final Activity activity;
    private final CharSequence loadingText;

    public ActivityObserver(Activity activity) {
        this(activity, null);
    }

    public ActivityObserver(Activity activity, CharSequence loadingText) {
        this.activity = activity;
        this.loadingText = loadingText;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::dismissLoading);
    }

    private void showLoading() {
        if (activity != null && !activity.isFinishing()) {
            SingleManager.getTipTools().showLoading(activity, loadingText, 0);
        }
    }

    private void dismissLoading() {
        if (activity != null) {
            SingleManager.getTipTools().dismissLoadingDialog();
        }
    }
}
