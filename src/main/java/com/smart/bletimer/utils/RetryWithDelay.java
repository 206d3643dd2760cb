/*
 * Counts retries in an instance field that is never reset, so one instance allows maxRetries
 * retries in total over all subscriptions that use it.
 */
package com.smart.bletimer.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes up to maxRetries times, retryDelayMillis after each error, then
 * passes the error on.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final int retryDelayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(throwable -> {
            // Pre-increment: with maxRetries 2 the first two errors wait and retry, and the third
            // is passed on; with maxRetries 0 there is no retry.
            if (++retryCount <= maxRetries) {
                // Its single emission after the delay makes retryWhen resubscribe.
                return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.<Long>error(throwable);
        });
    }
}
