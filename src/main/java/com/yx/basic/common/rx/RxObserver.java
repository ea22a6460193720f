package com.yx.basic.common.rx;

import com.yx.basic.utils.log.Logger2;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer whose callbacks are all optional: subclasses override only what they handle. Errors
 * that reach it are logged under the tag.
 */
public class RxObserver<T> implements Observer<T> {
    protected final String tag;

    public RxObserver() {
        this("RxObserver");
    }

    public RxObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull T t) {
    }

    @Override
    public void onError(@NonNull Throwable e) {
        Logger2.error(tag, e);
    }

    @Override
    public void onComplete() {
    }
}
