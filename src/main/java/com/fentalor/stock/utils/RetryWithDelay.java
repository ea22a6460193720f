/*
 * Supplies the handler for RxJava's retryWhen. Each upstream error either waits a fixed delay and
 * then lets the source resubscribe, or, once the retry budget is spent, is passed on as the final
 * error.
 */
package com.fentalor.stock.utils;

import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int delayMillis;
    /**
     * Counts the errors seen by this instance and is never reset, so the budget spans every
     * subscription that shares the instance.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) {
        // With maxRetries 3 and delayMillis 500, errors one to three each get a 500 ms timer whose
        // tick triggers resubscription, and the fourth error ends the stream. With maxRetries 0,
        // the first error fails at once.
        return observable.flatMap(throwable -> {
            // Increment the retry count
            if (++retryCount <= maxRetries) {
                // Retry after the delay
                return Observable.timer(delayMillis,
                        TimeUnit.MILLISECONDS);
            }
            // Max retries hit. Just pass the error along.
            return Observable.error(throwable);
        });
    }
}
