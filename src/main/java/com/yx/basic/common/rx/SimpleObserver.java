package com.yx.basic.common.rx;

import com.yx.basic.utils.log.Logger2;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * One observer for Observable, Single and Maybe sources: every item, whether it arrives through
 * onNext or onSuccess, reaches onSuccess unless onNext is overridden. Errors are logged.
 */
public class SimpleObserver<T> implements Observer<T>, SingleObserver<T>, MaybeObserver<T> {
    private static final String TAG = "SimpleObserver";

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull T t) {
        onSuccess(t);
    }

    @Override
    public void onSuccess(@NonNull T t) {
    }

    @Override
    public void onError(@NonNull Throwable e) {
        Logger2.error(TAG, e);
    }

    @Override
    public void onComplete() {
    }
}
