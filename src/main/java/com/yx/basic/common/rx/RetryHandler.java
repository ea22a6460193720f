/*
 * Counts the errors that retryWhen hands it. Each of the first maxRetries errors becomes a timer
 * of delayMillis, and the timer's tick makes retryWhen resubscribe. Any later error is emitted
 * instead, so the stream ends with it. The count lives in the instance and is reset to 0 each time
 * retryWhen calls apply.
 */
package com.yx.basic.common.rx;

import com.yx.basic.utils.log.Logger2;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * For retryWhen: resubscribes after each error, waiting delayMillis, at most maxRetries times;
 * the error after the last retry is passed on.
 */
public class RetryHandler implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final long delayMillis;
    private int retryCount;

    public RetryHandler(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        retryCount = 0;
        return errors.flatMap(throwable -> {
            // With maxRetries 2, errors one and two each wait delayMillis and then retry; error
            // three makes the count 3, which is above 2, so the stream fails with it. With
            // maxRetries 0 the first error already fails the stream.
            if (++retryCount <= maxRetries) {
                Logger2.info("RetryHandler", "retry " + retryCount + " after " + throwable);
                return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.error(throwable);
        });
    }
}
