package com.fentalor.stock.utils;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements xsf.pqv_2<qad.uvh_2<? extends Throwable>, qad.uvh_2<?>> {

    private final int maxRetries;
    private final int delayMillis;
    /**
     * Never reset, so one retry budget is shared by every use of this instance.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public qad.uvh_2<?> apply(qad.uvh_2<? extends Throwable> observable) {
        // With maxRetries 3, the first three errors each retry after delayMillis and the fourth is
        // passed on. With maxRetries 0 or less, the first error passes straight through.
        return observable.gwe(throwable -> {
            // Increment the retry count
            if (++retryCount <= maxRetries) {
                // Retry after the delay
                return qad.uvh_2.qja(delayMillis,
                        TimeUnit.MILLISECONDS);
            }
            // Max retries hit. Just pass the error along.
            return qad.uvh_2.tqa(throwable);
        });
    }
}
