/*
 * Used with Flowable.retryWhen: each upstream error maps either to a delayed timer, whose tick
 * resubscribes the source, or to an error that ends the stream. The count lives on the instance
 * and nothing here resets it.
 */
package com.lormevio.common.rxjava;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * Resubscribes a failed stream up to maxRetries times, each after delayMillis; the next error then
 * goes to the subscriber.
 */
public class RetryPolicy implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final long delayMillis;
    private int retries;

    public RetryPolicy(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable error) {
                // The prefix increment counts this error first. With maxRetries 2, errors one and
                // two each wait and retry, and error three goes on.
                if (++retries <= maxRetries)
                    return Flowable.timer(delayMillis, TimeUnit.MILLISECONDS);
                return Flowable.error(error);
            }
        });
    }
}
