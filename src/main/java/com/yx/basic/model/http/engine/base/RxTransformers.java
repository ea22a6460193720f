/*
 * Supplies a reusable transformer that runs an Observable's subscription on the io pool and
 * delivers its items on the Android main thread.
 */
package com.yx.basic.model.http.engine.base;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class RxTransformers {

    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return source -> applyIoMain(source);
    }


    // 切换订阅线程与观察线程
    private static ObservableSource applyIoMain(Observable source) {
        // subscribeOn moves the upstream work, such as the network call, off the caller's thread,
        // and observeOn moves every later operator onto the main thread.
        return source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
